/*
 * Routes floating-menu navigation and loads its paged data. Each showX method maps to a fixed
 * position for FloatContract.View.showChildView. The list loaders request one page, parse the
 * "list" array item by item with Gson and tell the requesting frame whether more pages remain.
 * Failures end the frame's loading state and show a toast through the view.
 */
package com.elnolia.game.model.ui.floatview;

import android.app.Activity;

import com.google.gson.Gson;
import com.elnolia.common.ui.PBasePresenter;
import com.elnolia.game.model.bean.GiftBean;
import com.elnolia.game.model.bean.TicketBean;
import com.elnolia.game.model.manager.NetworkManager;
import com.elnolia.game.model.ui.floatview.frame.gift.FloatGiftFrame;
import com.elnolia.game.model.ui.floatview.frame.ticket.FloatTicketFrame;
import com.elnolia.network.interfaces.IApiCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloatPresenter extends PBasePresenter<FloatContract.View> implements FloatContract.Presenter {

    public FloatPresenter(Activity mActivity, FloatContract.View mView) {
        super(mActivity, mView);
    }

    @Override
    public void initData(String extension) {
        try {
            // The opening page comes from the "position" field, and a missing field means 0. For
            // example, {"position":2} opens the gift list. A null or malformed string throws, and
            // the exception is caught and printed, so no child is shown.
            JSONObject jsonObject = new JSONObject(extension);
            int position = jsonObject.optInt("position",0);
            mView.showChildView(position,null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void showFloat() {
        mView.showChildView(0,null);
    }

    @Override
    public void showFloatAcc() {
        mView.showChildView(1,null);
    }

    @Override
    public void showFloatGift() {
        mView.showChildView(2,null);
    }

    @Override
    public void showFloatGiftDetail(String extension) {
        mView.showChildView(3,extension);
    }

    @Override
    public void showFloatOA() {
        mView.showChildView(4,null);
    }

    @Override
    public void showFloatTicket() {
        mView.showChildView(5,null);
    }

    @Override
    public void getTicketList(FloatTicketFrame view,int page) {
        NetworkManager.getInstance().getVoucherList(page, new IApiCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    List<TicketBean> ticketBeanList = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(data);
                    // If the response has no "list" array, optJSONArray returns null and the
                    // length call below throws inside the try. The exception is printed, and the
                    // frame then gets neither a load-state call nor data.
                    JSONArray jsonArray = jsonObject.optJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is turned back into JSON text and parsed into a TicketBean,
                        // with a new Gson per item.
                        TicketBean info = new Gson().fromJson(jsonArray.getString(i), TicketBean.class);
                        ticketBeanList.add(info);
                    }

                    // A page with fewer than 5 entries is treated as the last one. For example, 3
                    // items calls loadEnd, while 5 or more calls loadComplete so the frame may ask
                    // for the next page.
                    if (jsonArray.length() < 5) {
                        view.loadEnd();
                    }else{
                        view.loadComplete();
                    }
                    // The load state is set before the list is delivered to the frame.
                    view.showTicket(ticketBeanList);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String msg) {
                // Only loadComplete is called on failure, so the frame can still retry the same
                // page.
                view.loadComplete();
                mView.toastMessage(msg);
            }
        });
    }

    @Override
    public void getGiftList(FloatGiftFrame view,int page) {
        NetworkManager.getInstance().getGiftList(page,new IApiCallback(){
            @Override
            public void onSuccess(String data) {
                try {
                    List<GiftBean> giftBeanList = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray jsonArray = jsonObject.optJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        GiftBean info = new Gson().fromJson(jsonArray.getString(i), GiftBean.class);
                        giftBeanList.add(info);
                    }

                    // Gift pages use the same fewer-than-5 rule as vouchers.
                    if (jsonArray.length() < 5) {
                        view.loadEnd();
                    }else{
                        view.loadComplete();
                    }
                    view.showGift(giftBeanList);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String msg) {
                view.loadComplete();
                mView.toastMessage(msg);
            }
        });
    }

    @Override
    public void getGiftCode(String id) {
        NetworkManager.getInstance().getGiftCode(id, new IApiCallback() {
            @Override
            public void onSuccess(String data) {
                // The raw response becomes the extension of the gift detail frame at position 3,
                // replacing whatever page is open.
                mView.showChildView(3, data);
            }

            @Override
            public void onFailed(String msg) {
                mView.toastMessage(msg);
            }
        });
    }

}
