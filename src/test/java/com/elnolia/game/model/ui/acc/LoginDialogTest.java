/*
 * Drives the login dialog page by page through the UiTestSupport helpers, with a fresh SDK and
 * server for each test. Most checks pair the toast or field text the dialog shows with
 * StandInServer's per-action request counts, proving that input the dialog refuses never reaches
 * the server. Other checks follow side effects: accounts stored in SqlListManager, the
 * RealNameDialog that new accounts land in, the clipboard, and the popup history list.
 */
package com.elnolia.game.model.ui.acc;

import static com.elnolia.game.GameTestSupport.waitFor;
import static com.elnolia.game.model.ui.UiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnolia.game.HASDK;
import com.elnolia.game.model.manager.SqlListManager;
import com.elnolia.game.model.ui.UiTestSupport;
import com.elnolia.game.model.ui.realname.RealNameDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** The login dialog's pages, opened by HASDK.login() and worked by clicks against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    private UiTestSupport ui;

    @Before
    public void setUp() throws Exception {
        ui = UiTestSupport.start();
    }

    @Test
    public void accountLoginReachesOnLoginResult() {
        assertEquals(TESTER, ui.loginWithAccount(TESTER, PASSWORD).getUsername());
        // Exactly one signin request, and SqlListManager keeps the password for that account
        // afterwards.
        assertEquals(1, StandInServer.received("util.consumer.signin"));
        assertEquals(PASSWORD, SqlListManager.getInstance().getAccountInfo(TESTER).getPassword());
    }

    @Test
    public void accountFormRefusesBadInputWithoutRequest() {
        HASDK.getInstance().login();
        click("ha_ll_login_phone_acc");
        // Each row holds an account, a password and the expected toast, and each breaks one rule:
        // empty account, empty password, account containing '!', a 5-character password, and an
        // account equal to its password. The first row also shows the empty-account check comes
        // before the password checks.
        String[][] cases = {
                {"", "x", "请输入账号"},
                {"tester01", "", "请输入密码"},
                {"bad_name!", "test1234", "账号应为6—12个数字，字母或下划线"},
                {"tester01", "12345", "密码应为6-12个字符，区分大小写"},
                {"same1234", "same1234", "账号和密码不能一致"}};
        for (String[] c : cases) {
            type("ha_et_login_acc_acc", c[0]);
            type("ha_et_login_acc_pass", c[1]);
            click("ha_bt_login_acc_login");
            // Read right after the click without waiting, so each refusal has to be raised locally
            // on the click's own idle.
            assertEquals(c[2], toast());
        }
        // Only a wrong password is left, so this request reaches the server and its answer arrives
        // later, hence waitForToast. The signin count then being 1 proves the five rows above sent
        // nothing.
        type("ha_et_login_acc_pass", "wrong999");
        type("ha_et_login_acc_acc", TESTER);
        click("ha_bt_login_acc_login");
        waitForToast("账号或密码错误");
        assertEquals(1, StandInServer.received("util.consumer.signin"));
    }

    @Test
    public void historyDropdownFillsAndDeletesAccount() {
        ui.loginWithAccount(TESTER, PASSWORD);
        HASDK.getInstance().logout();
        HASDK.getInstance().login();        // cached account: auto-login dialog, then "切换账号"
        // clickNow, because an idle here would let the auto-login countdown finish and sign in
        // before the switch.
        clickNow("switchAcc");
        click("ha_ll_login_phone_acc");
        assertEquals(TESTER, text("ha_et_login_acc_acc"));
        // Clearing the field makes it observable that picking the history row fills it back in.
        type("ha_et_login_acc_acc", "");

        click("ha_fl_login_acc_loginMore");
        // The dropdown is a PopupWindow, so it is read from the application's shadow rather than
        // through dialog().
        PopupWindow pop = shadowOf(ui.activity.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView list = (ListView) pop.getContentView();
        View row = list.getAdapter().getView(0, null, list);
        // Relies on the row layout: child 1 is a group whose first child holds the account name,
        // and child 2 is the delete control used below.
        TextView name = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) row).getChildAt(1)).getChildAt(0);
        assertEquals(TESTER, name.getText().toString());
        // Picking the name fills both the account field and the stored password, as the next two
        // assertions read.
        name.performClick();
        assertEquals(TESTER, text("ha_et_login_acc_acc"));
        assertEquals(PASSWORD, text("ha_et_login_acc_pass"));

        click("ha_fl_login_acc_loginMore");
        row = ((ListView) shadowOf(ui.activity.getApplication()).getLatestPopupWindow().getContentView()).getAdapter().getView(0, null, list);
        ((android.view.ViewGroup) row).getChildAt(2).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要删除： " + TESTER + "的账号信息吗？", shadowOf(ask).getMessage().toString());
        // Confirming removes the account from SqlListManager and empties the account field.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(SqlListManager.getInstance().getAccountInfo(TESTER));
        assertEquals("", text("ha_et_login_acc_acc"));
    }

    @Test
    public void registerNeedsTreatyThenRegistersAndOpensRealName() {
        shadowOf(ui.activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        HASDK.getInstance().login();
        click("ha_ll_login_phone_register");
        // The register page comes prefilled with a generated account of 6 to 12 letters and digits
        // and a password that differs from it.
        String user = text("ha_et_register_acc");
        assertTrue(user.matches("[A-Za-z0-9]{6,12}"));
        assertFalse(user.equals(text("ha_et_register_pass")));
        assertTrue(text("ha_treaty_tv").contains("《隐私政策》"));

        click("ha_bt_register_register");
        // With the treaty box unticked the click stops locally: a toast, and no signup request.
        assertEquals("请先同意协议", toast());
        assertEquals(0, StandInServer.received("util.consumer.signup"));

        click("ha_treaty_img");
        click("ha_bt_register_register");
        // A fresh account has no real-name record, so registration logs in as the generated user
        // and then opens RealNameDialog.
        waitForDialog(RealNameDialog.class);   // new account without real name: the login gate's form
        assertEquals(1, StandInServer.received("util.consumer.signup"));
        assertEquals(user, currentUser());
        assertNotNull(view("ha_et_certification_name"));
    }

    @Test
    public void phoneCodeLoginWithTheSentCode() {
        String phone = "13900000077";
        HASDK.getInstance().login();
        type("ha_et_login_phone_phone", phone);
        click("ha_bt_login_phone_auth");
        waitForToast("短信验证码已发送至您手机\n请注意查收");
        // Once sent, the auth button turns into a countdown that ends with the validity suffix and
        // stays disabled.
        waitFor("countdown", () -> text("ha_bt_login_phone_auth").endsWith("秒内有效"));
        assertFalse(view("ha_bt_login_phone_auth").isEnabled());

        // smsCode returns the code the server issued for this phone, so the test needs no real
        // message.
        type("ha_et_login_phone_auth", StandInServer.smsCode(phone));
        click("ha_bt_login_phone_login");
        // The treaty is checked at login time, after a valid code has been entered.
        assertEquals("请先同意协议", toast());
        click("ha_treaty_img");
        click("ha_bt_login_phone_login");
        waitForDialog(RealNameDialog.class);   // first sms login registers the phone, no real name yet
        assertEquals(phone, currentUser());
    }

    @Test
    public void phoneFormsRefuseBadInput() {
        HASDK.getInstance().login();
        click("ha_bt_login_phone_auth");
        assertEquals("请输入手机号", toast());
        // Ten digits starting with 2 fails the phone format check.
        type("ha_et_login_phone_phone", "2390000007");
        click("ha_bt_login_phone_auth");
        assertEquals("请输入正确的手机号", toast());
        // Ticking the treaty first means the missing-code check is the one that fires.
        click("ha_treaty_img");
        type("ha_et_login_phone_phone", "13900000077");
        click("ha_bt_login_phone_login");
        assertEquals("请输入验证码", toast());

        type("ha_et_login_phone_phone", "");
        click("ha_tvt_login_phone_nocode");
        click("ha_bt_phone_nocode_send");
        assertEquals("请输入手机后再获取验证码", toast());
        // None of the refusals above, including the voice page's empty phone, sent an sms code
        // request.
        assertEquals(0, StandInServer.received("util.consumer.smsCode"));
    }

    @Test
    public void voiceCodePageSendsAndGoesBack() {
        String phone = "13900000078";
        HASDK.getInstance().login();
        type("ha_et_login_phone_phone", phone);
        click("ha_tvt_login_phone_nocode");
        click("ha_bt_phone_nocode_send");
        // The voice page requests a code as well, and the server records one for the phone.
        waitForToast("短信验证码已通过语音发送到您手机\n请注意查收");
        assertNotNull(StandInServer.smsCode(phone));
        waitFor("voice countdown", () -> text("ha_bt_phone_nocode_send").startsWith("再次接收语音验证码("));

        // Closing the voice page returns to the phone page, whose login button is shown again.
        click("ha_phone_nocode_colse");
        assertTrue(view("ha_bt_login_phone_login").isShown());
    }

    @Test
    public void otherWaysPageCopiesContactAndGoesBack() {
        HASDK.getInstance().login();
        click("ha_ll_login_phone_acc");
        click("ha_tvt_login_acc_forget");
        ListView list = view("ha_list_other");
        View row = list.getAdapter().getView(0, null, list);
        // The first row of the other-ways list is the customer-service contact; tapping its
        // content copies the number to the clipboard and toasts it.
        assertEquals("客服QQ:", ((TextView) row.findViewById(id("ha_et_other_name"))).getText().toString());
        row.findViewById(id("ha_et_other_content")).performClick();
        ClipboardManager cm = (ClipboardManager) ui.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800012345", cm.getText().toString());
        assertEquals("已复制800012345于剪切板中！", toast());

        // Back returns to the account page rather than closing the dialog.
        click("ha_tv_other_back");
        assertNotNull(view("ha_bt_login_acc_login"));
    }
}
