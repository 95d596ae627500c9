// Stand-in for the Bramelio pay plugin's cashier screen (com.bramelio.plugin.presenter.PayMethodActivity),
// started by PayLauncher.startPayActivity with REQUEST_PARAMS / PRE_SIGN_STR. It shows the amount;
// with no wallet here, leaving it (back) reports the payment cancelled.
package com.bramelio.plugin.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bramelio.plugin.manager.route.MerchantRouteManager;
import com.bramelio.plugin.manager.route.dto.RequestParams;

public class PayMethodActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RequestParams params = (RequestParams) getIntent().getSerializableExtra("REQUEST_PARAMS");
        TextView content = new TextView(this);
        content.setText(params == null ? "支付信息缺失" : "支付金额：" + params.mhtOrderAmt + "（分）");
        setContentView(content);
    }

    @Override
    public void onBackPressed() {
        MerchantRouteManager.getInstance().callMerchantCancel();
        super.onBackPressed();
    }
}
