/*
 * Shows the paged gift list inside the floating panel and loads further pages when the user
 * scrolls to its end. initData asks the presenter for page 1, and each response arrives in
 * showGift. showGift appends to mGiftList, builds the adapter once, and installs the scroll
 * listener and the loading footer. onScrollStateChanged and onLoad request the next page. loadEnd
 * marks the data as finished so no more requests are made. Tapping a gift asks the presenter for
 * that gift's code.
 */
package com.elnolia.game.model.ui.floatview.frame.gift;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnolia.common.ui.BaseFrameLayout;
import com.elnolia.game.model.bean.GiftBean;
import com.elnolia.game.model.ui.floatview.FloatPresenter;
import com.elnolia.game.model.ui.floatview.GiftListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮球页面
 */

public class FloatGiftFrame extends BaseFrameLayout<FloatPresenter> implements AbsListView.OnScrollListener, GiftContract.View {

    /**
     * 控件
     */
    private ImageView close;

    private ListView gift_list;

    private GiftListAdapter adapter;

    public View loadmoreView;

    /**
     * Position of the last visible row as computed in onScroll. Footer rows count as positions.
     */
    private int visibleLastIndex = 0;
    private int visibleItemCount;

    /**
     * Page last requested. It is raised before each further request, and page 1 resets the list in
     * showGift.
     */
    public int page = 1;

    private boolean isDataEnd = false;

    private List<GiftBean> mGiftList = new ArrayList<>();

    public FloatGiftFrame(Activity activity, FloatPresenter rootPresenter) {
        super(activity, rootPresenter);
        //初始化数据加载状态
        isDataEnd = false;
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_float_gift");
    }

    @Override
    protected void initView() {
        gift_list = rootView.findViewById(loadId("ha_buoy_gift_list"));
        close = rootView.findViewById(loadId("ha_buoy_gift_close"));
        // Inflated without a parent because the ListView attaches it as a footer in showGift.
        loadmoreView = LayoutInflater.from(mActivity).inflate(loadLayout("ha_gift_load_more"), null);
        close.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        rootPresenter.getGiftList(this, page);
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
        // The adapter cannot be null here, because the scroll listener is installed only after
        // showGift builds it. With 10 gifts, lastIndex is 10, which is the footer's position, so
        // loading starts only when the list comes to rest with the footer in view.
        int itemsLastIndex = adapter.getCount() - 1;  //数据集最后一项的索引
        int lastIndex = itemsLastIndex + 1;
        if(scrollState ==  AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && !isDataEnd){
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
     * Public entry that repeats the end check, so direct calls also stop once loadEnd has run.
     */
    public void onLoad(){
        if(isDataEnd){
            loadmoreView.setVisibility(View.GONE);
            return;
        }
        this.page++;
        rootPresenter.getGiftList(this, page);
    }

    @Override
    public void loadComplete() {
        loadmoreView.setVisibility(View.GONE);
        mActivity.invalidateOptionsMenu();
    }

    @Override
    public void loadEnd() {
        loadmoreView.setVisibility(View.GONE);
        mActivity.invalidateOptionsMenu();
        // With the footer gone and isDataEnd set, the scroll check cannot match again.
        gift_list.removeFooterView(loadmoreView);
        //修改内容状态
        isDataEnd = true;
    }

    @Override
    public void showGift(List<GiftBean> dataList) {
        if(page == 1){
            isDataEnd = false;//初始化数据加载状态
            mGiftList.clear();
        }
        mGiftList.addAll(dataList);
        // The first response builds the adapter over the accumulated list; later pages reuse it,
        // so the list keeps its scroll position.
        if(adapter == null){
            adapter = new GiftListAdapter(mActivity,mGiftList);
        }
        // Removing before re-adding keeps at most one footer. It is added before the first
        // setAdapter and left off once the data has ended.
        if(gift_list.getFooterViewsCount() > 0){
            gift_list.removeFooterView(loadmoreView);
        }
        if(!isDataEnd){
            gift_list.addFooterView(loadmoreView);
        }
        gift_list.setOnScrollListener(this);
        if(gift_list.getAdapter() == null){
            gift_list.setAdapter(adapter);
        }
        close.setOnClickListener(this);
        // Set again on every page. A tap passes the gift id to the presenter, which fetches that
        // gift's code.
        adapter.setOnItemClickListener(new GiftListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String id, int position) {
                rootPresenter.getGiftCode(id);
            }
        });

        adapter.notifyDataSetChanged();
    }
}
