/*
 * Keeps saved accounts in a local database behind one shared instance, in the same call order as
 * SqlListManager. init builds the helper and DAO once and moves accounts from a separate shared
 * preference into the database. Every later call checks that both exist, logs when either is
 * missing and catches exceptions the DAO throws. Besides saving, finding and deleting one account,
 * it can delete every account at once and returns all accounts as a new list.
 */
package com.elnolia.game.model.manager;

import android.content.Context;
import android.text.TextUtils;

import com.elnolia.common.utils.Base64;
import com.elnolia.common.utils.SpUtils;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.game.model.bean.acc.LocalAccount;
import com.elnolia.game.model.sql.SqlDataBaseHelper;
import com.elnolia.game.model.sql.UserAccountDao;

import java.util.ArrayList;
import java.util.List;

public class SqlManager {
    private static volatile SqlManager instance;
    private SqlDataBaseHelper mHelper;
    private UserAccountDao mUserAccountDao;

    private SqlManager() {

    }

    /**
     * Double-checked locking on a volatile field hands every caller the same instance; init still
     * has to run before the DAO methods do anything.
     */
    public static SqlManager getInstance() {
        if (instance == null) {
            synchronized (SqlManager.class) {
                if (instance == null) {
                    instance = new SqlManager();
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
            // Kept from the first call, so calling init again reuses this helper and only re-runs
            // the migration.
            if (mHelper == null) {
                mHelper = new SqlDataBaseHelper(context);
            }
            if (mUserAccountDao == null) {
                mUserAccountDao = new UserAccountDao();
            }

            // Read from its own preference file and key, apart from the list store; an empty value
            // means there is nothing to migrate.
            String oldCacheAccountData = SpUtils.get(context, "data_ha_sdk_preferences_account", "ha_game_account_info", "");
            if (oldCacheAccountData != null && !TextUtils.isEmpty(oldCacheAccountData)) {
                String[] strings = oldCacheAccountData.split(",");
                for (String s : strings) {
                    // An entry is "a:X:2"; the third field may be missing. An entry without ':'
                    // is skipped, and the loop goes on with the next one.
                    String[] acc_pwd = s.split(":", -1);
                    if (acc_pwd.length < 2) {
                        continue;
                    }
                    String account = acc_pwd[0];
                    String password = acc_pwd[1];
                    // Only the account and password are copied, and an empty password is stored
                    // without decoding.
                    if (!TextUtils.isEmpty(password)) {
                        password = new String(Base64.decode(password));
                    }
                    LocalAccount localAccount = new LocalAccount();
                    localAccount.setAccount(account);
                    localAccount.setPassword(password);
                    saveAccountInfo(localAccount);
                    // Emptied after each saved entry; the loop walks the array split above, so the
                    // remaining entries are still moved.
                    SpUtils.put(context, "data_ha_sdk_preferences_account", "ha_game_account_info", "");
                }
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    /**
     * 保存登录账号信息
     */
    public void saveAccountInfo(LocalAccount localAccount) {
        try {
            if (mHelper != null) {
                if (mUserAccountDao != null) {
                    mUserAccountDao.saveAccountInfo(mHelper, localAccount);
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
                if (mUserAccountDao != null) {
                    mUserAccountDao.deleteAccountInfo(mHelper, account);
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
     * 删除全部账号
     */
    public void deleteAccountInfo() {
        try {
            if (mHelper != null) {
                if (mUserAccountDao != null) {
                    // The no-argument overload empties the whole table, while
                    // deleteAccountInfo(String) above removes one account.
                    mUserAccountDao.deleteAccountInfo(mHelper);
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
    public LocalAccount getAccountInfo(String account) {
        try {
            if (mHelper != null) {
                if (mUserAccountDao != null) {
                    // A null result can mean not found, not initialised or a failed lookup, and
                    // the caller cannot tell these apart.
                    return mUserAccountDao.getAccountInfo(mHelper, account);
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
    public List<LocalAccount> loadAccountData() {
        // Always a new list, never null; if the DAO returns null, addAll throws and the empty list
        // is returned.
        List<LocalAccount> cacheList = new ArrayList<LocalAccount>();
        try {
            if (mHelper != null) {
                if (mUserAccountDao != null) {
                    List<LocalAccount> list = mUserAccountDao.loadAccountData(mHelper);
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

}
