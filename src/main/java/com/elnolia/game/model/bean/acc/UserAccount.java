/*
 * Gson-mapped account record with IDs, tokens, registration and binding flags, real-name and adult
 * status, notice counts and VIP level. Gson writes the fields directly by reflection using the
 * @SerializedName keys, so setters only run when code calls them; this includes the wrapping in
 * setExtension. isRealName and the boolean getters for isOldUser and adult turn raw fields into
 * flags. toString prints all fields plus the derived real-name flag.
 */
package com.elnolia.game.model.bean.acc;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.elnolia.common.utils.logger.Logger;

import org.json.JSONObject;

public class UserAccount {
    @SerializedName("uid")
    private String uid;//用户ID
    @SerializedName("user_name")
    private String userName;//用户名
    @SerializedName("nick_name")
    private String nickName;//昵称
    @SerializedName("sid")
    private String sid;//用户令牌
    @SerializedName("token")
    private String token;//token
    @SerializedName("isPhoneReg")
    private String isPhoneReg;//是否手机号登录
    @SerializedName("trueNameType")
    private String realNameType;//实名类型
    private String extension;//额外参数
    @SerializedName("trueName")
    private String realName;//真实姓名
    @SerializedName("isGameReg")
    private String isGameReg;//是否游客账号登录
    /**
     * Integer wrappers here and below are null when their key is absent, unlike int fields, which
     * would default to 0.
     */
    @SerializedName("redPoint")
    private Integer redPoint;//是否有红点
    @SerializedName("isBindMobile")
    private String isBindMobile;//是否绑定手机号
    @SerializedName("noticeNum")
    private Integer noticeNum;//消息数量
    @SerializedName("isOldUser")
    private Integer isOldUser;//是否老用户  1为是
    @SerializedName("adult")
    private Integer adult;//是否成年  1为是
    @SerializedName("voucherState")
    private Integer voucherState;//券状态
    @SerializedName("isNextDayLogin")
    private Integer isNextDayLogin;//是否老用户次日登录
    @SerializedName("vip")
    private Integer vip;//vip等级
    @SerializedName("type")
    private String type;//账号状态
    /**
     * Returns true only for a non-null, non-empty realName: null gives false, "" gives false, and
     * any other text such as "a" gives true. realNameType is not consulted.
     */
    public boolean isRealName() {
        try {
            if (realName == null) {
                return false;
            }
            return !TextUtils.isEmpty(realName);
        } catch (Exception e) {
            Logger.e(e.toString());
            return false;
        }
    }

    @Override
    public String toString() {
        return "UserAccount{" +
                "uid='" + uid + '\'' +
                ", username='" + userName + '\'' +
                ", nickname='" + nickName + '\'' +
                ", sid='" + sid + '\'' +
                ", token='" + token + '\'' +
                ", isPhoneReg='" + isPhoneReg + '\'' +
                ", realNameType=" + realNameType +
                ", isRealName=" + isRealName() +
                ", realName='" + realName + '\'' +
                ", isGameReg='" + isGameReg + '\'' +
                ", redPoint='" + redPoint + '\'' +
                ", isBindMobile=" + isBindMobile +
                ", noticeNum='" + noticeNum + '\'' +
                ", isOldUser=" + isOldUser +
                ", adult=" + adult +
                ", voucherState=" + voucherState +
                ", isNextDayLogin=" + isNextDayLogin +
                ", vip='" + vip + '\'' +
                ", type='" + type + '\'' +
                ", extension=" + extension +
                '}';
    }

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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public boolean getIsOldUser() {
        // Unboxes the Integer, so a null isOldUser throws NullPointerException; any value other
        // than 1, such as 0 or 2, gives false.
        return isOldUser == 1;
    }

    public void setIsOldUser(Integer isOldUser) {
        this.isOldUser = isOldUser;
    }

    public boolean getAdult() {
        // Same rule as getIsOldUser: only 1 is true, and a null adult throws on unboxing.
        return adult == 1;
    }

    public void setAdult(Integer adult) {
        this.adult = adult;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIsPhoneReg() {
        return isPhoneReg;
    }

    public void setIsPhoneReg(String isPhoneReg) {
        this.isPhoneReg = isPhoneReg;
    }

    public String getRealNameType() {
        return realNameType;
    }

    public void setRealNameType(String realNameType) {
        this.realNameType = realNameType;
    }

    public String getIsGameReg() {
        return isGameReg;
    }

    public void setIsGameReg(String isGameReg) {
        this.isGameReg = isGameReg;
    }

    public Integer getRedPoint() {
        return redPoint;
    }

    public void setRedPoint(Integer redPoint) {
        this.redPoint = redPoint;
    }

    public String getIsBindMobile() {
        return isBindMobile;
    }

    public void setIsBindMobile(String isBindMobile) {
        this.isBindMobile = isBindMobile;
    }

    public Integer getNoticeNum() {
        return noticeNum;
    }

    public void setNoticeNum(Integer noticeNum) {
        this.noticeNum = noticeNum;
    }

    public Integer getVoucherState() {
        return voucherState;
    }

    public void setVoucherState(Integer voucherState) {
        this.voucherState = voucherState;
    }

    public Integer getIsNextDayLogin() {
        return isNextDayLogin;
    }

    public void setIsNextDayLogin(Integer isNextDayLogin) {
        this.isNextDayLogin = isNextDayLogin;
    }

    public Integer getVip() {
        return vip;
    }

    public void setVip(Integer vip) {
        this.vip = vip;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * After setExtension this returns the wrapped document, not the text that was passed in; after
     * Gson fills the field, it returns the raw value.
     */
    public String getExtension() {
        return extension;
    }

    // 将传入的json包装为 {"state":{"code":1,"msg":""},"data":<extension>}
    public void setExtension(String extension) {
        // Example: passing {"a":1} stores a string whose state.code is 1 and whose data holds the
        // object {"a":1}.
        try {
            JSONObject stateObj = new JSONObject();
            stateObj.put("code", 1);
            stateObj.put("msg", "");
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("state", stateObj);
            // Parsing as a JSONObject means the input must be JSON object text; an array, plain
            // text or null throws here before the field is assigned.
            jsonObj.put("data", new JSONObject(extension));
            this.extension = jsonObj.toString();
        } catch (Exception e) {
            // On failure only the stack trace is printed; extension keeps its previous value, and
            // the caller is not told.
            e.printStackTrace();
        }
    }

}
