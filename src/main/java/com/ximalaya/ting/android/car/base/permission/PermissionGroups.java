/*
 * Maps a permission group name to the runtime permissions requested for it.
 */
package com.ximalaya.ting.android.car.base.permission;

import android.Manifest;

/**
 * The runtime permissions that make up each permission group the app asks for.
 */
public class PermissionGroups {

    /**
     * A group the app does not ask for gives no permissions.
     */
    public static String[] getPermissions(String group) {
        if (Manifest.permission_group.LOCATION.equals(group)) {
            // Location gives fine and coarse; a new array is made each call, so callers may change
            // it.
            return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        }
        // Empty, never null, even for a null group, since equals on the constant is false for
        // null.
        return new String[0];
    }
}
