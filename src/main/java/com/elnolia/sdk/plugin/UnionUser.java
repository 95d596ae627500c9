/*
 * Contract for the user plugin that plgUser forwards to. It covers account actions such as
 * sign-in, account switching, the account center and sign-out, plus the floating ball, game and
 * event uploads, gift codes, real-name and anti-addiction checks, and exit. It also receives the
 * host activity's lifecycle, permission, saved-state, configuration and activity-result callbacks.
 * PLUGIN_TYPE 1 is the key plgUser passes to the plugin factory.
 */
package com.elnolia.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elnolia.sdk.param.EventParams;
import com.elnolia.sdk.param.UploadGameParams;

public interface UnionUser {
    int PLUGIN_TYPE = 1;

    /**
     * 插件初始化
     *
     * @param activity
     */
    void init(Activity activity);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Intent newIntent);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    /**
     * Arguments mirror Activity.onRequestPermissionsResult, so the host can pass them through
     * unchanged.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration newConfig);
    /**
     * 弹出登录界面
     */
    void signIn();

    /**
     * 显示悬浮球
     */
    void showFloat(Activity activity);

    /**
     * 隐藏悬浮球
     */
    void hideFloat();

    /**
     * 切换账号
     */
    void switchAcc();

    /**
     * 显示帐号管理中心
     */
    boolean showAccountCenter();

    /**
     * 登出
     */
    void signOut();

    /**
     * 上传游戏角色信息
     */
    void uploadGame(UploadGameParams params);

    /**
     * 上传事件
     */
    void uploadEvent(EventParams params);

    /**
     * 退出游戏
     */
    void exit();

    /**
     *提交礼包码
     */
    void postGiftCode(String giftCode);

    void realName();

    void queryAntiAddiction();

    /**
     * Receives the host's onActivityResult arguments, which plgUser forwards as they are.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
