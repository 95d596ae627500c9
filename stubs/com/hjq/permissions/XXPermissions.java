// Stand-in for XXPermissions (com.hjq.permissions, not available here): asks Android for runtime
// permissions through a headless Fragment and reports granted/denied.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * {@code XXPermissions.with(activity).permissions(list).request(callback)} shows the system
 * permission dialog (Activity.requestPermissions via {@link PermissionFragment}) and calls back on
 * the main thread once the user has answered.
 */
public final class XXPermissions {

    private final Activity activity;
    private final List<IPermission> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permissions(IPermission[] list) {
        if (list != null) {
            permissions.addAll(Arrays.asList(list));
        }
        return this;
    }

    /**
     * Already granted permissions are answered at once; otherwise the system dialog is shown.
     */
    public void request(OnPermissionCallback callback) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (isGrantedPermissions(activity, permissions.toArray(new IPermission[0]))) {
            if (callback != null) {
                callback.onResult(new ArrayList<>(permissions), new ArrayList<>());
            }
            return;
        }
        PermissionFragment.launch(activity, new ArrayList<>(permissions), callback);
    }

    /**
     * True when every permission is granted (an empty list counts as granted).
     */
    public static boolean isGrantedPermissions(Context context, IPermission[] list) {
        if (context == null || list == null) {
            return false;
        }
        for (IPermission permission : list) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when at least one of the (denied) permissions can no longer be asked for: the system
     * shows no rationale for it any more, i.e. the user chose "don't ask again".
     */
    public static boolean isDoNotAskAgainPermissions(Activity activity, List<IPermission> list) {
        if (activity == null || list == null) {
            return false;
        }
        for (IPermission permission : list) {
            if (isGranted(activity, permission)) {
                continue;
            }
            if (!activity.shouldShowRequestPermissionRationale(permission.getRequestPermissionName(activity))) {
                return true;
            }
        }
        return false;
    }

    static boolean isGranted(Context context, IPermission permission) {
        return context.checkSelfPermission(permission.getRequestPermissionName(context))
                == PackageManager.PERMISSION_GRANTED;
    }
}
