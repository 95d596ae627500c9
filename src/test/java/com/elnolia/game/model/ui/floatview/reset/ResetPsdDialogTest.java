/*
 * Tests the change-password dialog reached from float menu, account page, then change; setUp walks
 * that path and waits for ResetPsdDialog. A valid new password entered twice is saved, logs the
 * player out and reopens LoginDialog with the new password filled in. Invalid or mismatched pairs
 * are refused locally with a toast and never send an updatePassword request.
 */
package com.elnolia.game.model.ui.floatview.reset;

import static com.elnolia.game.GameTestSupport.waitFor;
import static com.elnolia.game.model.ui.UiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;

import com.elnolia.game.model.manager.SqlListManager;
import com.elnolia.game.model.ui.UiTestSupport;
import com.elnolia.game.model.ui.acc.LoginDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Float menu → account → change password. */
@RunWith(RobolectricTestRunner.class)
public class ResetPsdDialogTest {
    private UiTestSupport ui;

    @Before
    public void setUp() throws Exception {
        ui = UiTestSupport.start();
        ui.loginWithAccount(TESTER, PASSWORD);
        tapFloatBall();
        click("ha_buoy_acc");
        click("ha_buoy_acc_change");
        waitForDialog(ResetPsdDialog.class);
    }

    @Test
    public void newPasswordIsSetThenLoginOpensWithIt() {
        // The eye toggle switches the field to visible text, which the
        // HideReturnsTransformationMethod check confirms.
        click("ha_iv_new_pass_eye1");
        assertTrue(((EditText) view("ha_et_new_pass_new_pass")).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        type("ha_et_new_pass_new_pass", "newpass12");
        type("ha_et_new_pass_new_pass_ag", "newpass12");
        click("ha_bt_new_pass_confirm");

        // Success logs out once, stores the new password in SqlListManager and prefills it on the
        // login account page; logging in with it yields the second login.
        waitForDialog(LoginDialog.class);
        assertEquals("密码重置成功", toast());
        assertEquals(1, ui.recorder.logouts);
        assertEquals("newpass12", SqlListManager.getInstance().getAccountInfo(TESTER).getPassword());
        assertEquals("newpass12", text("ha_et_login_acc_pass"));
        click("ha_bt_login_acc_login");
        waitFor("login with new password", () -> ui.recorder.logins.size() == 2);
    }

    @Test
    public void refusesBadOrDifferentPasswords() {
        // Rows, checked in turn: a 5-character password, a 3-character confirmation, and two valid
        // but different passwords.
        String[][] cases = {{"12345", "12345", "密码应为6-12个字符，区分大小写"},
                {"newpass12", "abc", "密码应为6-12个字符，区分大小写"},
                {"newpass12", "newpass13", "两次输入的密码不一致"}};
        for (String[] c : cases) {
            type("ha_et_new_pass_new_pass", c[0]);
            type("ha_et_new_pass_new_pass_ag", c[1]);
            click("ha_bt_new_pass_confirm");
            assertEquals(c[2], toast());
        }
        // None of the rows reached the server.
        assertEquals(0, StandInServer.received("util.consumer.updatePassword"));
        // Back closes the dialog instead of returning to another page.
        click("ha_tv_new_pass_back");
        assertFalse(showing(ResetPsdDialog.class));
    }
}
