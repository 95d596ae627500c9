/*
 * Pairs each real-name operation with an int code, 0 through 4 in declaration order.
 */
package com.elnolia.game.model.bean.operation;

public enum RealNameOperationType {
    Nothing(0),
    Login(1),
    Pay(2),
    LOGOUT(3),
    TIP(4);

    private final int value;

    RealNameOperationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
