/*
 * A mutable data holder for agreement settings, with a getter and setter for each field and no
 * logic of its own. mode starts at 0, the int agreement at 0, and every other field at null until
 * it is set. The three agreement fields are typed Object, so callers must check and cast whatever
 * is stored in them.
 */
package com.elnolia.sdk.param;

public class AgreeBean {
    private int mode = 0;
    private String qq;
    private String wechatName;
    private int agreement;
    private String content;
    private String urlContent;
    private Object userAgreement;
    private Object privacyAgreement;
    private Object ChildrenAgreement;

    private String agreementTime;

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWechatName() {
        return wechatName;
    }

    public void setWechatName(String wechatName) {
        this.wechatName = wechatName;
    }

    public int getAgreement() {
        return agreement;
    }

    public void setAgreement(int agreement) {
        this.agreement = agreement;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrlContent() {
        return urlContent;
    }

    public void setUrlContent(String urlContent) {
        this.urlContent = urlContent;
    }

    public Object getUserAgreement() {
        return userAgreement;
    }

    public void setUserAgreement(Object userAgreement) {
        this.userAgreement = userAgreement;
    }

    public Object getPrivacyAgreement() {
        return privacyAgreement;
    }

    public void setPrivacyAgreement(Object privacyAgreement) {
        this.privacyAgreement = privacyAgreement;
    }

    public Object getChildrenAgreement() {
        return ChildrenAgreement;
    }

    public void setChildrenAgreement(Object childrenAgreement) {
        ChildrenAgreement = childrenAgreement;
    }

    public String getAgreementTime() {
        return agreementTime;
    }

    public void setAgreementTime(String agreementTime) {
        this.agreementTime = agreementTime;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
