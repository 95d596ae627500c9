// Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions, not available here).
package com.hjq.permissions;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

/**
 * Result of one permission request: the granted and the denied permissions.
 */
public interface OnPermissionCallback {

    void onResult(List<IPermission> grantedList, List<IPermission> deniedList);
}
