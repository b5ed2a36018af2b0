/* Stand-in for EasyFloat PermissionUtils (not served): the float is an in-activity view here, which needs no overlay permission; only the members this app calls. */
package com.lzf.easyfloat.permission;

import android.content.Context;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    /** Always true: an in-app view needs no overlay permission. */
    public static boolean checkPermission(Context context) {
        return true;
    }
}
