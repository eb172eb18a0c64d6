// Stand-in for PictureSelector (v2): hands the pick to the device's picker, copies (and crops) what comes back.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends Activity {
    static OnResultCallbackListener<LocalMedia> listener;
    private OnResultCallbackListener<LocalMedia> resultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultListener = listener;
        listener = null;
        if (savedInstanceState == null) {
            boolean video = getIntent().getIntExtra("mime", PictureMimeType.ofImage()) == PictureMimeType.ofVideo();
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType(video ? "video/*" : "image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra("multiple", false));
            startActivityForResult(pick, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        ArrayList<LocalMedia> result = new ArrayList<>();
        // The device's picker has no selection limit, so picks past max are dropped here
        // afterwards, in pick order; the library instead stops the user at max in its own grid.
        int max = getIntent().getIntExtra("max", Integer.MAX_VALUE);
        for (int i = 0; i < uris.size() && result.size() < max; i++) {
            LocalMedia media = copy(uris.get(i), i);
            if (media != null) {
                result.add(media);
            }
        }
        if (result.isEmpty()) {
            if (resultListener != null) {
                resultListener.onCancel();
            }
            setResult(RESULT_CANCELED);
        } else if (resultListener != null) {
            resultListener.onResult(result);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(PictureSelector.EXTRA_RESULT, result));
        }
        finish();
    }

    private LocalMedia copy(Uri uri, int index) {
        String name = uri.getLastPathSegment();
        try (Cursor c = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) {
                name = c.getString(0);
            }
        } catch (RuntimeException ignored) {
        }
        name = name == null ? "media" : name.substring(name.lastIndexOf('/') + 1);
        File dir = getExternalFilesDir(null) != null ? new File(getExternalFilesDir(null), "picture") : new File(getCacheDir(), "picture");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + index + "_" + name);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        String cutPath = getIntent().getBooleanExtra("crop", false) ? crop(file) : null;
        return new LocalMedia(uri.toString(), file.getAbsolutePath(), name, cutPath);
    }

    private String crop(File file) {
        Bitmap bitmap;
        try (InputStream in = new FileInputStream(file)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        // Unlike the library's crop screen, this is a fixed centred cut at the aspect ratio: a
        // 400x300 image at 1:1 gives cw 300, ch 300, cut from (50, 0).
        int x = Math.max(1, getIntent().getIntExtra("aspect_x", 1));
        int y = Math.max(1, getIntent().getIntExtra("aspect_y", 1));
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int cw = Math.min(w, (int) ((long) h * x / y));
        int ch = Math.min(h, (int) ((long) cw * y / x));
        Bitmap cut = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
        File out = new File(file.getParent(), file.getName().replaceFirst("\\.[^.]*$", "") + "_crop.jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            cut.compress(Bitmap.CompressFormat.JPEG, 95, os);
            return out.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
