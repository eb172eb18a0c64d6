/*
 * Opens the market "details" page for this app's own package name, and shows a short toast when
 * nothing can handle it.
 */
package com.yljt.platform.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's page in the app market.
 */
public class AppInstallationUtil {

    public static void pingjiaMyApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        // The resolve check catches the usual missing-market case; the catch still covers a launch
        // that fails with ActivityNotFoundException.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            AlertUtil.showShort(activity, "未找到应用市场");
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AlertUtil.showShort(activity, "未找到应用市场");
        }
    }
}
