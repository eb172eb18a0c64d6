/*
 * Keeps at most one message dialog in a static field. Each open first closes the previous dialog,
 * then builds a new one from a layout with title, message, OK and cancel views.
 * openSureMessageDialog uses a fixed title and OK text and hides the cancel view. One listener
 * serves both buttons and must tell them apart by view id. Neither button dismisses the dialog
 * itself, so dismissing is left to closeLDialog.
 */
package com.yljt.platform.widget.dailog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import company.szkj.pintu.R;

/**
 * The one open message dialog; its buttons (okView, cancleView) hand the pressed view to the listener.
 */
public class LDialog {
    private static Dialog dialog;

    public static void openMessageDialog(String ok, String cancel, String title, String message,
                                         View.OnClickListener listener, Activity activity) {
        show(activity, title, message, ok, cancel, listener);
    }

    public static void openSureMessageDialog(String message, View.OnClickListener listener, Activity activity) {
        show(activity, "提示", message, "确定", null, listener);
    }

    public static void closeLDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public static void setLDialogCancel(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    private static void show(Activity activity, String title, String message, String ok, String cancel,
                             View.OnClickListener listener) {
        // Closing comes before the activity check, so a call with a destroyed activity still
        // removes the old dialog.
        closeLDialog();
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        Dialog newDialog = new Dialog(activity);
        newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        newDialog.setContentView(R.layout.lib_dialog_message);
        TextView tvTitle = newDialog.findViewById(R.id.libDialogTitle);
        tvTitle.setText(title);
        // A null or empty title hides the title view.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) newDialog.findViewById(R.id.libDialogMessage)).setText(message);
        TextView okView = newDialog.findViewById(R.id.okView);
        okView.setText(ok);
        okView.setOnClickListener(listener);
        TextView cancelView = newDialog.findViewById(R.id.cancleView);
        // Only null hides the cancel button; an empty string still shows it, with no text.
        if (cancel == null) {
            cancelView.setVisibility(View.GONE);
        } else {
            cancelView.setText(cancel);
            cancelView.setOnClickListener(listener);
        }
        dialog = newDialog;
        newDialog.show();
    }
}
