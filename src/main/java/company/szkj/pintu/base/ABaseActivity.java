/*
 * Base for the app's activities. onCreate fills the shared helper fields, registers the activity
 * with AppManager, then calls initApplicationData and addViewIntoContent in that order, so
 * subclasses can use every field while building their content. Screens with the shared title bar
 * call addView, then initHeaderView, then enableBack or the title setters; without initHeaderView
 * those views stay null and the setters do nothing. onActivityResult turns a picker result into
 * one file path and passes it to onFileSelected with the request code as the tag, while request
 * 6709 opens the preview of the path stored under crop_path.
 */
package company.szkj.pintu.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.framework.check.ICheckPermission;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.yljt.platform.utils.AppManager;
import com.yljt.platform.utils.SPUtils;
import com.yljt.platform.view.ViewUtils;

import company.szkj.pintu.ApplicationLL;
import company.szkj.pintu.R;
import company.szkj.pintu.common.PageJumpUtils;
import company.szkj.usersystem.UserSystemUtils;

import java.util.List;

/**
 * Base of every screen: shared helpers, the title bar and the picker result hand-off.
 */
public abstract class ABaseActivity extends AppCompatActivity {
    public Activity mActivity;
    public Resources resources;
    public SPUtils spUtils;
    public UserSystemUtils userSystemUtils;
    public PageJumpUtils pageJumpUtils;
    private View ivBack;
    private TextView tvTitle;
    public TextView tvRight;
    private View rlTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        resources = getResources();
        // Preferences file sp_ctpjs; the launcher and the consent screen read and write isCanShow
        // here, so every screen must use this same name.
        spUtils = new SPUtils(this, "sp_ctpjs");
        userSystemUtils = ApplicationLL.getUserSystemUtils();
        pageJumpUtils = new PageJumpUtils(this);
        // Registered so AppManager can reach all open activities; onDestroy removes it again.
        AppManager.getAppManager().addActivity(this);
        initApplicationData();
        addViewIntoContent();
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Called once from onCreate after all helper fields are set; builds the screen's content.
     */
    public abstract void addViewIntoContent();

    /**
     * The default ignores the pick; screens that start the picker override it to use the path.
     */
    public void onFileSelected(int tag, String path) {
    }

    public void initApplicationData() {
    }

    public void addView(int layout) {
        setContentView(layout);
        // Injection runs after setContentView so annotated fields and click handlers find their
        // views in the new layout.
        ViewUtils.inject(this, getWindow().getDecorView());
    }

    public void initHeaderView() {
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvRight = findViewById(R.id.tvRight);
        rlTitleBar = findViewById(R.id.rlTitleBar);
        if (ivBack != null) {
            // The back arrow starts hidden; enableBack shows it.
            ivBack.setVisibility(View.GONE);
        }
    }

    public void enableBack() {
        if (ivBack != null) {
            ivBack.setVisibility(View.VISIBLE);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setTitleBg(int color) {
        if (rlTitleBar != null) {
            rlTitleBar.setBackgroundColor(color);
        }
    }

    public void setRightTitle(String text) {
        if (tvRight != null) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(text);
        }
    }

    public void goActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With request 6709 and RESULT_OK the intent data is not read; the preview uses the path
        // saved under crop_path.
        if (requestCode == 6709 && resultCode == RESULT_OK) {
            pageJumpUtils.jumpToPreviewImage(spUtils.getString("crop_path"), false);
        } else if (resultCode == RESULT_OK && data != null) {
            // Only the first picked item is used.
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            if (list != null && !list.isEmpty()) {
                LocalMedia media = list.get(0);
                String path;
                // A cropped item's cut path wins; otherwise above SDK 28 the getAndroidQToPath
                // copy is used, else the plain path.
                if (media.isCut()) {
                    path = media.getCutPath();
                } else if (Build.VERSION.SDK_INT > 28) {
                    path = media.getAndroidQToPath();
                } else {
                    path = media.getPath();
                }
                onFileSelected(requestCode, path);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the shared permission helper can finish its pending check.
        ICheckPermission.Ins().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
