/*
 * Builds the account-and-password login screen and routes its buttons to the LoginPresenter, which
 * switches to phone login, registration or the other-ways screen, or performs the login. Saved
 * accounts arrive through the constructor: the first entry pre-fills the fields, and the whole
 * list feeds a drop-down popup anchored under the account box. The popup is built lazily on the
 * first open and rebuilt after closePopWindow clears it. Its adapter reads the shared
 * localAccountList field, so a deletion that reloads that field followed by notifyDataSetChanged
 * refreshes the rows.
 */
package com.elnolia.game.model.ui.acc.frame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnolia.common.ui.BaseFrameLayout;
import com.elnolia.common.utils.MetaDataUtils;
import com.elnolia.game.model.bean.acc.LocalAccountList;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.game.model.manager.SqlListManager;
import com.elnolia.game.model.ui.acc.LoginPresenter;

import java.util.List;

/**
 * 账号登录Frame
 */
public class AccFrame extends BaseFrameLayout<LoginPresenter> {

    private EditText acc,psd;
    private Button loginBtn;
    private LinearLayout phone_layout,reg_layout;
    private FrameLayout loginmore;
    private TextView forget;
    private ImageView eye;
    private PopupWindow pop;
    /**
     * True while the history popup is on screen, as tracked by clickLoginMore and closePopWindow;
     * it decides whether the next tap opens or dismisses it.
     */
    private boolean isShow = false;
    /**
     * Mirrors the password field's current transformation, so the eye icon knows which way to
     * toggle.
     */
    private boolean isShowPassword = false;
    /**
     * May be null or empty; every reader checks for that, and the delete flow replaces it with a
     * fresh load from storage.
     */
    private List<LocalAccountList> localAccountList;

    private LoginHistoryAdapter mAdapter;
    private ListView mListView;

    /**
     * Filled by each createLoginMore call and read by getView right after that call, to populate a
     * row's holder.
     */
    private TextView tv_acc;
    private LinearLayout ly_close;

