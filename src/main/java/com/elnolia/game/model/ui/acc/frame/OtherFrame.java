/*
 * Shows a list of service entries taken from the SDK configuration, where tapping an entry copies
 * its text to the clipboard and confirms this with a toast. The back button either detaches the
 * presenter or returns to account login, depending on the flag given at construction.
 */
package com.elnolia.game.model.ui.acc.frame;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnolia.common.ui.BaseFrameLayout;
import com.elnolia.game.model.bean.OtherBean;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.game.model.ui.acc.LoginPresenter;
import com.elnolia.game.model.ui.acc.OtherListAdapter;

import java.util.ArrayList;
import java.util.List;

public class OtherFrame extends BaseFrameLayout<LoginPresenter> {

    private TextView back;
    private ListView otherList;
    private OtherListAdapter adapter;
    private List<OtherBean> list = new ArrayList<OtherBean>();
    /**
     * Chooses the back behaviour: when true, back calls onDetached; when false, back returns to
     * the account screen.
     */
    private boolean isFloat = false;


    public OtherFrame(Activity activity, LoginPresenter rootPresenter, boolean isFloat) {
        super(activity,rootPresenter);
        this.isFloat = isFloat;
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_otherway");
    }

    @Override
    protected void initView() {
        otherList = rootView.findViewById(loadId("ha_list_other"));
        back = rootView.findViewById(loadId("ha_tv_other_back"));
        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        adapter = new OtherListAdapter(mActivity);
        // Replaces the default empty list with the configured service info, which may be null.
        list = SDKManager.getInstance().getConfigInfo().getServiceInfo();

        // A null or empty list is not passed to the adapter, which then keeps whatever list it
        // started with.
        if(list != null && list.size() > 0) {
            adapter.setList(list);
        }
        otherList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OtherListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String text, int position) {
                // Places the tapped entry's text on the system clipboard through
                // ClipboardManager.setText, then toasts it back to the user.
                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                myClipboard.setText(text);
                toastMessage("已复制"+text+"于剪切板中！");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(back != null && v.getId() == back.getId()){
            if(isFloat){
                rootPresenter.onDetached();
            }else{
                rootPresenter.showAcc();
            }
        }else{
            super.onClick(v);
        }
    }
}
