/*
 * Integer result codes for payment outcomes: success, failure, cancel and unknown, numbered
 * consecutively.
 */
package com.elnolia.common.models;

public class ApiStatusCode {
    public static final int PAY_SUCCESS = 0x0300;
    public static final int PAY_FAILURE = 0x0301;
    public static final int PAY_CANCEL = 0x0302;
    public static final int PAY_UNKNOWN = 0x0303;
}
