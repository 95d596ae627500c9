/*
 * Plain holder for one gift entry: a name, a claim flag kept as a String rather than a boolean,
 * and an ID whose accessors are named getgId and setgId.
 */
package com.elnolia.game.model.bean;

public class GiftBean {
    private String giftName;
    private String isGet;
    private String gId;

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getIsGet() {
        return isGet;
    }

    public void setIsGet(String isGet) {
        this.isGet = isGet;
    }

    public String getgId() {
        return gId;
    }

    public void setgId(String gId) {
        this.gId = gId;
    }
}
