/*
 * Stores full login records in base_ha_user_account, one row per account, with account, password,
 * token, userName, signType, an auto_login flag and insertTime. It follows the same pattern as
 * ListAccountDao: each call takes the caller's SQLiteOpenHelper, runs a query, writes or reads,
 * closes the cursor and database, and swallows exceptions. auto_login is kept as the text true or
 * false and turned back into a boolean when read.
 */
package com.elnolia.game.model.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnolia.common.utils.logger.Logger;
import com.elnolia.game.model.bean.acc.LocalAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserAccountDao {

    /**
     * 保存用户账号密码信息到Sqlite数据库
     */
    public void saveAccountInfo(SQLiteOpenHelper mHelper, LocalAccount account) {
        try {
            if (mHelper == null) {
                Logger.d("HA_CHANNEL2.2.1:数据库初始化失败");
                return;
            }

            ContentValues contentValues = new ContentValues();

            contentValues.put("account", account.getAccount());

            contentValues.put("password", account.getPassword());

            contentValues.put("token", account.getToken());

            contentValues.put("userName", account.getUserName());

            contentValues.put("signType", account.getSignType());

            // The flag is stored as the text "true" or "false"; the readers lowercase it and
            // compare it with "true", so any other text reads back as false.
            if (account.isAutoLogin()) {
                contentValues.put("auto_login", "true");
            } else {
                contentValues.put("auto_login", "false");
            }

            contentValues.put("insertTime", account.getDate());

            SQLiteDatabase sqLiteDatabase = mHelper.getWritableDatabase();

            // The existence check decides between update and insert, and an update replaces all
            // seven columns, token and auto_login included.
            Cursor c = sqLiteDatabase.query("base_ha_user_account", null,
                    "account=?",
                    new String[]{account.getAccount()}, null, null, null);

            if (c.getCount() > 0) {
                Logger.d("HA_CHANNEL2.2.1:数据库已存在当前用户数据，更新数据");
                sqLiteDatabase.update("base_ha_user_account", contentValues,
                        "account=?",
                        new String[]{account.getAccount()});
            } else {
                sqLiteDatabase.insert("base_ha_user_account", null, contentValues);
            }
            c.close();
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
            SQLiteDatabase sqLiteDatabase = mHelper.getReadableDatabase();

            Cursor c = sqLiteDatabase.query("base_ha_user_account", null,
                    "account=?",
                    new String[]{account}, null, null, null);

            // The writable handle is fetched only when a matching row exists, and the reassigned
            // handle is the one closed below.
            if (c.getCount() > 0) {
                sqLiteDatabase = mHelper.getWritableDatabase();
                int rows = sqLiteDatabase.delete("base_ha_user_account", "account=?",
                        new String[]{account});
                Logger.d("HA_CHANNEL2.2.1:Delete Account : " + account + " status : " + rows);
            }
            c.close();
            sqLiteDatabase.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除所有账户信息
     */
    public void deleteAccountInfo(SQLiteOpenHelper mHelper) {
        try {
            if (mHelper == null) {
                Logger.d("HA_CHANNEL2.2.1:数据库初始化失败");
                return;
            }
            SQLiteDatabase sqLiteDatabase = mHelper.getReadableDatabase();

            // All rows are counted only so that the delete is skipped on an empty table.
            Cursor c = sqLiteDatabase.query("base_ha_user_account", null, null,
                    null, null, null, null);

            if (c.getCount() > 0) {
                sqLiteDatabase = mHelper.getWritableDatabase();
                // A null where clause deletes every row, and delete returns how many were removed.
                int rows = sqLiteDatabase.delete("base_ha_user_account", null, null);
                Logger.d("HA_CHANNEL2.2.1:Delete Account : " + " status : " + rows);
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
    public LocalAccount getAccountInfo(SQLiteOpenHelper mHelper, String account) {
        try {
            if (mHelper == null) {
                Logger.d("HA_CHANNEL2.2.1:数据库初始化失败");
                return null;
            }
            SQLiteDatabase sqLiteDatabase = mHelper.getReadableDatabase();

            Cursor c = sqLiteDatabase.query("base_ha_user_account", null,
                    "account=?",
                    new String[]{account}, null, null, null);

            // Only the first matching row is read; when none matches, null is returned after
            // closing.
            if (c.getCount() > 0) {
                c.moveToNext();

                LocalAccount localAccount = new LocalAccount();

                localAccount.setAccount(c.getString(c.getColumnIndex("account")));

                localAccount.setPassword(c.getString(c.getColumnIndex("password")));

                localAccount.setToken(c.getString(c.getColumnIndex("token")));

                localAccount.setUserName(c.getString(c.getColumnIndex("userName")));

                localAccount.setSignType(c.getString(c.getColumnIndex("signType")));

                // A null auto_login value makes toLowerCase throw, so the catch returns null
                // instead of a partly filled account.
                localAccount.setAutoLogin(c.getString(c.getColumnIndex("auto_login")).toLowerCase(Locale.ROOT).equals("true"));

                localAccount.setDate(c.getString(c.getColumnIndex("insertTime")));

                c.close();
                sqLiteDatabase.close();
                return localAccount;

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
    public List<LocalAccount> loadAccountData(SQLiteOpenHelper mHelper) {
        // The list is created before the try, so every path returns a list and never null.
        List<LocalAccount> cacheList = new ArrayList<>();
        try {
            if (mHelper == null) {
                Logger.d("HA_CHANNEL2.2.1:数据库初始化失败");
                return cacheList;
            }
            SQLiteDatabase sqLiteDatabase = mHelper.getReadableDatabase();

            // Every row is returned, newest insertTime first, as the stored values compare.
            Cursor c = sqLiteDatabase.query("base_ha_user_account", null,
                    null,
                    null, null, null, "insertTime desc");

            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    LocalAccount cache = new LocalAccount();

                    cache.setAccount(c.getString(c.getColumnIndex("account")));

                    cache.setPassword(c.getString(c.getColumnIndex("password")));

                    cache.setToken(c.getString(c.getColumnIndex("token")));

                    // If auto_login is null here, the exception ends the loop and the accounts
                    // read so far are returned.
                    cache.setAutoLogin(c.getString(c.getColumnIndex("auto_login")).toLowerCase(Locale.ROOT).equals("true"));

                    cache.setUserName(c.getString(c.getColumnIndex("userName")));

                    cache.setSignType(c.getString(c.getColumnIndex("signType")));

                    cache.setDate(c.getString(c.getColumnIndex("insertTime")));



                    // Duplicates are judged by LocalAccount's equals, and the first, newest one is
                    // kept.
                    if (!cacheList.contains(cache)) {

                        cacheList.add(cache);
                    }
                }
            }
            c.close();
            sqLiteDatabase.close();

        } catch (Exception e) {
            Logger.e(e.toString());
        }

        return cacheList;
    }


}
