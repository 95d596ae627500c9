/*
 * One saved login of this device. All fields are mutable, but equality and hashing look only at
 * the account text, so rows with different tokens or dates for the same account count as one entry
 * in lists and hash sets.
 */
package com.elnolia.game.model.bean.acc;

/**
 * One row of base_ha_user_account. Two rows are the same account when their account text is
 * equal, which is what the DAO's contains() check relies on. The password is kept as given.
 */
public class LocalAccount {
    private String account;//账号或手机号
    private String password;//密码
    private String token;//登录token
    private String userName;//用户名
    private String signType;//登录类型 account/sms
    private boolean autoLogin;//是否自动登录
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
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
        // instanceof, not getClass(), so a subclass instance with the same account also compares
        // equal.
        if (!(o instanceof LocalAccount)) return false;
        String other = ((LocalAccount) o).account;
        // Two objects whose account is null are equal to each other.
        return account == null ? other == null : account.equals(other);
    }

    @Override
    public int hashCode() {
        // Matches equals: the same account text gives the same hash, and a null account gives 0.
        return account == null ? 0 : account.hashCode();
    }

    @Override
    public String toString() {
        // Password and token are left out, so logging the object prints neither.
        return "LocalAccount{" +
                "account='" + account + '\'' +
                ", userName='" + userName + '\'' +
                ", signType='" + signType + '\'' +
                ", autoLogin=" + autoLogin +
                ", date='" + date + '\'' +
                '}';
    }
}
