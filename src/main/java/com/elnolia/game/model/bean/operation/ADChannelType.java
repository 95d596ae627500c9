/*
 * Lists the ad attribution channels, each with a string key. Nothing has an empty key. AdManager
 * switches on these constants to choose which tracking SDK to call.
 */
package com.elnolia.game.model.bean.operation;

public enum ADChannelType {
    Nothing(""),
    GDTAction("gdt_channel"),
    RangersAppLog("tt_channel"),
    TurboAgent("ks_channel"),
    Gism("uc_channel"),
    BaiduAc("bd_channel"),
    DouYin("dy_channel");

    private final String value;

    ADChannelType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
