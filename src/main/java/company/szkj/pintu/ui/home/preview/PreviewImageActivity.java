/*
 * Shows a finished image from a file path passed in the launching intent and offers sharing,
 * opening it in an external viewer, and copying it into the photo album. addViewIntoContent reads
 * the extras, builds the header and share button, then calls initWidget, which asks the media
 * scanner to index the file, loads it into the ImageView with Glide and may show an ad. Saving
 * runs in a ThreadTask that shows a progress dialog, copies the file in the background and reports
 * success or failure in an alert.
 */
package company.szkj.pintu.ui.home.preview;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yljt.platform.common.ThreadTask;
import com.yljt.platform.photopicker.ApplicationCache;
import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.AppUtils;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.widget.dailog.LProgressLoadingDialog;

import company.szkj.pintu.R;
import company.szkj.pintu.base.ABaseActivity;
import company.szkj.pintu.common.PageJumpUtils;

import java.io.File;

public class PreviewImageActivity extends ABaseActivity{
    @ViewInject(R.id.tvImagePathOpen)
    private TextView tvImagePathOpen;
    @ViewInject(R.id.ivImage)
    private ImageView ivImage;

    /**
     * File path from the "image_path" extra; the share button, initWidget, the open action and the
     * save task all read it.
     */
    private String path;
    /**
     * From the "only_look" extra, false when absent; it decides whether the ad is always shown or
     * only sometimes.
     */
    private boolean isLook;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_image_finish);
        // The extras are read before initWidget, which needs path.
        Intent intent = getIntent();
        path = intent.getStringExtra("image_path");
        isLook = intent.getBooleanExtra("only_look",false);

        initHeaderView();
        setTitleBg(resources.getColor(R.color.theme_color));
        enableBack();
        setTitle(resources.getString(R.string.image_look));

        // The send button is added only on API level 28 or lower; on newer systems the header has
        // no share action.
        if (Build.VERSION.SDK_INT <= 28){
            setRightTitle(resources.getString(R.string.send));
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A failed share is only printed to the log, so the user sees no error.
                    try {
                        AppUtils.shareBySystemHasGDT(mActivity,path,"image/*");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        initWidget(path);
    }

    @Override
    public void onFileSelected(int requestCode, String path) {

    }

    protected void initWidget(String path){
        try{
            // The scan broadcast lets the gallery index the file; a null path makes new File
            // throw, which the catch below absorbs, so nothing is displayed.
            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
            File file = new File(path);
            Glide.with(mActivity).load(file).into(ivImage);
            if (isLook){
                // Math.random()*100 cast to int gives 0 to 99, and 34 of those values are
                // divisible by 3, so in view-only mode the ad shows about 34 percent of the time.
                if((int) (Math.random() * 100) % 3 == 0){
                    pageJumpUtils.showTxAd();
                }
            }else{
                pageJumpUtils.showTxAd();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The annotation wires both views to this handler, so each id must have a case below.
     */
    @OnClick({R.id.tvImagePathOpen,R.id.tvToolsSave})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvImagePathOpen://点击打开文件
                PageJumpUtils.openFileExitBrowser(mActivity,this.path);
                break;
            case R.id.tvToolsSave://点击保存
                // DoTask: onStart opens the "saving" progress dialog, onDoInBackground does the
                // copy off the UI thread, and onResult closes the dialog and shows a success or
                // failure message based on the returned flag.
                class DoTask extends ThreadTask<Boolean> {
                    @Override
                    public void onStart() {
                        super.onStart();
                        LProgressLoadingDialog.initProgressLoadingDialog(mActivity, "正在保存...");
                    }

                    @Override
                    public Boolean onDoInBackground() {
                        //最后，存入相册
                        return ApplicationCache.saveToPhotoPath(mActivity, path);
                    }

                    @Override
                    public void onResult(Boolean rs) {
                        super.onResult(rs);
                        LProgressLoadingDialog.closeDialog();
                        AlertUtil.showDialogAlert(mActivity, rs ? "保存相册成功!" : "保存失败！");
                    }
                }
                new DoTask().execute();
                break;
        }
    }
}
