/*
 * Enumerates kinds of game events. Each constant pairs a numeric string code with a readable
 * label. AdManager.uploadGame acts only on LevelUp and CreateRole.
 */
package com.elnolia.game.model.bean.extraData;

public enum ChannelExtraDataType {
    None("0", "None"),
    CreateRole("1", "创建角色"),
    EnterGame("2", "进入游戏"),
    LevelUp("3", "等级提升"),
    ExitGame("4", "退出游戏");

    private final String value;
    private final String name;

    ChannelExtraDataType(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
