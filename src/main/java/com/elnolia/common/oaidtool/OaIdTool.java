package com.elnolia.common.oaidtool;

import android.content.Context;

import com.elnolia.common.manager.OaidManager;
import com.elnolia.common.oaidtool.helpers.DevicesIDsHelper;
import com.elnolia.common.utils.logger.Logger;

/**
 * @Description: 接入移动安全联盟 oaid 工作类
 */
public class OaIdTool implements DevicesIDsHelper.AppIdsUpdater {
    /**
     * 是否支持 OAID
     */
    private boolean isSupported = false;

    /**
     * OAID
     */
    private String mOAID;

    private DevicesIDsHelper mDevicesIDsHelper;

    private OaIdTool() {

    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static OaIdTool getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 获取 OAID
     *
     * @param context the context
     */
    public void init(Context context) {
        // A new helper is made on every init. The id arrives later through onIdsAvailable, so getOaid
        // returns null until then.
        mDevicesIDsHelper = new DevicesIDsHelper(this);
        mDevicesIDsHelper.getOAID(context);
    }

    /**
     * 获取 OAID
     *
     * @param context the context
     * @return String oaid
     */
    public String getOaid(Context context) {
        // The context is unused. Returns null before the callback runs, and an empty string when
        // the id was rejected.
        return this.mOAID;
    }

    @Override
    public void onIdsAvailable(String oaid, boolean support) {
        // A null, unsupported or invalid id is stored as an empty string, not null.
        if (oaid == null || (support == false) || !OaidManager.isValidOaid(oaid)) {
            mOAID = "";
            isSupported = support;
        } else {
            isSupported = support;
            mOAID = oaid;
        }

        Logger.d("oaid_tool", "onIdsAvailable====> " + oaid);
    }

    /**
     * Holder class: the singleton is created only when getInstance is first called.
     */
    private static class SingletonHolder {
        static OaIdTool instance = new OaIdTool();
    }
}
