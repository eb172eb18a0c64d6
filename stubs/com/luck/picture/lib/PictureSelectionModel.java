// Stand-in for PictureSelector (v2): the chained options of one pick, handed to PictureSelectorActivity.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

/** Options the device's picker has no use for (style, camera, grid, engine, minimum) are accepted and ignored. */
public class PictureSelectionModel {
    private final Activity activity;
    private final Intent intent;

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        intent = new Intent(activity, PictureSelectorActivity.class).putExtra("mime", mimeType);
    }

    public PictureSelectionModel isWeChatStyle(boolean weChatStyle) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean camera) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        intent.putExtra("max", max);
        return this;
    }

    public PictureSelectionModel minSelectNum(int min) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        intent.putExtra("multiple", mode == PictureConfig.MULTIPLE);
        return this;
    }

    public PictureSelectionModel loadImageEngine(ImageEngine engine) {
        return this;
    }

    /**
     * Here the crop is a fixed centred cut made by PictureSelectorActivity with no crop screen,
     * whereas the library opens a crop screen where the user picks the area.
     */
    public PictureSelectionModel enableCrop(boolean crop) {
        intent.putExtra("crop", crop);
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        intent.putExtra("aspect_x", x).putExtra("aspect_y", y);
        return this;
    }

    public void forResult(int requestCode) {
        PictureSelectorActivity.listener = null;
        activity.startActivityForResult(intent, requestCode);
    }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        PictureSelectorActivity.listener = listener;
        activity.startActivity(intent);
    }
}
