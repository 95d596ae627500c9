/*
 * Result categories that BaseObserver hands to its subclasses, covering server outcomes from
 * onNext and the transport or parse errors mapped in onError.
 */
package com.elnolia.network.utils;

public enum NetCode {

    REQUEST_SUCCESS,//请求成功
    REQUEST_FAILED,//请求失败
    REQUEST_CALLBACK_FAILED, // 请求失败返回
    REQUEST_CALLBACK_FAILED_DATA, // 请求失败但是data有数据
    REQUEST_CALLBACK_RETRY, // 请求失败返回重试【服务器code 500~599】
    REQUEST_CALLBACK_ERROR, // 请求失败返回其他异常

    REQUEST_PARAMS_ERROR,//请求参数错误

    DATA_ERROR,//后台数据异常

    PARSE_ERROR,//请求解析错误
    BAD_NETWORK,//网络请求失败
    CONNECT_ERROR,//网络连接错误
    CONNECT_TIMEOUT,//网络连接超时
    UNKNOWN_ERROR,//未知错误
    CONNECT_CANCEL,

}
