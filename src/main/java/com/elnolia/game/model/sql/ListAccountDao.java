/*
 * Stores the saved-account list in the SQLite table base_ha_user_account_list, one row per
 * account, each holding a password and insertTime. Every method takes its SQLiteOpenHelper from
 * the caller and returns early when the helper is null. It then opens the database, queries by
 * account, reads or writes, and closes both the cursor and the database before returning.
 * Exceptions are caught and only logged, so a caller sees no change, null, or an empty or partial
 * list rather than an error.
 */
package com.elnolia.game.model.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnolia.common.utils.logger.Logger;
import com.elnolia.game.model.bean.acc.LocalAccountList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Function: 账号列表的数据库读写, 此处逻辑和UserAccountDao大致相同
 */

public class ListAccountDao {

    /**
     * 保存用户账号密码信息到Sqlite数据库
     */
    public void saveAccountInfo(SQLiteOpenHelper mHelper, LocalAccountList account) {
        try {
            if (mHelper == null) {
                Logger.d("HA_CHANNEL2.2.1:数据库初始化失败");
                return;
            }

            ContentValues contentValues = new ContentValues();

            // account is the key that every query here matches with the bound selection account=?.
            contentValues.put("account", account.getAccount());

            contentValues.put("password", account.getPassword());

            // insertTime stores getDate() as given, and loadAccountData sorts rows by this column.
            contentValues.put("insertTime", account.getDate());

            SQLiteDatabase sqLiteDatabase = mHelper.getWritableDatabase();

            // The existence check decides between update and insert, so saving the same account
            // twice leaves one row holding the latest values.
            Cursor c = sqLiteDatabase.query("base_ha_user_account_list", null,
                    "account=?",
                    new String[]{account.getAccount()}, null, null, null);

            if (c.getCount() > 0) {
                Logger.d("HA_CHANNEL2.2.1:数据库已存在当前用户数据，更新数据");
                sqLiteDatabase.update("base_ha_user_account_list", contentValues,
                        "account=?",
                        new String[]{account.getAccount()});
            } else {
                sqLiteDatabase.insert("base_ha_user_account_list", null, contentValues);
            }
            c.close();
            // Closing the database on every call means the next call reopens it through the
            // helper.
            sqLiteDatabase.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据账号进行删除
     */
    public void deleteAccountInfo(SQLiteOpenHelper mHelper, String account) {
        try {
            if (mHelper == null) {
                Logger.d("HA_CHANNEL2.2.1:数据库初始化失败");
                return;
            }
            // A readable handle is enough for the existence check; a writable one is fetched only
            // when a matching row exists.
            SQLiteDatabase sqLiteDatabase = mHelper.getReadableDatabase();

            Cursor c = sqLiteDatabase.query("base_ha_user_account_list", null,
                    "account=?",
                    new String[]{account}, null, null, null);

            if (c.getCount() > 0) {
                // The reassigned handle is the one closed at the end of the method.
                sqLiteDatabase = mHelper.getWritableDatabase();
                int rows = sqLiteDatabase.delete("base_ha_user_account_list", "account=?",
                        new String[]{account});
                // rows is the number of rows delete removed for this account.
                Logger.d("HA_CHANNEL2.2.1:Delete Account : " + account + " status : " + rows);
            }
            c.close();
            sqLiteDatabase.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从Sqlite数据库获取用户账号密码信息
     */
    public LocalAccountList getAccountInfo(SQLiteOpenHelper mHelper, String account) {
        try {
            if (mHelper == null) {
                Logger.d("HA_CHANNEL2.2.1:数据库初始化失败");
                return null;
            }
            SQLiteDatabase sqLiteDatabase = mHelper.getReadableDatabase();

            Cursor c = sqLiteDatabase.query("base_ha_user_account_list", null,
                    "account=?",
                    new String[]{account}, null, null, null);

            // Only the first matching row is read. When nothing matches, the cursor and database
            // are closed below and null is returned.
            if (c.getCount() > 0) {
                Logger.d("getCount : " + c.getCount());

                Logger.d("getColumnNames : " + Arrays.toString(c.getColumnNames()));

                // The cursor starts before the first row, so this step is needed before any
                // getString call.
                c.moveToNext();

                LocalAccountList cacheList = new LocalAccountList();

                // getColumnIndex returns -1 for a missing column, which makes getString throw; the
                // catch then ends the call with null.
                cacheList.setAccount(c.getString(c.getColumnIndex("account")));

                cacheList.setPassword(c.getString(c.getColumnIndex("password")));

                cacheList.setDate(c.getString(c.getColumnIndex("insertTime")));

                c.close();
                sqLiteDatabase.close();
                return cacheList;
            }
            c.close();
            sqLiteDatabase.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加载用户账号密码信息
     */
    public List<LocalAccountList> loadAccountData(SQLiteOpenHelper mHelper) {
        // The list is created before the try, so the null-helper and exception paths still return
        // a list and never null.
        List<LocalAccountList> cacheList = new ArrayList<>();
        try {
            if (mHelper == null) {
                Logger.d("HA_CHANNEL2.2.1:数据库初始化失败");
                return cacheList;
            }
            SQLiteDatabase sqLiteDatabase = mHelper.getReadableDatabase();

            // With no selection, every row is returned, ordered by insertTime descending as the
            // stored values compare, so the newest comes first.
            Cursor c = sqLiteDatabase.query("base_ha_user_account_list", null,
                    null,
                    null, null, null, "insertTime desc");

            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    LocalAccountList cache = new LocalAccountList();

                    cache.setAccount(c.getString(c.getColumnIndex("account")));

                    cache.setPassword(c.getString(c.getColumnIndex("password")));

                    cache.setDate(c.getString(c.getColumnIndex("insertTime")));

                    // Skips an entry equal, by LocalAccountList's equals, to one already added,
                    // which keeps the earlier and newer row.
                    if (!cacheList.contains(cache)) {

                        cacheList.add(cache);
                    }
                }
            }
            c.close();
            sqLiteDatabase.close();

        } catch (Exception e) {
            // An exception stops the reading, and the entries collected so far are returned.
            Logger.e(e.toString());
        }

        return cacheList;
    }

    /**
     * Changes only the password of an existing row. insertTime is untouched, so the row keeps its
     * place in loadAccountData, and an account with no row is not added.
     */
    public void updateAccountPsd(SQLiteOpenHelper mHelper, String account, String psd){
        Logger.d("updateAccountAutoLoginState --> Account : " + account);

        try {
            if (mHelper == null) {
                Logger.d("数据库初始化失败");
                return;
            }
            SQLiteDatabase sqLiteDatabase = mHelper.getReadableDatabase();

            Cursor c = sqLiteDatabase.query("base_ha_user_account_list", null,
                    "account=?",
                    new String[]{account}, null, null, null);

            if (c.getCount() > 0) {
                sqLiteDatabase = mHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();

                contentValues.put("password", psd);

                int rows = sqLiteDatabase.update("base_ha_user_account_list", contentValues,
                        "account=?",
                        new String[]{account});

                // rows is how many rows the update changed, 0 or more.
                Logger.d("Update State : " + rows);
            }
            c.close();
            sqLiteDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据账号更新账号信息
     */
    public void updateAccountInfo(SQLiteOpenHelper mHelper, LocalAccountList account) {
        // The log line relies on LocalAccountList's toString.
        Logger.d("updateAccountInfo --> Account : " + account);

        try {
            if (mHelper == null) {
                Logger.d("数据库初始化失败");
                return;
            }
            SQLiteDatabase sqLiteDatabase = mHelper.getReadableDatabase();

            Cursor c = sqLiteDatabase.query("base_ha_user_account_list", null,
                    "account=?",
                    new String[]{account.getAccount()}, null, null, null);

            // Rewrites password and insertTime only when the row exists. Unlike saveAccountInfo it
            // never inserts, so an unknown account leaves the table unchanged.
            if (c.getCount() > 0) {
                sqLiteDatabase = mHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();

                contentValues.put("password", account.getPassword());

                contentValues.put("insertTime", account.getDate());

                sqLiteDatabase.update("base_ha_user_account_list", contentValues,
                        "account=?",
                        new String[]{account.getAccount()});
            }
            c.close();
            sqLiteDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
