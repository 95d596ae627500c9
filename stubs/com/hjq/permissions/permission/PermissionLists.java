// Stand-in for XXPermissions' PermissionLists (com.hjq.permissions, not available here): the permissions the app asks for.
package com.hjq.permissions.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.hjq.permissions.permission.base.IPermission;

/**
 * Factory of the permissions used by the app. READ_MEDIA_* exist from API 33; below that the
 * request goes out as READ_EXTERNAL_STORAGE.
 */
public final class PermissionLists {

    private PermissionLists() {
    }

    public static IPermission getReadPhoneStatePermission() {
        return new SimplePermission(Manifest.permission.READ_PHONE_STATE, 1);
    }

    public static IPermission getCameraPermission() {
        return new SimplePermission(Manifest.permission.CAMERA, 1);
    }

    public static IPermission getReadMediaImagesPermission() {
        return new SimplePermission(Manifest.permission.READ_MEDIA_IMAGES, Build.VERSION_CODES.TIRAMISU);
    }

    public static IPermission getReadMediaVideoPermission() {
        return new SimplePermission(Manifest.permission.READ_MEDIA_VIDEO, Build.VERSION_CODES.TIRAMISU);
    }

    private static final class SimplePermission implements IPermission {
        private final String name;
        private final int fromApi;

        SimplePermission(String name, int fromApi) {
            this.name = name;
            this.fromApi = fromApi;
        }

        @Override
        public String getPermissionName() {
            return name;
        }

        @Override
        public String getRequestPermissionName(Context context) {
            return Build.VERSION.SDK_INT >= fromApi ? name : Manifest.permission.READ_EXTERNAL_STORAGE;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof SimplePermission && ((SimplePermission) o).name.equals(name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
