/*
 * Account deletion screen. The button opens a confirmation dialog, and only its ok button calls
 * deleteAccount, which deletes the login user's server record. Local state is cleared only after
 * the server confirms: the saved account, password and auto-login flag, the Bmob session and the
 * application's login user.
 */
package company.szkj.usersystem;

import android.view.View;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.widget.dailog.LDialog;

import company.szkj.pintu.ApplicationLL;
import company.szkj.pintu.R;
import company.szkj.pintu.base.ABaseActivity;

/**
 * Account deletion: after a confirmation the login user's record is deleted and the saved login cleared.
 */
public class USAccountManageActivity extends ABaseActivity {

    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_account_manage);
        initHeaderView();
        enableBack();
        setTitle("注销账号");
    }

    @OnClick(R.id.btnAccountDelete)
    private void onClick(View v) {
        LDialog.openMessageDialog("确认注销", "取消", "注销账号", "确定要注销当前账号吗？注销后账号的所有数据将被删除且无法恢复！",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LDialog.closeLDialog();
                        if (view.getId() == R.id.okView) {
                            deleteAccount();
                        }
                    }
                }, mActivity);
    }

    private void deleteAccount() {
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        // With no one logged in there is nothing to delete, so the screen just closes.
        if (loginUser == null) {
            finish();
            return;
        }
        loginUser.delete(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                // On failure nothing local is cleared and the screen stays open for another try.
                if (e != null) {
                    AlertUtil.showLong(mActivity, "注销失败，请稍后再试！");
                    return;
                }
                spUtils.putString(UserSystemUtils.LOGIN_ACCOUNT, "");
                spUtils.putString(UserSystemUtils.LOGIN_PASSWORD, "");
                spUtils.putBoolean(UserSystemUtils.IS_AUTO_LOGIN, false);
                BmobUser.logOut();
                // Setting null also returns the picture limit to the default.
                ApplicationLL.instance.setLoginUser(null);
                AlertUtil.showLong(mActivity, "账号已注销");
                finish();
            }
        });
    }
}
