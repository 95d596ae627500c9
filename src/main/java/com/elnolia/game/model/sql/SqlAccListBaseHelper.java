/*
 * Opens the account-list SQLite file and creates its single table the first time, with rows of
 * account, password and insertTime under an autoincrement id.
 */
package com.elnolia.game.model.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnolia.game.model.utils.ChannelConstants;

/**
 * Function: 账号列表数据库(BaseHAAuto.db), 表 base_ha_user_account_list 由 ListAccountDao 读写
 */

public class SqlAccListBaseHelper extends SQLiteOpenHelper {

    public SqlAccListBaseHelper(Context context) {
        super(context, ChannelConstants.SQL_List_NAME, null, ChannelConstants.SQL_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps a second run from failing when the table is already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ChannelConstants.SQL_TABLE_USER_ACCOUNT_NAME_List + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "account TEXT, "
                + "password TEXT, "
                + "insertTime TEXT)");
    }

    /**
     * Both helpers share ChannelConstants.SQL_VERSION; raising it reaches this empty method, so
     * existing tables keep their old columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 目前只有版本1, 无需迁移
    }
}
