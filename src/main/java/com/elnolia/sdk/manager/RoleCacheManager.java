/*
 * Stores game-role parameters as Gson JSON in one app-private SharedPreferences file and reads
 * them back, so a role can be found by account, by role id or by server. Each uid gets several
 * indexes: one entry per role, an active-role entry, a server-to-role map and a comma-separated
 * list of role ids. A last-known role and its uid are also kept across all accounts as a fallback.
 * saveRole writes every index in one editor. Every getter rebuilds a fresh object and returns null
 * when the entry is missing, cannot be parsed or has an invalid role id. mergeOrSwitchRole joins
 * an in-memory role with an incoming one, reading the per-role entry when the role changes.
 */
package com.elnolia.sdk.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.sdk.param.UploadGameParams;

public class RoleCacheManager {

    private static final String TAG = "RoleCacheManager";
    private static final String SP_NAME = "ha_sdk_role_cache_sp";
    /**
     * Per-uid keys join a prefix, the uid and, where needed, a trimmed id. For uid "u1", role "r9"
     * and server "s2" the keys are role_item_u1_r9 (JSON), role_active_u1 (JSON), role_srv_u1_s2
     * (holding "r9") and role_ids_u1 (for example "r1,r9").
     */
    private static final String KEY_ROLE_PREFIX = "role_item_";
    private static final String KEY_ROLE_IDS = "role_ids_";
    private static final String KEY_ACTIVE_ROLE = "role_active_";
    private static final String KEY_SERVER_PREFIX = "role_srv_";
    /**
     * These two keys have no uid in them, so each save that reaches them overwrites the previous
     * account's value.
     */
    private static final String KEY_LAST_UID = "role_cache_last_uid";
    private static final String KEY_LAST_ROLE = "role_cache_last_known";

