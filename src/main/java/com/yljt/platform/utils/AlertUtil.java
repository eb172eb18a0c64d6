/*
 * Short and long toasts, and a message dialog with a fixed title and one positive button that only
 * dismisses it.
 */
package com.yljt.platform.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Toasts and a plain message dialog.
 */
public class AlertUtil {

    public static void showDialogAlert(Activity activity, String message) {
        // A null or destroyed activity skips the dialog, because a dialog needs a live window to
        // attach to.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }

    public static void showLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
