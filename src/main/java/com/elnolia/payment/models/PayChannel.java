/*
 * Lists the payment channels as enum constants, each pairing a code string with a display label.
 * The isWechatChannel-style methods sort the constants into wechat, alipay, code, ticket and
 * platform groups by comparing codes. These groups do not overlap, and H5 and InApp belong to none
 * of them.
 */
package com.elnolia.payment.models;

import android.text.TextUtils;

public enum PayChannel {
    /**
     * For H5 and InApp, the first argument, stored as value, is a word and the second, returned by
     * getName, is numeric text, unlike the other constants.
     */
    H5("H5", "100"),
    InApp("App", "0"),

    WeChat("10", "微信支付"),
    Alipay("1", "支付宝"),
    AlipayApp("3", "支付宝"),

    BrameLioWeChatH5("2", "微信支付"),
    BrameLioWeChatSP("30", "微信支付"),
    BrameLioAlipayH5("19", "支付宝"),
    BrameLioAlipayApp("23", "支付宝"),

    BrameLioCode("31", "二维码"),

    Ticket("4","回流红包"),
    Platform("6","平台币"),

    TengtranAlipayH5("39", "支付宝"),
    TengtranAlipayApp("40", "支付宝"),

    TengtranWeChatH5("38", "微信支付"),
    TengtranWeChatCode("41","二维码"),

    FuyouWeChatH5("45", "微信支付"),
    FuyouAliPayH5("48", "支付宝"),

    Code("51", "二维码")
    ;


    private final String value;
    /**
     * getName returns this label, which differs from the built-in Enum name() that gives the
     * constant identifier, such as AlipayApp.
     */
    private final String name;

    PayChannel(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * Every code string in this enum is distinct, so each check matches exactly its listed
     * constants. TengtranWeChatCode is left to isCodepayChannel instead.
     */
    public boolean isWechatChannel() {
        return TextUtils.equals(this.value, WeChat.value) ||
                TextUtils.equals(this.value, BrameLioWeChatH5.value) ||
                TextUtils.equals(this.value,BrameLioWeChatSP.value) ||
                TextUtils.equals(this.value, TengtranWeChatH5.value)||
                TextUtils.equals(this.value, FuyouWeChatH5.value);
    }

    public boolean isAlipayChannel() {
        return TextUtils.equals(this.value, Alipay.value) ||
                TextUtils.equals(this.value, AlipayApp.value) ||
                TextUtils.equals(this.value, BrameLioAlipayH5.value) ||
                TextUtils.equals(this.value, BrameLioAlipayApp.value) ||
                TextUtils.equals(this.value, TengtranAlipayH5.value) ||
                TextUtils.equals(this.value, TengtranAlipayApp.value)||
                TextUtils.equals(this.value,FuyouAliPayH5.value);
    }

    public boolean isCodepayChannel() {
        return TextUtils.equals(this.value, BrameLioCode.value) ||
                TextUtils.equals(this.value, TengtranWeChatCode.value) ||
                TextUtils.equals(this.value, Code.value);
    }

    public boolean isTicketpayChannel() {
        return TextUtils.equals(this.value, Ticket.value);
    }
    
    public boolean isPlatformpayChannel() {
        return TextUtils.equals(this.value, Platform.value);
    }

}
