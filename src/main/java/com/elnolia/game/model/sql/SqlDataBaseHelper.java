/*
 * Opens the login-account SQLite file and creates one table of account, password, token, userName,
 * signType, auto_login and insertTime, keyed by an autoincrement id.
 */
package com.elnolia.game.model.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnolia.game.model.utils.ChannelConstants;

/**
 * Function: 登录账号数据库(BaseHA.db), 表 base_ha_user_account 由 UserAccountDao 读写
 */

public class SqlDataBaseHelper extends SQLiteOpenHelper {

    public SqlDataBaseHelper(Context context) {
        super(context, ChannelConstants.SQL_NAME, null, ChannelConstants.SQL_VERSION);
    }

    /**
     * SQLiteOpenHelper calls onCreate only when it creates the file, so a change to this schema
     * never reaches an existing file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // auto_login 存 "true"/"false" 文本, insertTime 为可按文本排序的时间
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ChannelConstants.SQL_TABLE_USER_ACCOUNT_NAME + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "account TEXT, "
                + "password TEXT, "
                + "token TEXT, "
                + "userName TEXT, "
                + "signType TEXT, "
                + "auto_login TEXT DEFAULT 'false', "
                + "insertTime TEXT)");
    }

    /**
     * An empty upgrade leaves an existing table as it is, so a column added in onCreate appears
     * only in newly created files.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 目前只有版本1, 无需迁移
    }
}
