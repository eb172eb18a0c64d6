// Stand-in for NineGridView (lzy): a tap opens the big image in the device's image viewer.
package com.lzy.ninegrid.preview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.NineGridViewAdapter;

import java.io.File;
import java.util.List;

import share2.FileUtil;

public class NineGridViewClickAdapter extends NineGridViewAdapter {
    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo) {
        super(context, imageInfo);
    }

    @Override
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
        // Only the tapped image is handed over, so unlike the library's own preview the other
        // items can't be swiped to.
        String url = imageInfo.get(index).getBigImageUrl();
        Uri uri = url.startsWith("http") ? Uri.parse(url) : FileUtil.getFileUri(context, "image/*", new File(url));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以查看图片的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