    /**
     * The file name is prefixed with the package name, so each app has its own file; a null
     * context gives null, and every caller checks for that.
     */
    private static SharedPreferences getSp(Context context) {
        if (context == null) return null;
        return context.getSharedPreferences(context.getPackageName() + "_" + SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Rejects null, "" and the literal text "null" in any case with spaces around it, such as "
     * NULL ". A string of only spaces still passes, because only the "null" comparison trims.
     */
    public static boolean isValidRoleId(String roleId) {
        return !TextUtils.isEmpty(roleId) && !"null".equalsIgnoreCase(roleId.trim());
    }

    /**
     * 保存角色缓存 — 支持多角色存储
     */
    public static synchronized void saveRole(Context context, String uid, UploadGameParams params) {
        // Entries are keyed by the trimmed role id, but the JSON stores the params exactly as
        // given. synchronized keeps the read of the id list and its rewrite from interleaving
        // between two savers.
        if (context == null || params == null || !isValidRoleId(params.getRoleID())) return;
        String roleId = params.getRoleID().trim();
        try {
            SharedPreferences sp = getSp(context);
            if (sp == null) return;
            Gson gson = new Gson();
            String json = gson.toJson(params);
            SharedPreferences.Editor editor = sp.edit();
            // With an empty uid, no per-uid index is written and the last uid is left unchanged;
            // only the last-known role is updated.
            if (!TextUtils.isEmpty(uid)) {
                editor.putString(KEY_ROLE_PREFIX + uid + "_" + roleId, json);
                // The active entry is overwritten on every save, so getRole returns the role saved
                // most recently for this uid, whatever its server.
                editor.putString(KEY_ACTIVE_ROLE + uid, json);
                if (!TextUtils.isEmpty(params.getServerID())) {
                    // Each server keeps only the id of the last role saved on it.
                    editor.putString(KEY_SERVER_PREFIX + uid + "_" + params.getServerID().trim(), roleId);
                }
                // This reads the committed value, not the pending edit, so the list is extended
                // only when the id is new. "r1,r2" plus "r3" becomes "r1,r2,r3", and an empty list
                // becomes "r3".
                String existingIds = sp.getString(KEY_ROLE_IDS + uid, "");
                if (!containsRoleId(existingIds, roleId)) {
                    String newIds = TextUtils.isEmpty(existingIds) ? roleId : existingIds + "," + roleId;
                    editor.putString(KEY_ROLE_IDS + uid, newIds);
                }
                editor.putString(KEY_LAST_UID, uid);
            }
            editor.putString(KEY_LAST_ROLE, json);
            // apply() updates memory at once and writes to disk in the background, so the getters
            // below see the new values immediately.
            editor.apply();
            Logger.d(TAG + ": 保存角色缓存成功, uid=" + uid + ", roleID=" + roleId + ", serverID=" + params.getServerID());
        } catch (Exception e) {
            Logger.e(TAG + ": 保存角色缓存异常: " + e.getMessage());
        }
    }

    /**
     * 按 uid 获取最新角色
     */
    public static UploadGameParams getRole(Context context, String uid) {
        // Any failure, including a parse error caught below, ends in null rather than an
        // exception.
        if (context == null || TextUtils.isEmpty(uid)) return null;
        try {
            SharedPreferences sp = getSp(context);
            if (sp == null) return null;
            String json = sp.getString(KEY_ACTIVE_ROLE + uid, "");
            if (TextUtils.isEmpty(json)) return null;
            Gson gson = new Gson();
            UploadGameParams params = gson.fromJson(json, UploadGameParams.class);
            if (params != null && isValidRoleId(params.getRoleID())) return params;
        } catch (Exception e) {
            Logger.e(TAG + ": 获取角色缓存异常: " + e.getMessage());
        }
        return null;
    }

    /**
     * 按 roleID 精确获取指定角色
     */
    public static UploadGameParams getRoleByRoleID(Context context, String uid, String roleID) {
        if (context == null || TextUtils.isEmpty(uid) || !isValidRoleId(roleID)) return null;
        try {
            SharedPreferences sp = getSp(context);
            if (sp == null) return null;
            String json = sp.getString(KEY_ROLE_PREFIX + uid + "_" + roleID.trim(), "");
            if (TextUtils.isEmpty(json)) return null;
            Gson gson = new Gson();
            UploadGameParams params = gson.fromJson(json, UploadGameParams.class);
            if (params != null && isValidRoleId(params.getRoleID())) return params;
        } catch (Exception e) {
            Logger.e(TAG + ": 按roleID获取角色异常: " + e.getMessage());
        }
        return null;
    }

    /**
     * 按 serverID 获取该区服最后使用的角色
     */
    public static UploadGameParams getRoleByServerID(Context context, String uid, String serverID) {
        if (context == null || TextUtils.isEmpty(uid) || TextUtils.isEmpty(serverID)) return null;
        try {
            SharedPreferences sp = getSp(context);
            if (sp == null) return null;
            // Two-step lookup: the server entry gives a role id, and that id is then read through
            // getRoleByRoleID. If the per-role entry is gone, the result is null even though the
            // server entry exists.
            String roleId = sp.getString(KEY_SERVER_PREFIX + uid + "_" + serverID.trim(), "");
            if (!isValidRoleId(roleId)) return null;
            return getRoleByRoleID(context, uid, roleId);
        } catch (Exception e) {
            Logger.e(TAG + ": 按serverID获取角色异常: " + e.getMessage());
        }
        return null;
    }

    /**
     * 获取最后一次有效角色（兜底方案 — 仅匹配同账号）
     */
    public static UploadGameParams getLastKnownRole(Context context, String currentUid) {
        if (context == null) return null;
        try {
            SharedPreferences sp = getSp(context);
            if (sp == null) return null;
            String lastUid = sp.getString(KEY_LAST_UID, "");
            // Returns null only when both uids are non-empty and differ. For example, current "u2"
            // against stored "u1" gives null. If either uid is empty, the last role is returned
            // whichever account saved it.
            if (!TextUtils.isEmpty(currentUid) && !TextUtils.isEmpty(lastUid) && !currentUid.equals(lastUid)) return null;
            String json = sp.getString(KEY_LAST_ROLE, "");
            if (TextUtils.isEmpty(json)) return null;
            Gson gson = new Gson();
            UploadGameParams params = gson.fromJson(json, UploadGameParams.class);
            if (params != null && isValidRoleId(params.getRoleID())) return params;
        } catch (Exception e) {
            Logger.e(TAG + ": 获取最后角色缓存异常: " + e.getMessage());
        }
        return null;
    }

    /**
     * 保守合并 currentRole 和 newRole
     */
    public static UploadGameParams mergeOrSwitchRole(UploadGameParams currentRole, UploadGameParams newRole, Context context, String uid) {
        // The result may be currentRole changed in place. Cases in order: no current role gives
        // newRole, which may be null; the same instance gives it back unchanged; an invalid new id
        // fills current from new but keeps current's id; equal trimmed ids merge into current;
        // otherwise the role is switched.
        if (currentRole == null) return newRole;
        if (newRole == null || currentRole == newRole) return currentRole;
        String currentRoleId = currentRole.getRoleID();
        String newRoleId = newRole.getRoleID();

        // newRole 的 roleID 无效——始终保留旧角色，只做字段填充
        if (!isValidRoleId(newRoleId)) {
            return mergeSameRole(currentRole, newRole);
        }
        // 相同角色 → 保守合并
        if (isValidRoleId(currentRoleId) && currentRoleId.trim().equals(newRoleId.trim())) {
            return mergeSameRole(currentRole, newRole);
        }
        // 不同角色 → 真正角色切换
        Logger.d(TAG + ": 检测到同账号角色切换: " + currentRoleId + " -> " + newRoleId);
        UploadGameParams cachedRole = null;
        if (context != null && !TextUtils.isEmpty(uid)) {
            // On a switch, the cached copy of the new role is used as the base. Fields that
            // newRole leaves empty then keep their stored values, and without a cached copy
            // newRole is returned as is.
            cachedRole = getRoleByRoleID(context, uid, newRoleId);
        }
        if (cachedRole != null) return mergeSameRole(cachedRole, newRole);
        return newRole;
    }

    /**
     * Copies each non-empty field of source onto target and changes target itself; empty or null
     * source fields never clear target. For example, target {level "10", serverName "S"} and
     * source {level "12", serverName ""} give {level "12", serverName "S"}.
     */
    private static UploadGameParams mergeSameRole(UploadGameParams target, UploadGameParams source) {
        if (target == null) return source;
        if (source == null || target == source) return target;
        if (isValidRoleId(source.getRoleID())) target.setRoleID(source.getRoleID().trim());
        if (!TextUtils.isEmpty(source.getRoleName())) target.setRoleName(source.getRoleName());
        if (!TextUtils.isEmpty(source.getServerID())) target.setServerID(source.getServerID());
        if (!TextUtils.isEmpty(source.getServerName())) target.setServerName(source.getServerName());
        if (!TextUtils.isEmpty(source.getRoleLevel())) target.setRoleLevel(source.getRoleLevel());
        if (!TextUtils.isEmpty(source.getPayLevel())) target.setPayLevel(source.getPayLevel());
        if (!TextUtils.isEmpty(source.getRoleTime())) target.setRoleTime(source.getRoleTime());
        if (!TextUtils.isEmpty(source.getUserID())) target.setUserID(source.getUserID());
        if (!TextUtils.isEmpty(source.getUserName())) target.setUserName(source.getUserName());
        if (!TextUtils.isEmpty(source.getDataType())) target.setDataType(source.getDataType());
        if (!TextUtils.isEmpty(source.getExtension())) target.setExtension(source.getExtension());
        return target;
    }

    /**
     * Matches whole entries after trimming, so "r1" is not found in "r10,r2", but " r1" in "r2,
     * r1" is found.
     */
    private static boolean containsRoleId(String roleIds, String roleId) {
        if (TextUtils.isEmpty(roleIds) || TextUtils.isEmpty(roleId)) return false;
        String[] ids = roleIds.split(",");
        for (String id : ids) {
            if (roleId.trim().equals(id.trim())) return true;
        }
        return false;
    }
}