    /**
     * Anchor for the history popup; the popup takes its measured width, and each row's close
     * button takes its height.
     */
    private LinearLayout fl_acc;
    /**
     * The list is only stored here; the views do not exist until initView runs.
     */
    public AccFrame(Activity activity, LoginPresenter rootPresenter,List<LocalAccountList> localAccountList) {
        super(activity,rootPresenter);
        this.localAccountList = localAccountList;
    }


    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_login_acc");
    }

    @Override
    protected void initView() {
        phone_layout = rootView.findViewById(loadId("ha_ll_login_acc_phone"));
        reg_layout = rootView.findViewById(loadId("ha_ll_login_acc_register"));
        acc = rootView.findViewById(loadId("ha_et_login_acc_acc"));
        psd = rootView.findViewById(loadId("ha_et_login_acc_pass"));
        loginmore = rootView.findViewById(loadId("ha_fl_login_acc_loginMore"));
        eye = rootView.findViewById(loadId("ha_et_login_acc_eye"));
        forget = rootView.findViewById(loadId("ha_tvt_login_acc_forget"));
        loginBtn = rootView.findViewById(loadId("ha_bt_login_acc_login"));
        fl_acc = rootView.findViewById(loadId("ha_fl_acc"));
        // A step-register state of 0 hides the registration entry; any other value shows it.
        if(SDKManager.getInstance().getConfigInfo().getStepRegState() == 0){
            reg_layout.setVisibility(View.GONE);
        }else {
            reg_layout.setVisibility(View.VISIBLE);
        }

        // Reads the is_hide_phone flag from the app's manifest meta-data, defaulting to false, so
        // the phone-login entry shows unless the flag is set.
        boolean isHidePhone = MetaDataUtils.loadMetaDataValue(mActivity, "is_hide_phone", false);
        if(isHidePhone){
            phone_layout.setVisibility(View.GONE);
        }else {
            phone_layout.setVisibility(View.VISIBLE);
        }

        // All six views share this frame's onClick, which tells them apart by view id.
        loginBtn.setOnClickListener(this);
        phone_layout.setOnClickListener(this);
        reg_layout.setOnClickListener(this);
        loginmore.setOnClickListener(this);
        eye.setOnClickListener(this);
        forget.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Start masked so the eye icon and isShowPassword agree before the first click.
        hidePassword();
        // Empty defaults make setAccountPass leave both fields untouched when there is no saved
        // account.
        String username = "";
        String password = "";
        // Only the first saved entry is used for pre-filling, while the popup lists entries
        // last-first.
        if(localAccountList != null && localAccountList.size() > 0){
            username = localAccountList.get(0).getAccount();
            password = localAccountList.get(0).getPassword();
        }
        setAccountPass(username, password);

        SDKManager.getInstance().uploadEvent("4","");
    }

    @Override
    public void onClick(View v) {
        // Ids are compared after null checks on each field; a click matching none of them falls
        // through to the base class handler.
        if(phone_layout != null && v.getId() == phone_layout.getId()){
            rootPresenter.showPhone(null);
        } else if(reg_layout != null && v.getId() == reg_layout.getId()){
            rootPresenter.showReg();
        } else if(loginmore != null && v.getId() == loginmore.getId()){
            clickLoginMore();
        } else if(forget != null && v.getId() == forget.getId()) {
            rootPresenter.showOther(false);
        } else if(eye != null && v.getId() == eye.getId()) {
            if(isShowPassword){
                hidePassword();
            }else{
                showPassword();
            }
        } else if(loginBtn != null && v.getId() == loginBtn.getId()) {
            rootPresenter.login(acc.getText().toString(),psd.getText().toString());
        }else{
            super.onClick(v);
        }
    }
    /**
     * Does nothing when there are no saved accounts; otherwise the first call creates and shows
     * the popup and later calls toggle it.
     */
    private void clickLoginMore(){
        if(localAccountList == null || localAccountList.size() < 1){
            return;
        }
        // pop is null on the first open and after closePopWindow, so a fresh ListView and
        // PopupWindow are made then while the adapter is reused.
        if (pop == null) {

            if(mAdapter == null) {
                mAdapter = new LoginHistoryAdapter();
            }
            mListView = new ListView(mActivity);
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(0xfaffffff);//背景颜色
            gd.setCornerRadii(new float[]{0,0,0,0,15,15,15,15});//圆角，左上、右上、右下、左下
            gd.setStroke(1, 0xffd2d2d2); //描边颜色
            mListView.setBackground(gd);
            mListView.setDivider(new ColorDrawable(0xffc0c3c4));
            mListView.setDividerHeight(1);

            //弹出窗体宽度与账号输入框一致，高度自适应
            pop = new PopupWindow(mListView, fl_acc.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);

            mListView.setAdapter(mAdapter);

            // The popup is given a background drawable along with outside-touchable, so that
            // touches outside it dismiss the window.
            pop.setBackgroundDrawable(new ColorDrawable());
            pop.setAnimationStyle(loadStyle("HaLoginMorePopupAnimation"));
            pop.setOutsideTouchable(true);

            // Drops the list 1px below the account box, aligned to its left edge.
            pop.showAsDropDown(fl_acc, 0, 1);
            isShow = true;
        } else {
            if(isShow) {
                pop.dismiss();
                isShow = false;
            }else if(!isShow){
                pop.showAsDropDown(fl_acc, 0, 1);
                isShow = true;
            }
        }
    }
    //显示密码
    private void showPassword() {
        eye.setImageResource(loadDrawable("ha_icon_eye_open"));
        psd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        isShowPassword = true;
    }

    //隐藏密码
    private void hidePassword() {
        eye.setImageResource(loadDrawable("ha_icon_eye_close"));
        psd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        isShowPassword = false;
    }

    /**
     * A null or empty argument leaves that field as it is, so passing empty strings keeps the
     * layout's existing text and hints.
     */
    public void setAccountPass(String acctStr, String passStr){
        if(!TextUtils.isEmpty(acctStr)) {
            acc.setText(acctStr);
        }
        if(!TextUtils.isEmpty(passStr)) {
            psd.setText(passStr);
        }
    }

    /**
     * Builds one history row with horizontal weights 1:8:2 (spacer, name, close button), and
     * stores the new name view and close layout in tv_acc and ly_close for getView to pick up.
     */
    private LinearLayout createLoginMore(Context context) {
        LinearLayout layout = new LinearLayout(context);

        layout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout ly_text = new LinearLayout(context);
        ly_text.setOrientation(LinearLayout.VERTICAL);
        ly_text.setGravity(Gravity.CENTER | Gravity.LEFT);

        tv_acc = new TextView(context);
        tv_acc.setTextColor(0xc0000000);
        tv_acc.setTextSize(16);
        ly_text.addView(tv_acc);

        ly_close = createImageLayout("ha_close_little", 2.0f, context);

        layout.addView(new View(context), getLayoutParamH(1));
        layout.addView(ly_text, getLayoutParamH(8));
        // The close button gets 2/11 of the row width and 85% of the account box height; for
        // example, a 100px box gives an 85px button.
        layout.addView(ly_close, new LinearLayout.LayoutParams(0, (int) ((fl_acc.getHeight()) * 0.85), 2.0f));
        return layout;
    }
    /**
     * Centers one drawable in a vertical layout whose weight sum is size_percent + 2; with 2.0 the
     * image takes 2/4, half the height, and the rest is padding.
     */
    protected LinearLayout createImageLayout(String resName, float size_percent, Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setWeightSum(size_percent + 2f);
        ImageView iv = new ImageView(context);
        iv.setImageResource(loadDrawable(resName));
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        layout.addView(iv, getLayoutParamV(size_percent));
        return layout;
    }
    /**
     * Zero height with MATCH_PARENT width, so the weight alone splits a vertical layout.
     */
    protected LinearLayout.LayoutParams getLayoutParamV(float weight) {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, weight);
    }
    /**
     * Zero width with MATCH_PARENT height, so the weight alone splits a horizontal layout.
     */
    protected LinearLayout.LayoutParams getLayoutParamH(float weight) {
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight);
    }
    /**
     * Feeds the history popup from localAccountList in reverse order, so the last stored account
     * is the top row.
     */
    class LoginHistoryAdapter extends BaseAdapter {

        public LoginHistoryAdapter() {
        }

        @Override
        public int getCount() {
            // A null list yields an empty popup rather than an exception.
            return localAccountList == null ? 0 : localAccountList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the account entry.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is built only when none is recycled; tv_acc and ly_close point at the row
            // just created, so they must be copied into the holder before another row is built.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = createLoginMore(mActivity);

                holder.del_iv = ly_close;
                holder.account_tv = tv_acc;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (holder != null) {
                // Maps the row to the list in reverse; with 3 accounts, position 0 reads index 2
                // and position 2 reads index 0.
                int len = localAccountList.size()-1;
                if(localAccountList.get(len-position) == null){
                    // A null entry makes this row return null instead of a view.
                    return null;
                }

                final String name = localAccountList.get(len-position).getAccount();
                final String password = localAccountList.get(len-position).getPassword();

                // The row and both of its child views are given the position as their id.
                convertView.setId(position);
                holder.setId(position);

                holder.account_tv.setText(name);

                // Tapping a name copies its account and password into the fields and closes the
                // popup; because pop is cleared, the next open rebuilds it.
                holder.account_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        acc.setText(name);
                        psd.setText(password);
                        closePopWindow();
                    }
                });

                holder.del_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm dialog is not cancelable, so the user must pick confirm or
                        // cancel; only confirm deletes.
                        new AlertDialog.Builder(mActivity).setMessage("您确定要删除： " + name +"的账号信息吗？")
                                .setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SqlListManager.getInstance().deleteAccountInfo(name);
                                // Deletes the account by name, then reloads the whole list into
                                // the field the adapter reads, so notifyDataSetChanged shows the
                                // new contents.
                                localAccountList=SqlListManager.getInstance().loadAccountData();
                                if(localAccountList != null && localAccountList.size()>0){
                                    int len = localAccountList.size()-1;
                                    mAdapter.notifyDataSetChanged();
                                    // After a deletion the fields take the last stored entry,
                                    // which is the popup's top row.
                                    final String name = localAccountList.get(len).getAccount();
                                    final String password = localAccountList.get(len).getPassword();

                                    acc.setText(name);
                                    psd.setText(password);
                                }else {
                                    acc.setText("");
                                    psd.setText("");
                                    acc.setHint("请输入账号/已绑定手机");
                                    psd.setHint("请输入密码");
                                    closePopWindow();
                                }
                            }
                        }).setNegativeButton("取消", null).create().show();
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            public TextView account_tv;
            public LinearLayout del_iv;

            /**
             * Gives both views the row position as their id.
             */
            void setId(int id){
                del_iv.setId(id);
                account_tv.setId(id);
            }
        }
    }
    /**
     * Acts only while the popup is showing; it nulls pop so the next clickLoginMore builds a new
     * window.
     */
    private void closePopWindow(){
        if(isShow && pop != null){
            pop.dismiss();
            pop = null;
            isShow = false;
        }
    }
}
