/*
 * Failure codes as distinct negative ints, from -1 for init through -8 for exit, one per SDK
 * operation.
 */
package com.elnolia.game.model.bean;

public class HaErrorCode {
    public static final int INIT_FAIL = -1;
    public static final int REGISTER_FAIL = -2;
    public static final int SIGNIN_FAIL = -3;
    public static final int PAY_FAIL = -4;
    public static final int LOGOUT_FAIL = -5;
    public static final int UPLOADGAME_FAIL = -6;
    public static final int CERTIFICATION_FAIL = -7;
    public static final int EXIT_FAIL = -8;
}
