/*
 * Opens the system share chooser for one file, and wraps the app's version name. The share intent
 * carries a Uri built by FileUtil.getFileUri, with read permission granted so the chosen app can
 * open it.
 */
package com.yljt.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import share2.FileUtil;

/**
 * App information and system sharing.
 */
public class AppUtils {

    public static void shareBySystemHasGDT(Activity activity, String path, String mime) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mime);
        intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getFileUri(activity, mime, new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }

    public static AppInfo getAppInfo(Context context) {
        return new AppInfo(PkgUtil.getAppVersionName(context));
    }

    public static class AppInfo {
        private final String versionName;

        /**
         * versionName is an empty string when the package lookup in PkgUtil fails.
         */
        AppInfo(String versionName) {
            this.versionName = versionName;
        }

        public String getVersionName() {
            return versionName;
        }
    }
}
