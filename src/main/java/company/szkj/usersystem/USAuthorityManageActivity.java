/*
 * Permission status screen. onResume rechecks the storage and internet permissions each time the
 * screen comes back, so a change made in system settings shows at once; the button opens this
 * app's page in those settings.
 */
package company.szkj.usersystem;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;

import company.szkj.pintu.R;
import company.szkj.pintu.base.ABaseActivity;

/**
 * The permissions the app uses, each with its state, and a way to the system's settings page.
 */
public class USAuthorityManageActivity extends ABaseActivity {
    @ViewInject(R.id.tvStorageState)
    private TextView tvStorageState;
    @ViewInject(R.id.tvNetState)
    private TextView tvNetState;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_authority_manage);
        initHeaderView();
        enableBack();
        setTitle("权限管理");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SDK 33 and above check READ_MEDIA_IMAGES; older versions check WRITE_EXTERNAL_STORAGE.
        String storage = Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        tvStorageState.setText(stateOf(storage));
        tvNetState.setText(stateOf(Manifest.permission.INTERNET));
    }

    private String stateOf(String permission) {
        // Only PERMISSION_GRANTED counts as granted; any other result shows as not granted.
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED ? "已授权" : "未授权";
    }

    @OnClick(R.id.btnGoSetting)
    private void onClick(View v) {
        // The package: uri selects this app's details page.
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null)));
    }
}
