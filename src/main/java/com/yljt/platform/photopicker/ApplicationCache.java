/*
 * Keeps the application context and uses it for two jobs. The first is locating, and creating when
 * absent, a "pintu" folder under the app's external files directory, or under the internal files
 * directory when external storage is unavailable. The second is copying a file into the shared
 * Pictures/pintu album. init must run before either job, since both read the stored context. The
 * copy goes through a MediaStore insert; when the insert yields no Uri, it writes the file
 * directly and broadcasts a media-scanner request for it.
 */
package com.yljt.platform.photopicker;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's image folder, and copying images into the photo album.
 */
public class ApplicationCache {
    private static Context appContext;

    /** Called once by the application before any other use. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static String getImageCachePath() {
        File root = appContext.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not mounted, and then the
        // internal files directory is used.
        if (root == null) {
            root = appContext.getFilesDir();
        }
        File dir = new File(root, "pintu");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static boolean saveToPhotoPath(Context context, String path) {
        // A null path becomes an empty name, which is not a file, so the method returns false.
        File source = new File(path == null ? "" : path);
        if (!source.isFile()) {
            return false;
        }
        String name = source.getName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // Only a name ending in ".png", in any case, is labelled image/png; every other name is
        // labelled JPEG.
        values.put(MediaStore.Images.Media.MIME_TYPE, name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/pintu");
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    if (out == null) {
                        return false;
                    }
                    copy(source, out);
                    return true;
                }
            }
            // Reached only when the insert returned null; the copy keeps the source's file name
            // inside the public Pictures/pintu folder.
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "pintu");
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            File target = new File(dir, name);
            try (OutputStream out = new FileOutputStream(target)) {
                copy(source, out);
            }
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void copy(File source, OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(source)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        }
    }
}
