/*
 * Keeps saved accounts in a local database, reached through one shared instance. init must run
 * before any other call: it creates the database helper and the DAO once, then moves any accounts
 * left in a shared preference into the database through saveAccountInfo and empties that
 * preference. Each other method first checks that both the helper and the DAO exist. When either
 * is missing it only logs and does nothing, or returns null or an empty list. It also catches
 * exceptions the DAO throws.
 */
package com.elnolia.game.model.manager;

import android.content.Context;
import android.text.TextUtils;

import com.elnolia.common.utils.Base64;
import com.elnolia.common.utils.SpUtils;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.game.model.bean.acc.LocalAccountList;
import com.elnolia.game.model.sql.ListAccountDao;
import com.elnolia.game.model.sql.SqlAccListBaseHelper;

import java.util.ArrayList;
import java.util.List;

public class SqlListManager {
    private static volatile SqlListManager instance;
    /**
     * Both stay null until init runs, and the guards in every method depend on that.
     */
    private SqlAccListBaseHelper mHelper;
    private ListAccountDao mListAccountDao;

    private SqlListManager() {

    }

    /**
     * Double-checked locking takes the lock only while instance is still null, and the volatile
     * field makes the finished object visible to other threads; nothing usable exists until init
     * is called.
     */
    public static SqlListManager getInstance() {
        if (instance == null) {
            synchronized (SqlListManager.class) {
                if (instance == null) {
                    instance = new SqlListManager();
                }
            }
        }
        return instance;
    }


    /**
     * 初始化DataBaseHelper
     */
    public void init(Context context) {
        try {
            // Built only on the first call, so a later init keeps the helper made with the first
            // Context but still repeats the migration below.
            if (mHelper == null) {
                mHelper = new SqlAccListBaseHelper(context);
            }
            if (mListAccountDao == null) {
                mListAccountDao = new ListAccountDao();
            }
            // The stored value is a comma-separated list of account:password entries with Base64
            // passwords, e.g. "a:X,b:Y" yields two entries.
            String oldCacheAccountData = SpUtils.get(context, "data_ha_list_sdk_preferences_account", "ha_game_account_info_list", "");
            if (oldCacheAccountData != null && !TextUtils.isEmpty(oldCacheAccountData)) {
                String[] strings = oldCacheAccountData.split(",");
                for (String s : strings) {
                    // The -1 limit keeps a trailing empty field, so "a:" yields an account with an
                    // empty password. An entry without ':' is skipped, and the loop goes on.
                    String[] acc_pwd = s.split(":", -1);
                    if (acc_pwd.length < 2) {
                        continue;
                    }
                    String account = acc_pwd[0];
                    String password = acc_pwd[1];
                    // An empty password is kept as is; otherwise the decoded bytes become a String
                    // in the platform charset, which is UTF-8 on Android.
                    if (!TextUtils.isEmpty(password)) {
                        password = new String(Base64.decode(password));
                    }
                    LocalAccountList localAccount = new LocalAccountList();
                    localAccount.setAccount(account);
                    localAccount.setPassword(password);
                    // saveAccountInfo catches its own exceptions, so a failed insert does not stop
                    // the loop.
                    saveAccountInfo(localAccount);
                    // Empties the preference after each saved entry; the entries were already
                    // split into the local array, so the rest of the loop still runs, and a later
                    // init finds nothing to move.
                    SpUtils.put(context, "data_ha_list_sdk_preferences_account", "ha_game_account_info_list", "");
                }
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    /**
     * 保存登录账号信息
     */
    public void saveAccountInfo(LocalAccountList localAccount) {
        try {
            if (mHelper != null) {
                if (mListAccountDao != null) {
                    mListAccountDao.saveAccountInfo(mHelper, localAccount);
                } else {
                    Logger.d("HA_CHANNEL2.2.1:数据库-用户表初始化失败");
                }
            } else {
                Logger.d("HA_CHANNEL2.2.1:数据库初始化失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定某个账号
     */
    public void deleteAccountInfo(String account) {
        try {
            if (mHelper != null) {
                if (mListAccountDao != null) {
                    mListAccountDao.deleteAccountInfo(mHelper, account);
                } else {
                    Logger.d("HA_CHANNEL2.2.1:数据库-用户表初始化失败");
                }
            } else {
                Logger.d("HA_CHANNEL2.2.1:数据库初始化失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取指定某个账号信息
     */
    public LocalAccountList getAccountInfo(String account) {
        try {
            if (mHelper != null) {
                if (mListAccountDao != null) {
                    // null comes back when the DAO finds nothing, when init has not run, or when
                    // the lookup throws, so callers must handle null.
                    return mListAccountDao.getAccountInfo(mHelper, account);
                } else {
                    Logger.d("HA_CHANNEL2.2.1:数据库-用户表初始化失败");
                }
            } else {
                Logger.d("HA_CHANNEL2.2.1:数据库初始化失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取所有账号
     */
    public List<LocalAccountList> loadAccountData() {
        // Always a new list, never null: empty when init has not run or the DAO fails; a null
        // result from the DAO makes addAll throw, and the empty list is returned.
        List<LocalAccountList> cacheList = new ArrayList<>();
        try {
            if (mHelper != null) {
                if (mListAccountDao != null) {
                    List<LocalAccountList> list = mListAccountDao.loadAccountData(mHelper);
                    cacheList.addAll(list);
                } else {
                    Logger.d("HA_CHANNEL2.2.1:数据库-用户表初始化失败");
                }
            } else {
                Logger.d("HA_CHANNEL2.2.1:数据库初始化失败");
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return cacheList;
    }

    /**
     * 更新账号登录密码
     */
    public void updateAccountPsd(String account, String psd) {
        try {
            if (mHelper != null) {
                if (mListAccountDao != null) {
                    // psd goes to the DAO exactly as given; nothing is decoded here, unlike the
                    // migration in init.
                    mListAccountDao.updateAccountPsd(mHelper, account, psd);
                } else {
                    Logger.d("HA_CHANNEL2.2.1:数据库-用户表初始化失败");
                }
            } else {
                Logger.d("HA_CHANNEL2.2.1:数据库初始化失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新账号信息
     */
    public void updateAccountInfo(LocalAccountList localAccount) {
        try {
            if (mHelper != null) {
                if (mListAccountDao != null) {
                    mListAccountDao.updateAccountInfo(mHelper, localAccount);
                } else {
                    Logger.d("数据库-用户表初始化失败");
                }
            } else {
                Logger.d("数据库初始化失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
