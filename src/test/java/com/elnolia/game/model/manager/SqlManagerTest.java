/*
 * Checks SqlManager and SqlListManager, the two account stores. Saving an account that already
 * exists replaces its row, and rows load newest date first. init moves accounts left in the legacy
 * preference strings into the database and then empties those strings. Each test clears both
 * singletons' instance fields so init runs afresh on the application context.
 */
package com.elnolia.game.model.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.elnolia.common.utils.SpUtils;
import com.elnolia.game.model.bean.acc.LocalAccount;
import com.elnolia.game.model.bean.acc.LocalAccountList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The account stores: upsert by account, one row per account, newest first, legacy migration. */
@RunWith(RobolectricTestRunner.class)
public class SqlManagerTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Without clearing, an instance initialised by a previous test would skip migration and
        // keep its old rows.
        for (Class<?> c : new Class<?>[]{SqlManager.class, SqlListManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void accountRowsUpsertByAccountAndListNewestFirst() {
        SqlManager sql = SqlManager.getInstance();
        sql.init(context);
        sql.saveAccountInfo(account("alice01", "t1", "2026-01-01 10:00:00"));
        sql.saveAccountInfo(account("bobby01", "t2", "2026-01-02 10:00:00"));
        // The first account is saved again with a later date and token t3. It replaces its earlier
        // row, so two rows remain and that account comes first.
        sql.saveAccountInfo(account("alice01", "t3", "2026-01-03 10:00:00"));

        List<LocalAccount> rows = sql.loadAccountData();
        assertEquals(2, rows.size());
        assertEquals("alice01", rows.get(0).getAccount());
        assertEquals("t3", rows.get(0).getToken());
        assertEquals("bobby01", rows.get(1).getAccount());

        SqlListManager list = SqlListManager.getInstance();
        list.init(context);
        list.saveAccountInfo(listRow("alice01", "pw1", "2026-01-01 10:00:00"));
        list.saveAccountInfo(listRow("bobby01", "pw2", "2026-01-02 10:00:00"));
        // The list store follows the same rule: two rows, and the repeated account's last password
        // first.
        list.saveAccountInfo(listRow("alice01", "pw3", "2026-01-03 10:00:00"));
        List<LocalAccountList> listRows = list.loadAccountData();
        assertEquals(2, listRows.size());
        assertEquals("pw3", listRows.get(0).getPassword());
    }

    @Test
    public void legacyPreferenceAccountsMoveIntoTheDatabaseOnce() {
        // Legacy format: comma-separated entries, each an account, a Base64 password and a
        // trailing number joined by colons. The list store's entries have no trailing number.
        SpUtils.put(context, "data_ha_sdk_preferences_account", "ha_game_account_info",
                "carol01:" + b64("pass01") + ":1,dave001:" + b64("pass02") + ":2");
        SpUtils.put(context, "data_ha_list_sdk_preferences_account", "ha_game_account_info_list",
                "carol01:" + b64("pass01"));

        // Migration happens inside init, so it runs on the first init after the strings were
        // written.
        SqlManager.getInstance().init(context);
        SqlListManager.getInstance().init(context);

        assertEquals("pass02", SqlManager.getInstance().getAccountInfo("dave001").getPassword());
        assertEquals(2, SqlManager.getInstance().loadAccountData().size());
        assertEquals("pass01", SqlListManager.getInstance().getAccountInfo("carol01").getPassword());
        // The default x is never returned: the legacy keys remain but hold empty strings, and a
        // removed key would have yielded x.
        assertEquals("", SpUtils.get(context, "data_ha_sdk_preferences_account", "ha_game_account_info", "x"));
        assertEquals("", SpUtils.get(context, "data_ha_list_sdk_preferences_account", "ha_game_account_info_list", "x"));
        // An unknown account returns null rather than an empty row.
        assertNull(SqlManager.getInstance().getAccountInfo("nobody"));
    }

    @Test
    public void legacyMigrationKeepsTheEntriesAfterAShortOne() {
        SpUtils.put(context, "data_ha_sdk_preferences_account", "ha_game_account_info",
                "carol01:" + b64("pass01") + ":1,erin001:" + b64("pass03") + ",dave001:" + b64("pass02") + ":2");
        SpUtils.put(context, "data_ha_list_sdk_preferences_account", "ha_game_account_info_list",
                "carol01:" + b64("pass01") + ",erin001:,dave001:" + b64("pass02"));

        SqlManager.getInstance().init(context);
        SqlListManager.getInstance().init(context);

        assertEquals(3, SqlManager.getInstance().loadAccountData().size());
        // The short entry is kept with an empty password rather than dropped, and the entry after
        // it keeps its own password.
        assertEquals("", SqlListManager.getInstance().getAccountInfo("erin001").getPassword());
        assertEquals("pass02", SqlListManager.getInstance().getAccountInfo("dave001").getPassword());
    }

    private static String b64(String s) {
        // NO_WRAP keeps the encoded password on one line inside the separated legacy string.
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static LocalAccount account(String name, String token, String date) {
        // Builds a row with a fixed password and account sign type; only account, token and date
        // vary between saves.
        LocalAccount a = new LocalAccount();
        a.setAccount(name);
        a.setUserName(name);
        a.setPassword("pw");
        a.setToken(token);
        a.setSignType("account");
        a.setDate(date);
        return a;
    }

    private static LocalAccountList listRow(String name, String password, String date) {
        LocalAccountList a = new LocalAccountList();
        a.setAccount(name);
        a.setPassword(password);
        a.setDate(date);
        return a;
    }
}
