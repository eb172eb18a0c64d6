/*
 * Hides the soft keyboard by delegating to DevicesUtil.closeSoftKeyBoard.
 */
package com.yljt.platform.utils;

import android.app.Activity;

/**
 * Soft keyboard helpers.
 */
public class KeyboardUtils {

    public static void hideSoftInput(Activity activity) {
        DevicesUtil.closeSoftKeyBoard(activity);
    }
}
