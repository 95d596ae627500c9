/*
 * Shared constants: a log tag and version string, service host names with a scheme prefix, request
 * path segments, and integer codes for plugin types.
 */
package com.elnolia.sdk.main;

/**
 * 常量类
 */
public class HAGameConstants {
	//用于打印
	public static final String LOG_TAG = "HA_UNION";
	/**
	 * The same version text is also hard-coded in Union's log messages, so changing it here does
	 * not update those.
	 */
	public static final String SDK_VERSION = "2.2.1";

	//平台协议
	public static final String AUTH_URL = "https://";
	public final static String ACTIVATE = "activation.gamesdk.example";
	public final static String CHANNEL_INFO_URL = "bootstrap.gamesdk.example";
	public final static String LOGIN_SERVICE ="signin.gamesdk.example";
	public final static String ORDER_INFO_SERVICE ="serverorder.gamesdk.example";
	public final static String ORDER_SERVICE ="order.gamesdk.example";
	public final static String EXTRA_DATA_SERVICE ="player.gamesdk.example";
	public final static String CHECKPAY_SERVICE ="querypay.gamesdk.example";
	public final static String EVENT_SERVICE = "event.gamesdk.example";

	/**
	 * Each segment ends with a slash so that further path text can be appended directly.
	 */
	public final static String PONG = "pong/"; //用于回调平台
	public final static String AUTHCHANNEL = "esignin/"; //认证渠道
	public final static String TREATY = "xieyi/"; //获取协议


	//渠道类型
	public static final int PLUGIN_TYPE_USER = 1; //登录
	/**
	 * Type codes run from 1 to 7 and must stay distinct, since each stands for one plugin kind.
	 */
	public static final int PLUGIN_TYPE_PAY = 2; //支付
	public static final int PLUGIN_TYPE_PUSH = 3;//推送
	public static final int PLUGIN_TYPE_SHARE = 4;//分享
	public static final int PLUGIN_TYPE_ANALYTICS = 5;//统计
	public static final int PLUGIN_TYPE_DOWNLOAD = 6;//下载
	public static final int PLUGIN_TYPE_AD = 7;//广告
}
