/*
 * Declares the view and presenter pair for the account login dialog. The presenter checks input,
 * runs the network calls and switches pages by calling back into the view's showChildView with a
 * page number and the data that page needs.
 */
package com.elnolia.game.model.ui.acc;

import android.graphics.Bitmap;

import com.elnolia.common.ui.BasePresenter;
import com.elnolia.common.ui.BaseView;
import com.elnolia.game.model.bean.acc.LocalAccountList;

import java.util.List;

public interface LoginContract {

    interface View extends BaseView {
        //position：   1.账号登陆、注册 2.注册界面 3.手机号快捷  4.语音验证码 5.其他登陆方式
        void showChildView(int position, List<LocalAccountList> localAccountList, String phone,boolean isFloat);
    }

    interface Presenter extends BasePresenter {

        /**
         * Takes a JSON string whose optional position and isFloat keys pick the first page shown.
         */
        void initData(String extension);

        /**
         * 加载已缓存的登陆帐号列表
         *
         * @return
         */
        List<LocalAccountList> loadCacheAccountList();

        /**
         * 账号登陆
         *
         * @param username
         * @param password
         */
        void login(String username, String password);

        /**
         * 注册
         *
         * @param username
         * @param password
         */
        void reg(Bitmap bitmap,String username, String password);

        /**
         * 手机登陆
         *
         * @param phone
         * @param code
         */
        void phoneLogin(String phone, String code);

        /**
         * 获取语音验证码
         *
         * @param phone
         */
        void getVoiceCode(String phone);

        /**
         * 获取短信验证码
         *
         * @param number
         */
        void getSmsCode(String number);

        /**
         * Each show method maps to one page number of showChildView, and showPhone and
         * showVoiceCode pass their account on as the phone argument.
         */
        void showReg( );
        void showAcc( );
        void showPhone( String account);
        void showVoiceCode( String account);
        void showOther(boolean isFloat);
    }
}
