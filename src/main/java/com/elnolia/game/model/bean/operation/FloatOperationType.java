/*
 * Pairs each floating-menu operation with a lowercase string value, which getValue returns.
 */
package com.elnolia.game.model.bean.operation;

public enum FloatOperationType {

    GONGGAO("news"),
    VIP("vip"),
    NOTICE("notice"),
    SERVICE("services"),
    GAME("games");

    private final String value;

    FloatOperationType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
