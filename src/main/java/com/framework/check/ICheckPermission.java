/*
 * Runs a callback once the storage or media-image permission is held, and requests it first when
 * it is not. On API 33 and above checkStorage checks READ_MEDIA_IMAGES; below that it checks
 * WRITE_EXTERNAL_STORAGE. If the permission is granted it calls the listener at once. Otherwise it
 * parks the listener in the singleton and starts a request with a fixed code. The host activity
 * must forward its onRequestPermissionsResult here, which either runs the parked listener or shows
 * a short toast on denial.
 */
package com.framework.check;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.framework.callback.OnLoadDataListener;
import com.yljt.platform.utils.AlertUtil;

/**
 * Runs an action once the storage permission is granted, asking for it first when needed.
 */
public class ICheckPermission {
    private static final int REQUEST_STORAGE = 1101;
    private static ICheckPermission instance;
    private OnLoadDataListener pendingListener;
    private Context appContext;

    public static synchronized ICheckPermission Ins() {
        if (instance == null) {
            instance = new ICheckPermission();
        }
        return instance;
    }

    public void checkStorage(Activity activity, OnLoadDataListener listener) {
        String permission = Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.loadSuccess();
            return;
        }
        pendingListener = listener;
        appContext = activity.getApplicationContext();
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_STORAGE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_STORAGE || pendingListener == null) {
            return;
        }
        OnLoadDataListener listener = pendingListener;
        // Cleared before the listener runs, so a repeated or late result for the same code finds
        // nothing and returns.
        pendingListener = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.loadSuccess();
        } else {
            AlertUtil.showShort(appContext, "没有存储权限，请在设置中开启后重试");
        }
    }
}
