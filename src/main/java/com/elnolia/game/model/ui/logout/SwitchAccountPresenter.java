/*
 * Resets the signed-in state when the player confirms a switch. It removes the stored account
 * record, blanks the login fields held in the SDK config, tells the game through onSwitchResult,
 * and detaches.
 */
package com.elnolia.game.model.ui.logout;

import android.app.Activity;

import com.elnolia.common.ui.PBasePresenter;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.game.model.manager.SqlManager;

public class SwitchAccountPresenter extends PBasePresenter<SwitchAccountContract.View> implements SwitchAccountContract.Presenter {

    public SwitchAccountPresenter(Activity mActivity, SwitchAccountContract.View mView) {
        super(mActivity, mView);
    }

    @Override
    public void switchAccount() {
        SqlManager.getInstance().deleteAccountInfo();
        SDKManager.getInstance().getConfigInfo().setCode("");
        SDKManager.getInstance().getConfigInfo().setToken("");
        SDKManager.getInstance().getConfigInfo().setUser_name("");
        SDKManager.getInstance().getConfigInfo().setLoginType("");
        // The callback fires only after the fields are blanked, so anything reading the config
        // from this callback on sees cleared login values.
        SDKManager.getInstance().onSwitchResult();
        onDetached();
    }
}
