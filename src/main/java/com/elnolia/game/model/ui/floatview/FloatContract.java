/*
 * Defines the floating-menu contract. The view shows one child page by position: 0 ball, 1
 * account, 2 gift list, 3 gift detail, 4 Q&A, 5 vouchers. List requests carry the requesting frame
 * and page number, so results go back to that frame.
 */
package com.elnolia.game.model.ui.floatview;

import com.elnolia.common.ui.BasePresenter;
import com.elnolia.common.ui.BaseView;
import com.elnolia.game.model.ui.floatview.frame.gift.FloatGiftFrame;
import com.elnolia.game.model.ui.floatview.frame.ticket.FloatTicketFrame;

public interface FloatContract {
    interface View extends BaseView{
        void showChildView(int position,String extension);
    }

    interface Presenter extends BasePresenter {
        void initData(String extension);
        void showFloat();//悬浮球
        void showFloatAcc();//账号
        void showFloatGift();//礼包列表
        void showFloatGiftDetail(String extension);//礼包码详情
        void showFloatOA();//问答
        void showFloatTicket();//代金券

        void getTicketList(FloatTicketFrame view,int page);
        void getGiftList(FloatGiftFrame view,int page);
        void getGiftCode(String id);
    }
}
