/*
 * Routes game events to whichever ad attribution SDK an ADChannelType names: launch, register,
 * login, logout, pay, role creation, level-up, activity resume and pause, permission results and
 * failures. One lazily created instance holds no fields. Callers pass the channel type in, except
 * for exit and onFailure, which read it from SDKManager. init reads ids, keys and debug flags from
 * manifest meta-data and starts the chosen SDK. The other methods report actions to the SDK
 * started there. Channels with no case, such as Nothing, fall to default and do nothing.
 */
package com.elnolia.game.model.manager;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.action.BaiduAction;
import com.elnolia.common.manager.PermissionManager;
import com.elnolia.common.utils.ChannelUtils;
import com.elnolia.common.utils.DeviceUtils;
import com.elnolia.common.utils.MetaDataUtils;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.game.model.bean.HaErrorCode;
import com.elnolia.game.model.bean.extraData.ChannelExtraDataType;
import com.elnolia.game.model.bean.extraData.UploadGameBean;
import com.elnolia.game.model.bean.operation.ADChannelType;
import com.elnolia.gdt.GDTManager;
import com.elnolia.gism.UCManager;
import com.elnolia.monitor.KSManager;
import com.elnolia.payment.models.OrderInfo;
import com.elnolia.ranger.TTManager;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {

    private AdManager() {
    }

    public static AdManager getInstance() {
        return AdManager.Holder.instance;
    }

    /**
     * Holder is initialised on first access, which happens inside getInstance. The instance is
     * therefore created lazily, and class initialisation runs only once, so only one AdManager
     * exists.
     */
    private static class Holder {
        private static final AdManager instance = new AdManager();
    }

    /**
     * Each case loads that channel's settings with MetaDataUtils, passing an empty default, then
     * starts the channel's SDK. A null channelType makes the switch throw NullPointerException.
     */
    public void init(Activity context, ADChannelType channelType) {
        Logger.e("HA_CHANNEL2.2.1:ad activite");

        switch (channelType) {
            case BaiduAc:
                Logger.e("HA_CHANNEL2.2.1:bd agree");
                String app_id = MetaDataUtils.loadMetaDataValue(context, "baidu_id", "");
                String app_secret_key = MetaDataUtils.loadMetaDataValue(context, "baidu_key", "");
                // An empty or non-numeric baidu_id makes Long.parseLong throw
                // NumberFormatException. Nothing here catches it, so init ends with that exception
                // before the Baidu SDK is started.
                long appID = Long.parseLong(app_id);
                Logger.e("HA_CHANNEL2.2.1:baidu:" + app_id + "," + app_secret_key);

                BaiduAction.enableClip(false);
                BaiduAction.init(context, appID, app_secret_key);
                //是否输出百度SDK相关日志
                BaiduAction.setPrintLog(true);
                // The privacy status follows whether the read-phone-state permission is already
                // granted: -1 when it is not, 1 when it is.
                IPermission[] permissions = new IPermission[]{
                        PermissionLists.getReadPhoneStatePermission(),
                };
                boolean hasPermission = PermissionManager.getInstance().hasPermission(context, permissions);
                if (!hasPermission) {
                    BaiduAction.setPrivacyStatus(-1);
                } else {
                    BaiduAction.setPrivacyStatus(1);
                }
                break;
            case GDTAction:
                String gdtActionSetId = MetaDataUtils.loadMetaDataValue(context, "GDTActionSetId", "");
                String gdtSecretKey = MetaDataUtils.loadMetaDataValue(context, "GDTSecretKey", "");
                Logger.e("HA_CHANNEL2.2.1:gdt:", gdtActionSetId + "," + gdtSecretKey);

                // The GDT calls run in this order: configure with the action-set id and key,
                // start, hand over the device id, then report the start action.
                GDTManager.getInstance().init(context, gdtActionSetId, gdtSecretKey);
                GDTManager.getInstance().start();
                GDTManager.getInstance().setPrivate(DeviceUtils.getDeviceId(context));
                GDTManager.getInstance().startAction();

                break;

            case RangersAppLog:
                String appLog_ttid = MetaDataUtils.loadMetaDataValue(context, "appLog_ttid", "");
                String isDebug = MetaDataUtils.loadMetaDataValue(context, "isTTDebug", "");
                // Only the exact value "0" turns debug off. Any other value turns it on. The same
                // rule is used for isKSDebug and isUCDebug below.
                boolean ttisDebug = !isDebug.equals("0");
                Logger.e("HA_CHANNEL2.2.1:tt init:" + appLog_ttid + ttisDebug);

                TTManager.getInstance().init(context, ttisDebug, context, appLog_ttid, ChannelUtils.getChannel(context));
                break;

            case TurboAgent:
                Logger.e("HA_CHANNEL2.2.1:ks init");
                String ksDebug = MetaDataUtils.loadMetaDataValue(context, "isKSDebug", "");
                boolean ksisDebug = !ksDebug.equals("0");
                String appId = MetaDataUtils.loadMetaDataValue(context, "ks_aid", "");
                String appName = MetaDataUtils.loadMetaDataValue(context, "ks_gameName", "");
                String appChannel = MetaDataUtils.loadMetaDataValue(context, "ks_channel", "");
                KSManager.getInstance().init(context, ksisDebug, appId, appName, appChannel);
                // The app-active event is reported right after the KS SDK is initialised.
                KSManager.getInstance().onAppActive();

                break;
            case Gism:
                Logger.e("HA_CHANNEL2.2.1:uc launch");
                String aid = MetaDataUtils.loadMetaDataValue(context, "uc_aid", "");
                String gameName = MetaDataUtils.loadMetaDataValue(context, "uc_gameName", "");
                String app_channel = MetaDataUtils.loadMetaDataValue(context, "uc_channel", "");
                Logger.e("HA_CHANNEL2.2.1:isUCChannel:" + aid + "," + gameName);

                String ucDebug = MetaDataUtils.loadMetaDataValue(context, "isUCDebug", "");
                boolean isDebugUC = !ucDebug.equals("0");
                // Debug mode is requested before init is called.
                if (isDebugUC) {
                    UCManager.getInstance().setDebug();
                }
                // The UC SDK is given the Application rather than the Activity, which is why init
                // takes an Activity.
                UCManager.getInstance().init(context.getApplication(), aid, gameName, app_channel);
                UCManager.getInstance().onLaunchApp();

                break;
            default:
                break;


        }
    }

    /**
     * Reports a registration to the given channel. Gism and RangersAppLog pass true, and onFailure
     * sends the matching false on REGISTER_FAIL. openID is used only by the RangersAppLog case.
     * GDTAction also sends the app channel.
     */
    public void register(Context context, String openID, ADChannelType channelType) {
        Logger.e("HA_CHANNEL2.2.1:ad reg");


        switch (channelType) {
            case Gism:
                Logger.e("HA_CHANNEL2.2.1:uc register");
                UCManager.getInstance().register(true, ChannelUtils.getLoginType());
                break;

            case RangersAppLog:
                Logger.e("HA_CHANNEL2.2.1:tt register");

                TTManager.getInstance().register(openID, true);
                break;
            case GDTAction:
                Logger.e("HA_CHANNEL2.2.1:gdt register");
                GDTManager.getInstance().regAction(ChannelUtils.getChannel(context));
                break;
            case TurboAgent:
                Logger.e("HA_CHANNEL2.2.1:ks register");
                KSManager.getInstance().register();
                break;

            case BaiduAc:
                Logger.e("HA_CHANNEL2.2.1:bd register");
                BaiduAction.logAction("REGISTER");
                break;

            default:
                break;
        }
    }

    /**
     * Only GDTAction reports a login. The Gism, RangersAppLog and TurboAgent cases are empty and
     * act like default.
     */
    public void login(Context context, ADChannelType channelType) {

        switch (channelType) {
            case Gism:

                break;

            case RangersAppLog:

                break;
            case TurboAgent:

                break;
            case GDTAction:
                Logger.e("HA_CHANNEL2.2.1:gdt login");
                GDTManager.getInstance().loginAction(ChannelUtils.getChannel(context));
                break;

            default:
                break;
        }
    }

    /**
     * Only RangersAppLog is told about a sign-out. channelType must not be null, because equals is
     * called on it.
     */
    public void logout(ADChannelType channelType) {
        if (channelType.equals(ADChannelType.RangersAppLog)) {
            TTManager.getInstance().signout();
        }
    }

    /**
     * Takes no channel argument and reads the type from SDKManager instead. The log line is
     * written for every channel, but only Gism reports the exit.
     */
    public void exit() {
        Logger.e("HA_CHANNEL2.2.1:uc exit");
        if (SDKManager.getInstance().getAdChannelType().equals(ADChannelType.Gism)) {
            UCManager.getInstance().exitApp();
        }

    }

    /**
     * Each channel gets the order price in its own form, parsed from the price string. A
     * non-numeric price makes Double.valueOf throw NumberFormatException. None of these cases
     * catches that.
     */
    public void pay(Context context, OrderInfo orderInfo, ADChannelType channelType) {

        switch (channelType) {
            case Gism:
                Logger.e("HA_CHANNEL2.2.1:uc pay");
                // Gism and TurboAgent receive the price string unchanged. Gism also gets true to
                // mark success, matching the false sent from onFailure on PAY_FAIL.
                UCManager.getInstance().pay(orderInfo.getPrice(), true);
                break;

            case RangersAppLog:
                Logger.e("HA_CHANNEL2.2.1:tt pay");

                // RangersAppLog rounds up to whole units. For example, "6.5" becomes 7.
                int price = (int) Math.ceil(Double.valueOf(orderInfo.getPrice()));
                TTManager.getInstance().pay(price, orderInfo.getProductName(), orderInfo.getProductId(), orderInfo.getPayChannel().getName());
                break;
            case GDTAction:
                Logger.e("HA_CHANNEL2.2.1:gdt pay");
                // type and number both take the product name, and count is fixed at 1.
                String type = orderInfo.getProductName();
                String number = orderInfo.getProductName();
                String product = orderInfo.getProductId();
                int count = 1;
                // The price is truncated to whole units before it is multiplied by 100. For
                // example, "6.5" becomes 6 and then 600, so the fraction is lost.
                int value = Double.valueOf(orderInfo.getPrice()).intValue() * 100;
                Logger.e("HA_CHANNEL2.2.1:gdt price:" + value);
                String channel = ChannelUtils.getChannel(context);
                GDTManager.getInstance().pay(type, number, product, count, channel, value);
                break;
            case TurboAgent:
                Logger.e("HA_CHANNEL2.2.1:ks pay");

                KSManager.getInstance().pay(orderInfo.getPrice());
                break;
            case BaiduAc:
                Logger.e("HA_CHANNEL2.2.1:baidu pay");
                try {
                    // Baidu uses the same truncate-then-scale rule, so "12.9" gives 1200 for
                    // purchase_money. Only a JSONException from building the params is caught.
                    int pay = Double.valueOf(orderInfo.getPrice()).intValue() * 100;
                    Logger.e("HA_CHANNEL2.2.1:price:" + pay);
                    JSONObject actionParam = new JSONObject();
                    actionParam.put("purchase_money", pay);
                    BaiduAction.logAction("PURCHASE", actionParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Only LevelUp and CreateRole are forwarded. None, EnterGame and ExitGame do nothing. A type
     * matches at most one of the two if blocks.
     */
    public void uploadGame(UploadGameBean uploadGameBean, ADChannelType channelType) {
        ChannelExtraDataType type = uploadGameBean.getType();

        if (type.equals(ChannelExtraDataType.LevelUp)) {
            switch (channelType) {
                // Level-up passes the role level to the UC, GDT, KS and TT SDKs. Baidu logs only
                // the action name.
                case Gism:
                    Logger.e("HA_CHANNEL2.2.1:uc up");
                    UCManager.getInstance().levelUp(uploadGameBean.getRoleLV());
                    break;
                case GDTAction:
                    Logger.e("HA_CHANNEL2.2.1:gdt up");
                    GDTManager.getInstance().upDataRoleAction(uploadGameBean.getRoleLV());
                    break;
                case TurboAgent:
                    Logger.e("HA_CHANNEL2.2.1:ks up");
                    KSManager.getInstance().levelUp(uploadGameBean.getRoleLV());
                    break;
                case BaiduAc:
                    Logger.e("HA_CHANNEL2.2.1:Baidu up");
                    //百度
                    BaiduAction.logAction("UPGRADE");
                    break;

                case RangersAppLog:
                    Logger.e("HA_CHANNEL2.2.1:tt up");

                    TTManager.getInstance().levelUp(uploadGameBean.getRoleLV());
                    break;

                default:
                    break;
            }
        }
        if (type.equals(ChannelExtraDataType.CreateRole)) {
            switch (channelType) {
                // The role field differs by channel: GDT and KS get the role name, TT gets the
                // role ID, and UC and Baidu get none.
                case Gism:
                    Logger.e("HA_CHANNEL2.2.1:uc create");
                    UCManager.getInstance().creatRole();
                    break;
                case GDTAction:
                    Logger.e("HA_CHANNEL2.2.1:gdt create");
                    GDTManager.getInstance().roleAction(uploadGameBean.getRoleName());
                    break;
                case TurboAgent:
                    Logger.e("HA_CHANNEL2.2.1:ks create");
                    KSManager.getInstance().creatRole(uploadGameBean.getRoleName());
                    break;
                case BaiduAc:
                    Logger.e("HA_CHANNEL2.2.1:Baidu create");
                    //百度
                    BaiduAction.logAction("CREATE_ROLE");
                    break;

                case RangersAppLog:
                    Logger.e("HA_CHANNEL2.2.1:tt create");

                    TTManager.getInstance().creatRole(uploadGameBean.getRoleID());
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Only TurboAgent is told about activity resume. onActivityPause below mirrors this for pause.
     */
    public void onActivityResume(Activity context, ADChannelType channelType) {
        switch (channelType) {
            case TurboAgent:
                Logger.e("HA_CHANNEL2.2.1:ks onResume");
                KSManager.getInstance().onResume(context);
                break;
            default:
                break;
        }
    }

    public void onActivityPause(Activity context, ADChannelType channelType) {
        switch (channelType) {
            case TurboAgent:
                Logger.e("HA_CHANNEL2.2.1:ks onPause");
                KSManager.getInstance().onPause(context);
                break;
            default:
                break;
        }
    }

    /**
     * Permission results are forwarded only when the channel is BaiduAc.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, ADChannelType channelType) {
        if (channelType.equals(ADChannelType.BaiduAc)) {
            Logger.e("HA_CHANNEL2.2.1:Baidu onRequestPermissionsResult");
            BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reads the channel from SDKManager and reports the failed form of an action. REGISTER_FAIL
     * sends register with false to UC and to TT, which gets an empty openID. SIGNIN_FAIL sends
     * signin(false) to TT. PAY_FAIL sends pay with false to UC. orderInfo is read only for
     * PAY_FAIL on Gism, so other codes never touch it. Unknown codes do nothing.
     */
    public void onFailure(OrderInfo orderInfo, int code) {
        switch (code) {
            case HaErrorCode.REGISTER_FAIL:
                if (SDKManager.getInstance().getAdChannelType().equals(ADChannelType.Gism)) {
                    UCManager.getInstance().register(false, ChannelUtils.getLoginType());
                }
                if (SDKManager.getInstance().getAdChannelType().equals(ADChannelType.RangersAppLog)) {
                    TTManager.getInstance().register("", false);
                }
                break;
            case HaErrorCode.SIGNIN_FAIL:
                if (SDKManager.getInstance().getAdChannelType().equals(ADChannelType.RangersAppLog)) {
                    TTManager.getInstance().signin(false);
                }
                break;
            case HaErrorCode.PAY_FAIL:
                if (SDKManager.getInstance().getAdChannelType().equals(ADChannelType.Gism)) {
                    UCManager.getInstance().pay(orderInfo.getPrice(), false);
                }
                break;
            default:
                break;
        }
    }
}
