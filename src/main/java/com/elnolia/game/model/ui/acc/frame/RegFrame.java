/*
 * Builds the account registration screen, pre-filled with a random account and password, with
 * links to switch to phone or account login. Registration requires the user agreement to be
 * accepted. The form is captured as a screenshot and sent along with the credentials when the
 * read-media-images permission is held or Constants.MODEL is nonzero. Otherwise the permission is
 * requested first, and a denial still registers, but with a null bitmap.
 */
package com.elnolia.game.model.ui.acc.frame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elnolia.common.interfaces.HAPermissionCallBack;
import com.elnolia.common.manager.PermissionManager;
import com.elnolia.common.models.Constants;
import com.elnolia.common.ui.BaseFrameLayout;
import com.elnolia.common.utils.CommonUtils;
import com.elnolia.common.utils.MetaDataUtils;
import com.elnolia.common.utils.ScreenUtils;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.game.model.ui.acc.LoginPresenter;
import com.elnolia.game.model.ui.treaty.UserTreaty;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

public class RegFrame extends BaseFrameLayout<LoginPresenter> {
    private EditText acc,psd;
    private Button regBtn;
    private LinearLayout phone_layout,acc_layout;
    private UserTreaty mUserTreaty;
    public RegFrame(Activity activity, LoginPresenter rootPresenter) {
        super(activity,rootPresenter);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_register");
    }

    @Override
    protected void initView() {
        phone_layout = rootView.findViewById(loadId("ha_ll_register_phone"));
        acc_layout = rootView.findViewById(loadId("ha_ll_register_acc"));
        acc = rootView.findViewById(loadId("ha_et_register_acc"));
        psd = rootView.findViewById(loadId("ha_et_register_pass"));
        regBtn = rootView.findViewById(loadId("ha_bt_register_register"));

        //判断是否隐藏手机登录
        boolean isHidePhone = MetaDataUtils.loadMetaDataValue(mActivity, "is_hide_phone", false);
        if(isHidePhone){
            phone_layout.setVisibility(View.GONE);
        }else {
            phone_layout.setVisibility(View.VISIBLE);
        }
        // The agreement checkbox is bound inside rootView, so this must run after the layout is
        // inflated.
        mUserTreaty = new UserTreaty(mActivity, rootView);
        phone_layout.setOnClickListener(this);
        acc_layout.setOnClickListener(this);
        regBtn.setOnClickListener(this);
    }


    /**
     * These hold the generated values; registration reads the fields' current text, so any edits
     * made by the user are what get sent.
     */
    String account = "";
    String password = "";

    @Override
    protected void initData() {
        // New random credentials are generated each time the data is initialized, replacing
        // earlier field contents.
        account = CommonUtils.getRandomAccount();
        password = CommonUtils.getRandomPassword();
        acc.setText(account);
        psd.setText(password);

        //上报事件
        SDKManager.getInstance().uploadEvent("6","");
    }

    @Override
    public void onClick(View v) {
        if(phone_layout != null && v.getId() == phone_layout.getId()){
            rootPresenter.showPhone(null);
        } else if(acc_layout != null && v.getId() == acc_layout.getId()){
            rootPresenter.showAcc();
        } else if(regBtn != null && v.getId() == regBtn.getId()){
            // Without agreement nothing is requested or sent; a toast asks the user to agree
            // first.
            if(mUserTreaty.isAgreeUserTreaty()) {
                //申请权限
                IPermission[] permissions = new IPermission[1];
                permissions[0] = PermissionLists.getReadMediaImagesPermission();

                // Either the permission is already held or the MODEL constant is nonzero; in both
                // cases the screenshot is taken at once without a prompt.
                if (PermissionManager.getInstance().hasPermission(mActivity, permissions) || Constants.MODEL != 0) {
                    // Captures the current rootView, which includes the generated credentials
                    // shown on screen.
                    Bitmap bitmap = ScreenUtils.getScreenShot(rootView);
                    rootPresenter.reg(bitmap, acc.getText().toString(), psd.getText().toString());
                }else{
                    // The request is made through PermissionManager under the "rw_requestTime"
                    // key, and both callbacks complete the registration.
                    PermissionManager.getInstance().requestPermission(mActivity, "rw_requestTime", new HAPermissionCallBack() {
                        @Override
                        public void onGranted() {
                            Bitmap bitmap = ScreenUtils.getScreenShot(rootView);
                            rootPresenter.reg(bitmap, acc.getText().toString(), psd.getText().toString());
                        }

                        @Override
                        public void onDenied(boolean never) {
                            // Denial does not block registration; it only drops the screenshot.
                            rootPresenter.reg(null, acc.getText().toString(), psd.getText().toString());
                        }
                    }, permissions);
                }
            }else{
                toastMessage("请先同意协议");
            }
        }else{
            super.onClick(v);
        }
    }
}
