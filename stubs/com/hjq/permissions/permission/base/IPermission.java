// Stand-in for XXPermissions' IPermission (com.hjq.permissions, not available here): one Android runtime permission.
package com.hjq.permissions.permission.base;

import android.content.Context;

/**
 * One runtime permission.
 */
public interface IPermission {

    /** The permission name as declared (e.g. android.permission.READ_MEDIA_IMAGES). */
    String getPermissionName();

    /** The name actually asked for on this device (older systems may use another one). */
    String getRequestPermissionName(Context context);
}
