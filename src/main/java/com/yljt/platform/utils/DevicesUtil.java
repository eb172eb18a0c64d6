/*
 * Reads the device model and manufacturer from Build, and hides the soft keyboard for an activity.
 */
package com.yljt.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Device name and soft keyboard.
 */
public class DevicesUtil {

    public static String getPhoneName() {
        return Build.MODEL;
    }

    public static String getPhoneType() {
        return Build.MANUFACTURER;
    }

    public static void closeSoftKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view's window token is used; it belongs to the same
        // window, so the keyboard is still hidden.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
