/*
 * Gson-mapped result of a sign-up; each field takes the JSON key named in its annotation.
 */
package com.elnolia.game.model.bean.reg;

import com.google.gson.annotations.SerializedName;

/**
 * Data of a successful util.consumer.signup, mapped by Gson with the same keys as UserAccount.
 */
public class RegResult {
    /**
     * The annotations tie each field to its JSON key, so renaming a Java field does not change the
     * mapping.
     */
    @SerializedName("uid")
    private String uid;//用户ID
    @SerializedName("user_name")
    private String userName;//用户名
    /**
     * Kept as text, so callers compare it with "1" instead of reading a boolean.
     */
    @SerializedName("isGameReg")
    private String isGameReg;//是否本游戏新注册 1为是

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIsGameReg() {
        return isGameReg;
    }

    public void setIsGameReg(String isGameReg) {
        this.isGameReg = isGameReg;
    }
}
