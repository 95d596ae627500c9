/*
 * Shows the name and ID-number form of the real-name dialog and sends its two buttons to the
 * presenter. The extension JSON decides whether the back button is visible, and loading the form
 * uploads an event. Confirm passes the raw field text to the presenter, which checks and submits
 * it. Back restarts the real-name polling for the current account and detaches the presenter.
 */
package com.elnolia.game.model.ui.realname.frame.root;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.elnolia.common.ui.BaseFrameLayout;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.game.model.service.PollingUtil;
import com.elnolia.game.model.ui.realname.RealNamePresenter;

import org.json.JSONObject;

public class RealNameRootFrame extends BaseFrameLayout<RealNamePresenter> {

    private EditText nameEdt;
    private EditText idCardEdt;
    private Button realNameBtn;
    private ImageView back;

    private String extension;

    public RealNameRootFrame(Activity mActivity, RealNamePresenter rootPresenter,String extension) {
        super(mActivity, rootPresenter);
        this.extension = extension;
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_certification");
    }

    @Override
    protected void initView() {
        nameEdt = rootView.findViewById(loadId("ha_et_certification_name"));

        idCardEdt = rootView.findViewById(loadId("ha_et_certification_id"));
        realNameBtn = rootView.findViewById(loadId("ha_bt_certification_confirm"));
        back = rootView.findViewById(loadId("ha_tv_certification_back"));
        realNameBtn.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        try{
            JSONObject json = new JSONObject(extension);
            // isShowBack is required; if it is missing, the exception skips both the visibility
            // change and the event upload, leaving the layout's default visibility.
            boolean isShowBack = json.getBoolean("isShowBack");
            if(isShowBack){
                back.setVisibility(VISIBLE);
            }else{
                back.setVisibility(GONE);
            }
            SDKManager.getInstance().uploadEvent("8","");
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks that match neither button fall through to the base handler.
        if(realNameBtn!=null && v.getId() == realNameBtn.getId()){
            String name = nameEdt.getText().toString();
            String idCard = idCardEdt.getText().toString();
            // This frame is passed so the presenter can toast validation and server errors on it.
            rootPresenter.realName(this,name,idCard);
            return;
        }else if(back !=null && v.getId() == back.getId()){
            // Leaving without verifying restarts the polling that the dialog stopped when it
            // opened.
            PollingUtil.startPollingService(mActivity,"ACTION_CHECK_REALNAME",SDKManager.getInstance().getCurrentLoginAccount().getUserName());
            rootPresenter.onDetached();
            return;
        }
        super.onClick(v);
    }
}
