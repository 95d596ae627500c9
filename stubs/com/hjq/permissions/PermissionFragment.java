// Stand-in for XXPermissions' request fragment (com.hjq.permissions, not available here).
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;

/**
 * Headless fragment that asks for the permissions when attached and receives the system answer
 * in onRequestPermissionsResult, then removes itself.
 */
@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {

    static final String TAG = "com.hjq.permissions.PermissionFragment";
    private static final Random RANDOM = new Random();

    private List<IPermission> permissions;
    private OnPermissionCallback callback;
    private int requestCode;
    private boolean requested;

    static void launch(Activity activity, List<IPermission> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        // Request codes of fragments are limited to the low 16 bits.
        fragment.requestCode = 1 + RANDOM.nextInt(0xFFFF - 1);
        fragment.setRetainInstance(true);
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(fragment, TAG + fragment.requestCode).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (permissions == null) {
            // Recreated by the system without its request: nothing to answer.
            detach();
            return;
        }
        if (!requested) {
            requested = true;
            LinkedHashSet<String> names = new LinkedHashSet<>();
            for (IPermission permission : permissions) {
                names.add(permission.getRequestPermissionName(getActivity()));
            }
            // This stub asks for every permission through requestPermissions. XXPermissions itself
            // sends special permissions, such as drawing over other apps or installing packages,
            // to their system settings pages instead of the runtime permission dialog.
            requestPermissions(names.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] names, int[] results) {
        if (code != requestCode || permissions == null) {
            return;
        }
        Activity activity = getActivity();
        List<IPermission> granted = new ArrayList<>();
        List<IPermission> denied = new ArrayList<>();
        for (IPermission permission : permissions) {
            String name = permission.getRequestPermissionName(activity);
            boolean ok = false;
            boolean answered = false;
            for (int i = 0; names != null && i < names.length && i < results.length; i++) {
                if (name.equals(names[i])) {
                    answered = true;
                    ok = results[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            if (!answered && activity != null) {
                ok = XXPermissions.isGranted(activity, permission);
            }
            (ok ? granted : denied).add(permission);
        }
        OnPermissionCallback cb = callback;
        callback = null;
        detach();
        if (cb != null) {
            cb.onResult(granted, denied);
        }
    }

    private void detach() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            fm.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
