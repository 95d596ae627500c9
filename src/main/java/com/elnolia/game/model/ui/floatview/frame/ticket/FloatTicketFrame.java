/*
 * Shows the user's paged ticket list in the floating panel, with a greeting that highlights the
 * logged-in account name. initData asks the presenter for page 1. The first showTicket builds the
 * adapter, the greeting text and the loading footer, and later calls only append rows. Scrolling
 * to the footer requests the next page. loadEnd removes the footer, which stops further requests
 * because the scroll check can then no longer match.
 */
package com.elnolia.game.model.ui.floatview.frame.ticket;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnolia.common.ui.BaseFrameLayout;
import com.elnolia.common.utils.CommonUtils;
import com.elnolia.game.model.bean.TicketBean;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.game.model.ui.floatview.FloatPresenter;
import com.elnolia.game.model.ui.floatview.TicketListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮球页面
 */

public class FloatTicketFrame extends BaseFrameLayout<FloatPresenter> implements AbsListView.OnScrollListener, TicketContract.View {

    /**
     * 控件
     */
    private ImageView close;

    private TextView content;

    private ListView ticket_list;

    private TicketListAdapter adapter;
    private List<TicketBean> list = new ArrayList<>();

    public View loadmoreView;
    public ProgressBar load_more_progress;
    public TextView load_more_tv;
    private int visibleLastIndex = 0;
    private int visibleItemCount;

    /**
     * Page last requested. It is raised in onLoad before each further request and is never reset.
     */
    public int page = 1;

    private List<TicketBean> mTicketList = new ArrayList<>();

    public FloatTicketFrame(Activity activity, FloatPresenter rootPresenter) {
        super(activity, rootPresenter);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_float_ticket");
    }

    @Override
    protected void initView() {
        ticket_list = rootView.findViewById(loadId("ha_buoy_ticket_list"));
        close = rootView.findViewById(loadId("ha_buoy_ticket_close"));
        content = rootView.findViewById(loadId("ha_buoy_ticket_txt"));
        // Uses the same load-more layout as the gift list, and the ListView attaches it in
        // showTicket.
        loadmoreView = LayoutInflater.from(mActivity).inflate(loadLayout("ha_gift_load_more"), null);
        load_more_progress = loadmoreView.findViewById(loadId("ha_load_more_progress"));
        load_more_tv = loadmoreView.findViewById(loadId("ha_load_more_tv"));
        close.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        rootPresenter.getTicketList(this, page);
    }

    @Override
    public void onClick(View v) {
        //关闭
        if (close != null && v.getId() == close.getId()) {
            rootPresenter.showFloat();
            return;
        }
        super.onClick(v);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // There is no end flag here. With 10 tickets lastIndex is 10, the footer's position. Once
        // loadEnd removes the footer the highest position is 9, so the condition never holds
        // again. The adapter is set before this listener, so it is not null here.
        int itemsLastIndex = adapter.getCount() - 1;  //数据集最后一项的索引
        int lastIndex = itemsLastIndex + 1;
        if(scrollState ==  AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex){
            loadmoreView.setVisibility(View.VISIBLE);
            onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        visibleLastIndex = firstVisibleItem + visibleItemCount -1;
    }

    /**
     * Has no end check of its own, so callers decide whether another page is wanted.
     */
    public void onLoad(){
        this.page++;
        rootPresenter.getTicketList(this, page);
    }

    @Override
    public void loadComplete() {
        loadmoreView.setVisibility(View.GONE);
        mActivity.invalidateOptionsMenu();
    }

    @Override
    public void showTicket(List<TicketBean> dataList) {
        // Responses are always appended, never cleared. The first one builds the adapter, the
        // footer and the text; later pages only refresh the adapter, so the list keeps its place.
        mTicketList.addAll(dataList);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            return;
        }
        adapter = new TicketListAdapter(mActivity,mTicketList);
        //添加文本内容
        String acc = SDKManager.getInstance().getCurrentLoginAccount().getUserName();
        String contentText = "您好，用户" + acc + "！以下是您的回流红包详情：";
        // The span starts at the index returned for acc and covers acc.length characters. The text
        // before the name is five characters long, so a match at the name itself colors indexes 5
        // up to 5 plus the name length.
        int indexOf = CommonUtils.matcherSearchText(contentText, acc);
        SpannableStringBuilder style = new SpannableStringBuilder(contentText);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#FE3E00")), indexOf, indexOf+acc.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        content.setText(style);
        ticket_list.addFooterView(loadmoreView);
        ticket_list.setOnScrollListener(this);
        ticket_list.setAdapter(adapter);


    }

    @Override
    public void loadEnd() {
        loadmoreView.setVisibility(View.GONE);
        mActivity.invalidateOptionsMenu();
        // Removing the footer also takes it out of the positions that onScrollStateChanged
        // compares.
        ticket_list.removeFooterView(loadmoreView);
        // Returning false lets every touch reach the list, so it still scrolls once loading ends.
        ticket_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_MOVE:
                        return false;
                }
                return false;
            }
        });
    }

}
