/*
 * Covers the confirm dialogs behind HASDK.exitGame and switchAccount, clicking their buttons
 * through UiTestSupport while ui.recorder counts the listener callbacks each button produces.
 */
package com.elnolia.game.model.ui.logout;

import static com.elnolia.game.model.ui.UiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.elnolia.game.HASDK;
import com.elnolia.game.model.manager.SqlManager;
import com.elnolia.game.model.ui.UiTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HASDK.exitGame and switchAccount: their confirm dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ExitSwitchDialogTest {
    private UiTestSupport ui;

    @Before
    public void setUp() throws Exception {
        ui = UiTestSupport.start();
    }

    @Test
    public void exitDialogCancelsOrExits() {
        HASDK.getInstance().exitGame(ui.activity);
        assertEquals("是否退出游戏？", text("ha_content"));
        // Cancel must close the dialog without an exit callback; the dialog is then shown again so
        // that confirm can be checked alone.
        click("ha_btn_cancel");
        assertFalse(showing(ExitDialog.class));
        assertEquals(0, ui.recorder.exits);

        HASDK.getInstance().exitGame(ui.activity);
        click("ha_btn_confirm");
        // Exactly one exit is counted, so the earlier cancel added none.
        assertEquals(1, ui.recorder.exits);
    }

    @Test
    public void switchDialogForgetsAutoLoginAndReportsSwitch() {
        // Logging in first gives an account whose saved SqlManager row the confirm must remove, so
        // no auto-login is left.
        ui.loginWithAccount(TESTER, PASSWORD);
        HASDK.getInstance().switchAccount();
        assertEquals("切换账号", text("ha_title"));
        click("ha_btn_confirm");
        assertEquals(1, ui.recorder.switches);
        assertNull(SqlManager.getInstance().getAccountInfo(TESTER));
        assertFalse(showing(SwitchAccountDialog.class));
    }
}
