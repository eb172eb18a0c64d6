/*
 * Returns this app's versionName from the PackageManager, or an empty string when the lookup
 * throws NameNotFoundException.
 */
package com.yljt.platform.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reads this package's information.
 */
public class PkgUtil {

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
