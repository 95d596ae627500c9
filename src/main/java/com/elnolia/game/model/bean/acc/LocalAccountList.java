/*
 * One saved account and password pair, with the time it was written. Like LocalAccount, it is
 * equal and hashed only by the account text.
 */
package com.elnolia.game.model.bean.acc;

/**
 * One row of base_ha_user_account_list (accounts offered on the account page). Equal by account
 * text, like LocalAccount. The password is kept as typed, since the page puts it back into the
 * password field.
 */
public class LocalAccountList {
    private String account;//账号
    private String password;//密码
    private String date;//写入时间

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocalAccountList)) return false;
        String other = ((LocalAccountList) o).account;
        // Example: two rows for account "abc" with different passwords are equal, so a contains()
        // check treats them as one.
        return account == null ? other == null : account.equals(other);
    }

    @Override
    public int hashCode() {
        // The hash agrees with equals, and a null account hashes to 0.
        return account == null ? 0 : account.hashCode();
    }

    @Override
    public String toString() {
        // Only account and date are printed, so the password never appears in logs.
        return "LocalAccountList{" +
                "account='" + account + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
