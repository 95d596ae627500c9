/*
 * ReturnErrorCode holds named int codes for failed SDK operations and data faults. The values fall
 * in two bands: five-digit codes from 40010 to 40019 and six-digit codes from 400100 upward. A
 * code such as 400100 is therefore not a scaled form of 40010. Callers should compare against
 * these constants by name.
 */
package com.elnolia.sdk.param;

public class ReturnErrorCode {
    public static final int INIT_FAIL = 40010;
    public static final int REGISTER_FAIL = 40011;
    public static final int SIGNIN_FAIL = 40012;
    public static final int PAY_FAIL = 40013;
    public static final int LOGOUT_FAIL = 40014;
    public static final int UPLOADGAME_FAIL = 40015;
    public static final int CERTIFICATION_FAIL = 40016;
    public static final int EXIT_FAIL = 40017;
    public static final int BING_FAIL = 40018;
    public static final int GET_AUTH_FAIL = 40019;
    public static final int DATA_NULL = 400100;
    public static final int RETSET_FAIL = 400101;
    public static final int VERIFY_FAIL = 400102;
    public static final int UPHEART_FAIL = 400103;
    public static final int UPEVENT_FAIL = 400104;
    public static final int OBJECT_NULL = 400105;
    public static final int OTHER = 400106;
    /**
     * This constant name is lower case, unlike the others, so references must use exactly
     * ReturnErrorCode.minor.
     */
    public static final int minor = 400107;
    public static final int SWITCHACC_FAIL = 400109;
    public static final int REWARD_SHOW_FAIL = 400110;
    public static final int REWARD_LOAD_FAIL = 400111;
    public static final int AD_INIT_FAIL = 400112;
}
