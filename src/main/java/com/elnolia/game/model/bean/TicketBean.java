/*
 * Read-only holder of five voucher text fields. It has getters and no setters, so code that
 * receives a voucher cannot change it.
 */
package com.elnolia.game.model.bean;

/**
 * One voucher of util.consumer.voucherList. All fields are text, shown as they come.
 */
public class TicketBean {
    private String voucherId;//券ID
    private String money;//面额
    private String useMoney;//使用门槛
    private String addTime;//领取时间
    private String expireat;//过期时间

    public String getVoucherId() {
        return voucherId;
    }

    public String getMoney() {
        return money;
    }

    public String getUseMoney() {
        return useMoney;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getExpireat() {
        return expireat;
    }
}
