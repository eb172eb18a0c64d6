/*
 * Shows a single non-cancellable loading dialog with a message, replacing any loading dialog
 * already shown, and dismisses it in closeDialog.
 */
package com.yljt.platform.widget.dailog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import company.szkj.pintu.R;

/**
 * The one open loading dialog with its message.
 */
public class LProgressLoadingDialog {
    private static Dialog dialog;

    public static void initProgressLoadingDialog(Activity activity, String message) {
        closeDialog();
        // The old dialog is already closed by this point, even when the new activity is null or
        // destroyed and nothing new is shown.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        Dialog newDialog = new Dialog(activity);
        newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        newDialog.setContentView(R.layout.lib_dialog_loading);
        ((TextView) newDialog.findViewById(R.id.libLoadingMessage)).setText(message);
        // Back presses and outside touches cannot close it, so code must call closeDialog to
        // remove it.
        newDialog.setCancelable(false);
        dialog = newDialog;
        newDialog.show();
    }

    public static void closeDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
