/*
 * Parses the extension as JSON and passes its "position" to the view. optInt returns 0 when the
 * key is missing or not a number. A JSON parse error is caught and only printed, so no frame is
 * shown.
 */
package com.elnolia.sdk.ui.treaty;

import android.app.Activity;

import com.elnolia.common.ui.PBasePresenter;
import com.elnolia.common.utils.logger.Logger;

import org.json.JSONObject;

public class TreatyPresenter extends PBasePresenter<TreatyContract.View> implements TreatyContract.Presenter {

    public TreatyPresenter(Activity activity, TreatyContract.View view) {
        super(activity, view);
    }

    @Override
    public void initData(String extension) {
        try {
            JSONObject jsonObject = new JSONObject(extension);
            int key = jsonObject.optInt("position", 0);
            Logger.e("position:" + key);
            mView.showChildView(key);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
