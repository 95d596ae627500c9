/*
 * Exercises RealNameDialog in three modes: the form that gates NEWBIE's login, the form opened
 * from the float menu with a back control, and the TIP page built from a title and content JSON.
 * The gate form checks its fields locally before any identity request reaches StandInServer, and
 * once accepted it completes the login. A long tip carries a single clickable link that swaps to a
 * notice page and back, and its confirm leads into the form.
 */
package com.elnolia.game.model.ui.realname;

import static com.elnolia.game.GameTestSupport.waitFor;
import static com.elnolia.game.model.ui.UiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.elnolia.game.HASDK;
import com.elnolia.game.model.bean.operation.RealNameOperationType;
import com.elnolia.game.model.manager.UiManager;
import com.elnolia.game.model.ui.UiTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The real-name dialog: the login gate's form, the form opened from the float menu, tip and notice pages. */
@RunWith(RobolectricTestRunner.class)
public class RealNameDialogTest {
    private UiTestSupport ui;

    @Before
    public void setUp() throws Exception {
        ui = UiTestSupport.start();
    }

    @Test
    public void loginGateFormRefusesBadInputThenLogsIn() {
        HASDK.getInstance().login();
        click("ha_ll_login_phone_acc");
        type("ha_et_login_acc_acc", NEWBIE);
        type("ha_et_login_acc_pass", PASSWORD);
        click("ha_bt_login_acc_login");
        waitForDialog(RealNameDialog.class);
        // The gate hides its back control, so login cannot go on without verifying.
        assertFalse(view("ha_tv_certification_back").isShown());

        String[][] cases = {{"", "", "请输入真实姓名"}, {"abc", "", "请输入真实姓名"},
                {"王五", "", "请输入身份证号码"}, {"王五", "12345", "请输入正确的身份证号码"}};
        for (String[] c : cases) {
            type("ha_et_certification_name", c[0]);
            type("ha_et_certification_id", c[1]);
            click("ha_bt_certification_confirm");
            assertEquals(c[2], toast());
        }
        // Every bad case was refused before any identity request was sent.
        assertEquals(0, StandInServer.received("util.consumer.identity"));
        // The name field still holds 王五 from the last case, so only the ID is retyped.
        type("ha_et_certification_id", "110101199003070134");
        click("ha_bt_certification_confirm");
        waitFor("onLoginResult", () -> ui.recorder.logins.size() == 1);
        // Acceptance must give one real-name callback along with the login result.
        assertEquals(1, ui.recorder.realNames);
        assertFalse(showing(RealNameDialog.class));
    }

    @Test
    public void formOpenedWithBackCanBeLeft() throws Exception {
        ui.loginWithAccount(TESTER, PASSWORD);
        // The call the float menu's account page makes for "去认证".
        UiManager.getInstance().showRealName(ui.activity, true, 1, RealNameOperationType.Nothing, null, new JSONObject());
        // The true argument passed to showRealName shows the back control, and clicking it must
        // close the dialog.
        click("ha_tv_certification_back");
        assertFalse(showing(RealNameDialog.class));
    }

    @Test
    public void tipLinkOpensNoticeWhoseBackReturnsToTip() throws Exception {
        StringBuilder content = new StringBuilder();
        // The content is built by repeating a sentence until it reaches at least 90 characters;
        // shortTipStillShowsItsText covers a short one.
        while (content.length() < 90) {
            content.append("根据国家新闻出版署相关规定，未成年人游戏时间受限。");
        }
        JSONObject ext = new JSONObject().put("title", "健康游戏提示").put("content", content.toString());
        UiManager.getInstance().showRealName(ui.activity, false, 0, RealNameOperationType.TIP, null, ext);
        TextView tip = view("ha_realname_content");
        assertTrue(tip.getMovementMethod() instanceof LinkMovementMethod);
        // The tip must carry exactly one link and use LinkMovementMethod so that the link responds
        // to taps.
        ClickableSpan[] links = ((Spanned) tip.getText()).getSpans(0, tip.getText().length(), ClickableSpan.class);
        assertEquals(1, links.length);

        links[0].onClick(tip);
        // Lets the view changes posted by the link click run before the notice title is read.
        idle();
        assertEquals("《关于防止未成年人沉迷网络游戏的通知》", text("ha_tv_realname_agreement_title"));
        click("ha_iv_realname_agreement_back");
        assertEquals("健康游戏提示", text("ha_realname_title"));
        // Confirm on the tip page must open the certification form.
        click("ha_realname_confirm");
        assertTrue(view("ha_et_certification_name").isShown());
    }

    @Test
    public void shortTipStillShowsItsText() throws Exception {
        JSONObject ext = new JSONObject().put("title", "健康游戏提示").put("content", "请尽快完成实名认证。");
        UiManager.getInstance().showRealName(ui.activity, false, 0, RealNameOperationType.TIP, null, ext);
        // Short content must be shown exactly as given.
        assertEquals("请尽快完成实名认证。", text("ha_realname_content"));
    }
}
