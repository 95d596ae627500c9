/*
 * Shows one gift's code, title and description in the floating panel, read from the JSON string
 * given to the constructor. initView looks up the views and makes this frame their click listener.
 * initData then parses the JSON and fills the texts, so initView must have run first. Clicks go
 * back through the presenter: close returns to the floating ball, back returns to the gift list,
 * and copy puts the displayed code on the clipboard.
 */
package com.elnolia.game.model.ui.floatview.frame.gift;

import android.app.Activity;
import android.content.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolia.common.ui.BaseFrameLayout;
import com.elnolia.game.model.ui.floatview.FloatPresenter;

import org.json.JSONObject;

/**
 * 悬浮球页面
 */

public class FloatGiftDetailFrame extends BaseFrameLayout<FloatPresenter> {

    /**
     * 控件
     */
    private ImageView close;

    private ImageView back;

    private TextView name;

    private TextView dec;

    private TextView content;

    private TextView copy;

    private String cdk = "";

    private String title = "";

    private String description = "";

    private String extension = "";

    /**
     * extension is kept as raw JSON text and is parsed only later, in initData.
     */
    public FloatGiftDetailFrame(Activity activity, FloatPresenter rootPresenter, String extension) {
        super(activity, rootPresenter);
        this.extension = extension;
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_float_gift_show");
    }

    @Override
    protected void initView() {
        close = rootView.findViewById(loadId("ha_buoy_gift_show_close"));
        back = rootView.findViewById(loadId("ha_buoy_gift_show_back"));
        name = rootView.findViewById(loadId("ha_buoy_gift_show_name"));
        dec = rootView.findViewById(loadId("ha_buoy_gift_show_dec"));
        content = rootView.findViewById(loadId("ha_buoy_gift_show_content"));
        copy = rootView.findViewById(loadId("ha_buoy_gift_show_copy"));

        close.setOnClickListener(this);
        back.setOnClickListener(this);
        copy.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        try {
            // Invalid or null JSON makes this constructor throw, and the catch below then leaves
            // all three texts as the layout set them. Missing keys do not throw, because optString
            // returns an empty string for them.
            JSONObject jsonObject = new JSONObject(extension);
            cdk = jsonObject.optString("cdk");
            title = jsonObject.optString("title");
            description = jsonObject.optString("description");
            content.setText(cdk);
            name.setText(title);
            dec.setText(description);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        //关闭
        if (close != null && v.getId() == close.getId()) {
            rootPresenter.showFloat();
            return;
        }
        //返回
        if (back != null && v.getId() == back.getId()) {
            rootPresenter.showFloatGift();
            return;
        }
        //复制
        if (copy != null && v.getId() == copy.getId()){
            // Copies the trimmed text the view shows rather than the cdk field, so an empty code
            // or a failed parse leads to the no-code toast.
            String contentTxt = content.getText().toString().trim();
            if(TextUtils.isEmpty(contentTxt)){
                toastMessage("暂无可复制礼包码");
                return;
            }
            ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Activity.CLIPBOARD_SERVICE);
            cmb.setText(contentTxt);
            toastMessage("复制成功");
            return;
        }
        // Clicks on any other view go to the base class handling.
        super.onClick(v);
    }

}
