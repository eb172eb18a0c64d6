/*
 * Bitmap helpers built on one decoder that scales an image down until its longer side is about
 * 2048 pixels or less. cutImagesFromBitmap splits a decoded image into a grid of equal squares.
 * newJointMuchBitmapPath stacks several images vertically at the first image's width. Both store
 * their results through save, which writes a new file into a subfolder of ApplicationCache's image
 * folder and returns its absolute path, or an empty string on failure.
 */
package com.yljt.platform.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.yljt.platform.photopicker.ApplicationCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Decodes, cuts, joins and saves bitmaps under the app's image folder.
 */
public class BitmapReadUtils {
    private static final int MAX_SIDE = 2048;
    /** Rows and columns of each cut mode: 2, 3, 4, 6 and 9 pieces. */
    private static final int[][] CUT_GRIDS = {{1, 2}, {1, 3}, {2, 2}, {2, 3}, {3, 3}};
    /**
     * Appended to the millisecond timestamp in file names, so saves made within the same
     * millisecond still get different names.
     */
    private static final AtomicInteger counter = new AtomicInteger();

    public static Bitmap decode2KBitmapFromFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size until the longer side fits. For 5000x3000, 5000/2 = 2500 is
        // still too large and 5000/4 = 1250 fits, so the image decodes at about 1250x750. An
        // unreadable file leaves the bounds at -1, so the size stays 1 and the second decode
        // returns null.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static String savePNGToSD(Bitmap bitmap, String folder) {
        return save(bitmap, folder, Bitmap.CompressFormat.PNG, ".png");
    }

    public static String saveJPEGToSD(Bitmap bitmap, String folder) {
        return save(bitmap, folder, Bitmap.CompressFormat.JPEG, ".jpg");
    }

    public static ArrayList<String> cutImagesFromBitmap(String path, String folder, int mode) {
        ArrayList<String> paths = new ArrayList<>();
        Bitmap source = decode2KBitmapFromFile(path);
        if (source == null) {
            return paths;
        }
        // mode indexes CUT_GRIDS, so it must be 0 to 4.
        int rows = CUT_GRIDS[mode][0];
        int cols = CUT_GRIDS[mode][1];
        // side is the largest square that fits the grid. A 1000x600 source in mode 3 (2 rows, 3
        // columns) gives min(333, 300) = 300, so six 300x300 squares are cut from the top-left,
        // and the right and bottom margins go unused.
        int side = Math.min(source.getWidth() / cols, source.getHeight() / rows);
        if (side < 1) {
            return paths;
        }
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                Bitmap piece = Bitmap.createBitmap(source, col * side, row * side, side, side);
                String piecePath = savePNGToSD(piece, folder);
                if (!piecePath.isEmpty()) {
                    paths.add(piecePath);
                }
            }
        }
        return paths;
    }

    public static String newJointMuchBitmapPath(List<String> paths, boolean isJpeg) {
        List<Bitmap> bitmaps = new ArrayList<>();
        for (String path : paths) {
            Bitmap bitmap = decode2KBitmapFromFile(path);
            if (bitmap != null) {
                bitmaps.add(bitmap);
            }
        }
        if (bitmaps.isEmpty()) {
            return "";
        }
        int width = bitmaps.get(0).getWidth();
        int[] heights = new int[bitmaps.size()];
        int totalHeight = 0;
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.get(i);
            // Scales each height to the common width, keeping the aspect ratio, with at least 1
            // px. A 500x1000 image under a 1000-wide first image becomes 2000 tall.
            heights[i] = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
            totalHeight += heights[i];
        }
        Bitmap joint = Bitmap.createBitmap(width, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(joint);
        int top = 0;
        for (int i = 0; i < bitmaps.size(); i++) {
            canvas.drawBitmap(bitmaps.get(i), null, new Rect(0, top, width, top + heights[i]), null);
            top += heights[i];
        }
        return isJpeg ? saveJPEGToSD(joint, "") : savePNGToSD(joint, "");
    }

    private static String save(Bitmap bitmap, String folder, Bitmap.CompressFormat format, String suffix) {
        if (bitmap == null) {
            return "";
        }
        File dir = new File(ApplicationCache.getImageCachePath(), folder);
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        File file = new File(dir, System.currentTimeMillis() + "_" + counter.incrementAndGet() + suffix);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (bitmap.compress(format, 100, out)) {
                return file.getAbsolutePath();
            }
        } catch (IOException e) {
            LogUtil.e("BitmapReadUtils", "save failed: " + e.getMessage());
        }
        // Reached when compress returns false or the write throws; the partly written file is
        // removed.
        file.delete();
        return "";
    }
}
