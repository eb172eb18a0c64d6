/*
 * Update prompt driven by the server config held on ApplicationLL. It compares the config's
 * updateVersionCode with the installed version code and, only when the server's is larger, shows a
 * dialog whose ok button opens updateUrl in any app that handles it.
 */
package company.szkj.usersystem;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.widget.dailog.LDialog;

import company.szkj.pintu.ApplicationLL;
import company.szkj.pintu.R;
import company.szkj.pintu.entity.ConfigInfo;

/**
 * Offers the download when the server config names a newer version than the installed one.
 */
public class AppUpdateDialog {

    public static void checkThisAppVersion(final Activity activity) {
        final ConfigInfo config = ApplicationLL.instance.configInfo;
        // No config loaded yet or no URL means there is nothing to offer.
        if (config == null || TextUtils.isEmpty(config.updateUrl)) {
            return;
        }
        long installed;
        try {
            installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // Equal counts as current; e.g. server 2 against installed 1 shows the dialog, while 1
        // against 1 does not.
        if (config.updateVersionCode <= installed) {
            return;
        }
        LDialog.openMessageDialog("立即更新", "以后再说", "发现新版本", "发现新版本，是否立即下载更新？",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LDialog.closeLDialog();
                        if (v.getId() == R.id.okView) {
                            try {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.updateUrl)));
                            } catch (ActivityNotFoundException e) {
                                AlertUtil.showLong(activity, "未找到可以打开下载地址的应用！");
                            }
                        }
                    }
                }, activity);
    }
}
