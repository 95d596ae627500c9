/*
 * Callbacks the presenter uses to hand the gift list a page of gifts, finish a page load, or stop
 * paging.
 */
package com.elnolia.game.model.ui.floatview.frame.gift;

import com.elnolia.common.ui.BaseView;
import com.elnolia.game.model.bean.GiftBean;

import java.util.List;

/**
 * 礼包契约类
 */
public interface GiftContract {

    interface View extends BaseView {

        void showGift(List<GiftBean> dataList);

        void loadComplete();

        //加载完毕
        void loadEnd();

    }

}
