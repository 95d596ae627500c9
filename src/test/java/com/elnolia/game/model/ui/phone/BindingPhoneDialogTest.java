/*
 * Tests the phone dialog opened from the float menu's account page against StandInServer, which
 * reveals the SMS code it sent through smsCode(phone) and counts requests per method through
 * received. An account without a phone gets the bind form; TESTER, bound to TESTER_PHONE, gets a
 * verify page first and then a change form. Both flows must end with a success toast and the
 * dialog closed.
 */
package com.elnolia.game.model.ui.phone;

import static com.elnolia.game.GameTestSupport.waitFor;
import static com.elnolia.game.model.ui.UiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.game.model.ui.UiTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Float menu → account → bind a phone, or verify the old phone and change it. */
@RunWith(RobolectricTestRunner.class)
public class BindingPhoneDialogTest {
    /** Seed account with real name and no phone. */
    private static final String MINOR = "minor001";
    private UiTestSupport ui;

    @Before
    public void setUp() throws Exception {
        ui = UiTestSupport.start();
    }

    /**
     * Log in, float ball, account entry, bind entry: each click opens the view the next one needs.
     */
    private void openFromFloatMenu(String user) throws Exception {
        ui.loginWithAccount(user, PASSWORD);
        tapFloatBall();
        click("ha_buoy_acc");
        click("ha_buoy_acc_bind");
        waitForDialog(BindingPhoneDialog.class);
    }

    @Test
    public void bindsPhoneWithSentCode() throws Exception {
        openFromFloatMenu(MINOR);
        String phone = "13900000100";
        type("ha_et_bind_phone_phone", phone);
        click("ha_bt_bind_phone_auth");
        waitForToast("验证码发送成功");
        // Once the code is sent, the auth button's text turns into a countdown ending in "秒内有效".
        waitFor("countdown", () -> text("ha_bt_bind_phone_auth").endsWith("秒内有效"));
        type("ha_et_bind_phone_auth", StandInServer.smsCode(phone));
        click("ha_tv_bind_phone_bind");
        waitForToast("绑定手机成功");
        assertEquals("1", SDKManager.getInstance().getCurrentLoginAccount().getIsBindMobile());
        assertFalse(showing(BindingPhoneDialog.class));
    }

    @Test
    public void bindFormRefusesBadInput() throws Exception {
        openFromFloatMenu(MINOR);
        // Each row holds a phone, a code and the expected toast: an empty phone, a ten-digit
        // number starting with 2, an empty code and a code with a letter.
        String[][] cases = {{"", "1", "请输入手机号"}, {"2390000010", "1", "请输入正确的手机号"},
                {"13900000100", "", "请输入验证码"}, {"13900000100", "12a4", "请输入正确的验证码"}};
        for (String[] c : cases) {
            type("ha_et_bind_phone_phone", c[0]);
            type("ha_et_bind_phone_auth", c[1]);
            click("ha_tv_bind_phone_bind");
            assertEquals(c[2], toast());
        }
        // All four were refused locally, so no bind request reached the server.
        assertEquals(0, StandInServer.received("util.consumer.bindNumber"));
        click("ha_tv_bind_phone_cancel");
        assertFalse(showing(BindingPhoneDialog.class));
    }

    @Test
    public void verifiesOldPhoneThenChangesIt() throws Exception {
        openFromFloatMenu(TESTER);                // bound seed account: verify page first
        type("ha_et_unbind_phone_phone", TESTER_PHONE);
        click("ha_bt_unbind_phone_auth");
        waitForToast("验证码发送成功");
        type("ha_et_unbind_phone_auth", StandInServer.smsCode(TESTER_PHONE));
        click("ha_tv_unbind_phone_bind");
        // A verified old phone replaces the verify form with the change form in the same dialog.
        waitFor("change page", () -> has("ha_et_change_phone_phone"));

        String phone = "13900000101";
        type("ha_et_change_phone_phone", phone);
        click("ha_bt_change_phone_auth");
        waitFor("second countdown", () -> text("ha_bt_change_phone_auth").endsWith("秒内有效"));
        type("ha_et_change_phone_auth", StandInServer.smsCode(phone));
        click("ha_tv_change_phone_bind");
        waitForToast("手机换绑成功");
        // Exactly one change request reached the server.
        assertEquals(1, StandInServer.received("util.consumer.changeUserMobile"));
        assertFalse(showing(BindingPhoneDialog.class));
    }
}
