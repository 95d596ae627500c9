/*
 * Holds compile-time constants that the SDK's network and storage code share. They cover the API
 * base address, the service method names sent to it, local database, table and shared-preference
 * file names, H5 callback URL templates, a log tag and a preference key. Nothing here is computed,
 * so each value must match what the server or existing stored data expects. Changing a storage
 * name points the code at a new, empty store instead of renaming the old one.
 */
package com.elnolia.game.model.utils;

public class ChannelConstants {
    public static final int SQL_VERSION = 1;
    public static final String SDK_VERSION = "2.2.1";

    /**
     * SDK_H5_URL below uses the same host, so a server change needs both constants updated.
     */
    public static final String BASE_URL = "https://api.sdk-vendor.example";

    //SDK 前置通知接口（初始化接口)
    public static final String HTTP_INIT_SDK_SERVICE = "util.app.activation";
    public static final String SERVICE_REG_PHONE = "util.consumer.mobileSignup";//手机号注册接口
    public static final String SERVICE_ENTER_GAME = "util.app.roleLog";
    ///////////////////////////////////////////////////////////////////////////
    // SERVICE
    ///////////////////////////////////////////////////////////////////////////

    public static final String SERVICE_REG = "util.consumer.signup";//注册接口
    /**
     * Service values are dotted method names grouped by area prefix: util.consumer for account
     * actions, util.order for payment, and util.app for app-level calls, plus util.gift,
     * util.realName and util.event.
     */
    public static final String SERVICE_LOGIN = "util.consumer.signin";//用户登陆接口
    public static final String SERVICE_LOGIN_VISITOR = "util.consumer.visitorSignin";//游客登陆接口
    public static final String SERVICE_TOKEN_LOGIN = "util.consumer.tokenSignin";//令牌登陆接口
    public static final String SERVICE_VOUCHER = "util.consumer.voucherList";//通用券列表接口
    public static final String SERVICE_LOGOUT = "util.app.loginout";//登出接口
    public static final String SERVICE_GET_AUTH = "util.consumer.smsCode";//获取验证码接口
    public static final String SERVICE_CHECK_AUTH = "util.consumer.checkUserSmsCode";//验证短信验证码接口
    public static final String SERVICE_RESET_PASS = "util.consumer.updatePassword";//重置密码接口
    public static final String SERVICE_MOBILESMS_LOGIN = "util.consumer.smsSignin";//手机号验证码登陆接口
    public static final String SERVICE_GET_PAYSTATE = "util.order.getPayWay";//获取支付状态接口
    public static final String SERVICE_BIND_PHONE = "util.consumer.bindNumber";//绑定手机号接口
    public static final String SERVICE_UNBIND = "util.consumer.unbindNumber";//解绑手机号接口
    public static final String SERVICE_CHECK_USERMOBILE = "util.consumer.checkUserMoibile";// 检测老用户修改用户绑定手机号接口
    public static final String SERVICE_CHANGE_USERMOBILE = "util.consumer.changeUserMobile";//老用户修改用户绑定手机号接口
    public static final String SERVICE_SWITCH_STATE = "util.app.bootstrap";//开关接口
    public static final String SERVICE_LOG = "util.event.eventLog";//角色事件日志接口
    public static final String SERVICE_GET_APPORDER = "util.order.createOrder";//支付生成订单号
    public static final String SERVICE_CHECK_RESULT = "util.order.queryOrder";//检测支付结果
    public static final String SERVICE_UPLOADAD = "util.order.notifyOrder";//上报订单
    public static final String HTTP_GET_ORDER_SERVICE = "util.order.fororder";
    public static final String SERVICE_REALNAME = "util.realName.time";//实名认证信息接口
    public static final String SERVICE_REALNAME_USER = "util.consumer.identity";//用户实名认证接口
    public static final String SERVICE_GETGIFT = "util.gift.getCode";//领取礼包码
    public static final String SERVICE_GIFTLIST = "util.gift.giftlist";//礼包列表

    /**
     * Storage names come in pairs, a single-account form and a list form, for the database, its
     * table, the account info key and the preference file.
     */
    public static final String SQL_NAME = "BaseHA.db";
    public static final String SQL_List_NAME = "BaseHAAuto.db";
    public static final String SQL_TABLE_USER_ACCOUNT_NAME = "base_ha_user_account";
    public static final String SQL_TABLE_USER_ACCOUNT_NAME_List = "base_ha_user_account_list";
    public static final String HA_ACCOUNT_INFO = "ha_game_account_info";
    public static final String HA_ACCOUNT_INFO_LIST = "ha_game_account_info_list";
    public static final String SDK_PRES_ACCOUNT_FILE = "data_ha_sdk_preferences_account";
    public static final String SDK_PRES_ACCOUNT_LIST_FILE = "data_ha_list_sdk_preferences_account";

    /**
     * SDK_H5_URL carries the type in its query, and both parameter templates start with '&' so
     * they append to that query. SDK_H5_URL_PARAM takes five values and SDK_H5_URL_PARAMS adds a
     * sixth, ext. For example, formatting the URL with type 1 and then appending PARAM with user,
     * sid, appid, sign and version gives
     * "...?type=1&username=user&sid=sid&appid=appid&sign=sign&sdkVersion=version".
     */
    public static final String SDK_H5_URL_PARAM = "&username=%s&sid=%s&appid=%s&sign=%s&sdkVersion=%s";
    public static final String SDK_H5_URL = "https://api.sdk-vendor.example/sdk_web_callback.php?type=%s";
    public static final String SDK_H5_URL_PARAMS = "&username=%s&sid=%s&appid=%s&sign=%s&sdkVersion=%s&ext=%s";

    /**
     * Tag for the SDK's log output.
     */
    public static final String LOG_TAG = "HA_CHANNEL";

    /**
     * Key name only; the code that reads or writes it lives elsewhere.
     */
    public static final String IS_HIDE_PHONE = "is_hide_phone";

}
