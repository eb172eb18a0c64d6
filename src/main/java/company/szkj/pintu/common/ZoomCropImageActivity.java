/*
 * Shows an image in a CropView for cropping at an adjustable aspect ratio and saves the crop to a
 * new file. addViewIntoContent reads the path and starting ratio from the intent. It resolves a
 * URI for the file, preferring a media store content URI from FilePathToUri, and initializes the
 * crop view. The two seek bars change the ratio and re-initialize the view with the same source.
 * Tapping finish runs makeCorpImage, which renders and saves on a background thread, stores the
 * saved path under "crop_path" through spUtils, and ends with RESULT_OK and no result data.
 */
package company.szkj.pintu.common;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oginotihiro.cropview.CropUtil;
import com.oginotihiro.cropview.CropView;
import com.yljt.platform.utils.LogUtil;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;

import company.szkj.pintu.ApplicationLL;
import company.szkj.pintu.R;
import company.szkj.pintu.base.ABaseActivity;

import java.io.File;

import share2.FileUtil;

public class ZoomCropImageActivity extends ABaseActivity {
    @ViewInject(R.id.rlBack)
    private RelativeLayout rlBack;
    @ViewInject(R.id.cropView)
    private CropView cropView;
    @ViewInject(R.id.tvFinish)
    private TextView tvFinish;
    @ViewInject(R.id.tvSeekBarX)
    private TextView tvSeekBarX;
    @ViewInject(R.id.tvSeekBarY)
    private TextView tvSeekBarY;
    @ViewInject(R.id.myCustomSeekBarX)
    private SeekBar myCustomSeekBarX;
    @ViewInject(R.id.myCustomSeekBarY)
    private SeekBar myCustomSeekBarY;

    private String path; //截取进来的图片
    private Bitmap croppedBitmap;
    private int mAspectX = 1;
    private int mAspectY = 1;

    /**
     * Stays null when the file does not exist. The seek bar listener checks this, so moving the
     * bars then only updates the labels.
     */
    Uri source;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_corp_image_view);
        path = getIntent().getStringExtra("image_path");//获取地址
        mAspectX = getIntent().getIntExtra("image_aspect_x", 1);
        mAspectY = getIntent().getIntExtra("image_aspect_y", 1);
        // Values below 1 are raised to 1, so an intent ratio of 0:3 becomes 1:3 and the crop view
        // never gets a zero side.
        if (mAspectX < 1) {
            mAspectX = 1;
        }
        if (mAspectY < 1) {
            mAspectY = 1;
        }
        // Runs before the file check, so the labels show the clamped ratio even when there is no
        // image.
        initSeekBar();
        File file = new File(path);
        if (file.exists()) {
            //得到目标文件的URI
            source = FileUtil.getFileUri(mActivity, "*/*", file);
            //媒体库中能找到时优先使用媒体库的URI
            if (FilePathToUri(mActivity, path) != null) {
                // The query runs a second time here; the first call only tested for a match.
                source = FilePathToUri(mActivity, path);
            }
            // of, withAspect and initialize are called in this order, both here and in the seek
            // bar listener.
            cropView.of(source).withAspect(mAspectX, mAspectY).initialize(ZoomCropImageActivity.this);//裁剪
        }
    }

    private void initSeekBar() {
        tvSeekBarX.setText("宽:" + mAspectX);
        tvSeekBarY.setText("高:" + mAspectY);
        // Both bars share one listener, which tells them apart by view id.
        myCustomSeekBarX.setOnSeekBarChangeListener(onSeekBarChangeListener);
        myCustomSeekBarY.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    @Override
    public void initApplicationData() {
        super.initApplicationData();
    }


    @Override
    public void onFileSelected(int requestTag, String filePath) {

    }

    @OnClick({R.id.rlBack, R.id.tvFinish})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlBack:
                // Closing without a setResult call leaves the default RESULT_CANCELED for the
                // caller.
                finish();
                break;
            case R.id.tvFinish:
                makeCorpImage();
                break;
        }
    }

    /**
     * 图片文件路径转换成媒体库中的content uri
     * @param context
     * @param filePath
     * @return
     */
    private Uri FilePathToUri(Context context, String filePath) {
        // Finds the media store image row whose DATA column equals the decoded path and builds a
        // content URI from its _ID. Returns null for a null path or no match.
        LogUtil.d("TAG", "filePath is " + filePath);
        Cursor cursor;
        Uri uri_temp = null;
        if (filePath != null) {
            // Uri.decode turns percent escapes back, for example "%20" into a space, so an encoded
            // path can still match the stored DATA value.
            String path = Uri.decode(filePath);
            LogUtil.d("TAG", "path2 is " + path);
            ContentResolver cr = context.getContentResolver();
            StringBuffer buff = new StringBuffer();
            buff.append("(")
                    .append(MediaStore.Images.ImageColumns.DATA)
                    .append("=")
                    .append("?")
                    .append(")");
            cursor = cr.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns._ID},
                    buff.toString(), new String[]{path}, null);
            // Zero means no row was found. The loop reuses this variable, first for the column
            // index and then for the id. If several rows match, the last row's id wins.
            int index = 0;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                    .moveToNext()) {
                index = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                index = cursor.getInt(index);
            }
            if (index != 0) {
                uri_temp = Uri.parse("content://media/external/images/media/" + index);
                LogUtil.d("TAG", "uri_temp is " + uri_temp);
                if (uri_temp != null) {
                    // The cursor is closed on both the match and no-match exits.
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                    return uri_temp;
                }
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        return null;
    }


    /**
     * 输出最终界面上看到图片
     */
    private void makeCorpImage() {
        // The dialog is indeterminate and cannot be cancelled, so the user waits until the save
        // finishes.
        final ProgressDialog progress = ProgressDialog.show(this, null, "Please wait…", true, false);
        new Thread() {
            public void run() {
                // Rendering and writing the bitmap happen off the main thread, so a large crop
                // does not freeze the screen.
                croppedBitmap = cropView.getOutput();
                String savePath = ApplicationLL.getRandomImageFileName("temp.jpg");//裁剪之后存储的随机路径
                // The path is stored before the write; the result carries no data, so this is
                // where the caller finds the saved file.
                spUtils.putString("crop_path",savePath);
                Uri croppedUri = Uri.parse("file://" + savePath);
                // Writes the bitmap to the file URI built above, passing 90 as the quality
                // argument.
                CropUtil.saveOutput(ZoomCropImageActivity.this, croppedUri, croppedBitmap, 90);
                // Dismissing the dialog, setting the result and finishing are posted back to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        }.start();
    }

    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // Both values start at 0 and keep the last progress seen for their own bar.
        int x, y;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBar.getId() == myCustomSeekBarX.getId()) {
                x = seekBar.getProgress();
            } else if (seekBar.getId() == myCustomSeekBarY.getId()) {
                y = seekBar.getProgress();
            }
            // A bar at 0 counts as 1. For example, X at 4 with Y never moved (0, raised to 1)
            // gives a 4:1 ratio.
            if (x < 1) {
                x = 1;
            }
            if (y < 1) {
                y = 1;
            }
            // The crop view is rebuilt only when the ratio actually changes, not on every progress
            // event.
            if (x != mAspectX || y != mAspectY) {
                mAspectX = x;
                mAspectY = y;
                tvSeekBarX.setText("宽:" + mAspectX);
                tvSeekBarY.setText("高:" + mAspectY);
                //按新比例重新裁剪，文件不存在时没有图片可裁剪
                if (source != null) {
                    cropView.of(source).withAspect(mAspectX, mAspectY).initialize(ZoomCropImageActivity.this);//裁剪
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
}
