/*
 * A mutable holder for configuration values: update address and flags, channel ids, extension
 * strings, account credentials and agreement time and address. It has plain getters and setters,
 * except that getUpdateURL Base64-decodes the stored value on every call. toString lists every
 * field, including the user and pwd values.
 */
package com.elnolia.sdk.param;

import android.util.Base64;

public class ConfigInfo {
    private String updateURL;
    private String extension;
    private String sdkChannelID;
    private String subChannelId;
    private String isCheckAccountPwd;
    private String isUpdate;
    /**
     * Unlike the String flag isUpdate, this is an int and defaults to 0 when not set.
     */
    private int isUpdateGame;
    private String adExtension;

    /**
     * These two fields have package access, so classes in this package can read them directly
     * without the getters.
     */
    String user;
    String pwd;

    @Override
    public String toString() {
        return "ConfigInfo{" +
                "updateURL='" + updateURL + '\'' +
                ", isUpdateGame='" + isUpdateGame + '\'' +
                ", isUpdate=" + isUpdate +
                "', extension='" + extension + '\'' +
                ", sdkChannelID='" + sdkChannelID + '\'' +
                ", subChannelId='" + subChannelId + '\'' +
                ", adExtension='" + adExtension + '\'' +
                ", isCheckAccountPwd='" + isCheckAccountPwd + '\'' +
                ", user='" + user + '\'' +
                ", pwd='" + pwd + '\'' +
                ", agreementTime='" + agreementTime + '\'' +
                ", agreementUpdateUrl='" + agreementUpdateUrl + '\'' +
                '}';
    }

    private String agreementTime;
    private String agreementUpdateUrl;

    public String getAgreementTime() {
        return agreementTime;
    }

    public void setAgreementTime(String agreementTime) {
        this.agreementTime = agreementTime;
    }

    public String getAgreementUpdateUrl() {
        return agreementUpdateUrl;
    }

    public void setAgreementUpdateUrl(String agreementUpdateUrl) {
        this.agreementUpdateUrl = agreementUpdateUrl;
    }

    public String getSdkChannelID() {
        return sdkChannelID;
    }

    public void setSdkChannelID(String sdkChannelID) {
        this.sdkChannelID = sdkChannelID;
    }

    public String getSubChannelId() {
        return subChannelId;
    }

    public void setSubChannelId(String subChannelId) {
        this.subChannelId = subChannelId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getIsCheckAccountPwd() {
        return isCheckAccountPwd;
    }

    public void setIsCheckAccountPwd(String isCheckAccountPwd) {
        this.isCheckAccountPwd = isCheckAccountPwd;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public int getIsUpdateGame() {
        return isUpdateGame;
    }

    public void setIsUpdateGame(int isUpdateGame) {
        this.isUpdateGame = isUpdateGame;
    }

    public String getAdExtension() {
        return adExtension;
    }

    public void setAdExtension(String adExtension) {
        this.adExtension = adExtension;
    }

    public String getUpdateURL() {
        // The stored value is kept encoded and is decoded on each call, with the bytes turned into
        // text using the platform default charset. Setting a value and reading it back does not
        // give the same string, so a decoded result must not be passed back to setUpdateURL.
        return new String(Base64.decode(updateURL, Base64.DEFAULT));
    }

    public void setUpdateURL(String updateURL) {
        this.updateURL = updateURL;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
