/*
 * Holds static string constants for the payment code: a log tag, an SDK version string and three
 * fixed identifier strings.
 */
package com.elnolia.payment.models;

public class Constants {

    public static final String LOG_TAG = "HA_Payment";

    //SDK版本号
    public static final String SDK_VERSION = "2.2.1";

    public static final String CODEPAYRESULT = "elnolia_codepay_result";

    public static final String CODEPAY = "elnolia_codepay";

    public static final String TICKETPAYRESULT = "elnolia_ticketpay_result";

}
