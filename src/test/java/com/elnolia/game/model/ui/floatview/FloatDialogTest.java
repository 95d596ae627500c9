/*
 * Exercises the float menu opened by tapping the float ball after an account login, and the pages
 * it leads to: account, gifts, official account and vouchers. Each test reads texts and list rows
 * that come from StandInServer's seed data for TESTER, waiting with waitFor wherever a page loads
 * its list from the server. The paging tests drag the first row of a loaded list to trigger the
 * next page, then check the request count, the footer and that the adapter is the same instance as
 * before.
 */
package com.elnolia.game.model.ui.floatview;

import static com.elnolia.game.GameTestSupport.waitFor;
import static com.elnolia.game.model.ui.UiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.game.model.ui.UiTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The float ball after login and the pages of its menu, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FloatDialogTest {
    private UiTestSupport ui;

    @Before
    public void setUp() throws Exception {
        ui = UiTestSupport.start();
        ui.loginWithAccount(TESTER, PASSWORD);
        // Every test starts with the float menu open.
        tapFloatBall();
    }

    @Test
    public void menuShowsAccountAndAccountPageShowsItsState() {
        assertEquals("账号:" + TESTER, text("ha_acc_name"));
        // The notice count is the seed account's, formatted with the number in parentheses.
        assertEquals("通知 (2)", text("ha_acc_inf"));
        assertTrue(view("ha_buoy_ticket").isShown());      // new-account voucher on the seed account
        assertFalse(view("ha_buoy_vip").isShown());

        click("ha_buoy_acc");
        assertEquals("去更换", text("ha_buoy_acc_bind"));    // seed account has a bound phone
        assertEquals("已认证", text("ha_buoy_acc_realname"));
        // A verified account's real-name entry is not clickable, so it cannot reopen the real-name
        // form.
        assertFalse(view("ha_buoy_acc_realname").isClickable());
        click("ha_buoy_acc_close");
        assertTrue(view("ha_buoy_gift").isShown());
    }

    @Test
    public void giftListGetsCodeAndCopiesIt() {
        click("ha_buoy_gift");
        ListView list = view("ha_buoy_gift_list");
        // The adapter count includes footer views, so 3 gifts are expected on top of however many
        // footers are attached.
        waitFor("gift list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3 + list.getFooterViewsCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("新手礼包", ((TextView) row.findViewById(id("ha_gift_name"))).getText().toString());
        TextView get = row.findViewById(id("ha_gift_get"));
        assertEquals("领取", get.getText().toString());
        // Claiming a gift opens the code page, whose code and name are read next.
        get.performClick();

        waitFor("gift code", () -> has("ha_buoy_gift_show_content"));
        String code = text("ha_buoy_gift_show_content");
        assertTrue(code.startsWith("NEW"));
        assertEquals("新手礼包", text("ha_buoy_gift_show_name"));
        click("ha_buoy_gift_show_copy");
        assertEquals("复制成功", toast());
        ClipboardManager cm = (ClipboardManager) ui.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, cm.getText().toString());

        // Going back reloads the list, and the first gift now shows as claimed.
        click("ha_buoy_gift_show_back");
        ListView again = view("ha_buoy_gift_list");
        waitFor("gift list again", () -> again.getAdapter() != null && again.getAdapter().getCount() > 0);
        View first = again.getAdapter().getView(0, null, again);
        assertEquals("已领取", ((TextView) first.findViewById(id("ha_gift_get"))).getText().toString());
    }

    @Test
    public void officialAccountPageNamesTheAccount() {
        click("ha_buoy_taiyiss");
        assertTrue(text("ha_buoy_ggh_txt").startsWith("请认准官方唯一微信公众号：示例游戏"));
        assertEquals("V2.2.1", text("ha_buoy_ggh_version"));
        click("ha_buoy_ggh_close");
        assertTrue(view("ha_buoy_taiyiss").isShown());
    }

    @Test
    public void officialAccountPageWithoutConfiguredNameShowsTheFixedOne() {
        // The configured name is cleared before the page opens, and the text must still begin with
        // the fixed prefix.
        SDKManager.getInstance().getConfigInfo().setWechatName(null);
        click("ha_buoy_taiyiss");
        assertTrue(text("ha_buoy_ggh_txt").startsWith("请认准官方唯一微信公众号："));
        assertEquals("V2.2.1", text("ha_buoy_ggh_version"));
    }

    @Test
    public void voucherPageListsTheAccountsVouchers() {
        click("ha_buoy_ticket");
        ListView list = view("ha_buoy_ticket_list");
        waitFor("voucher list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // A single voucherList request for the first page; the header names the user, and amounts
        // are shown with two decimals.
        assertEquals(1, StandInServer.received("util.consumer.voucherList"));
        assertEquals("您好，用户" + TESTER + "！以下是您的回流红包详情：", text("ha_buoy_ticket_txt"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("10.00", ((TextView) row.findViewById(id("ticket_lines_text"))).getText().toString());
        assertEquals("0.00", ((TextView) row.findViewById(id("ticket_balance_text"))).getText().toString());
    }

    @Test
    public void voucherListStillScrollsAfterTheLastPageAndKeepsItsAdapter() {
        click("ha_buoy_ticket");
        ListView list = view("ha_buoy_ticket_list");
        // A laid-out child row is needed, not just an adapter, because drag() reads child 0's
        // position.
        waitFor("voucher list", () -> list.getAdapter() != null && list.getChildCount() > 0);
        Object first = list.getAdapter();
        drag(list);
        waitFor("second page", () -> StandInServer.received("util.consumer.voucherList") == 2);
        // Reaching the end of the list removes the loading footer, yet the adapter must stay the
        // same instance, not be replaced by a new one.
        waitFor("the footer removed at the end of the list", () -> list.getFooterViewsCount() == 0);
        assertSame(first, list.getAdapter());
    }

    @Test
    public void giftListKeepsItsAdapterWhenTheNextPageArrives() {
        click("ha_buoy_gift");
        ListView list = view("ha_buoy_gift_list");
        waitFor("gift list", () -> list.getAdapter() != null && list.getChildCount() > 0);
        Object first = list.getAdapter();
        drag(list);
        waitFor("second page", () -> StandInServer.received("util.gift.giftlist") == 2);
        idle();
        assertSame(first, list.getAdapter());
        // The count of 3, with the same adapter, matches the first page's three gifts with no
        // footer counted.
        assertEquals(3, list.getAdapter().getCount());
    }

    /** A finger drag over the list's first row, slow enough to end without a fling. */
    private static void drag(ListView list) {
        // Press at the row's centre, move 60 px up over 500 ms, and release 500 ms later without
        // moving, so the gesture scrolls but ends too slowly to fling.
        View row = list.getChildAt(0);
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - 60, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - 60, 0));
    }
}
