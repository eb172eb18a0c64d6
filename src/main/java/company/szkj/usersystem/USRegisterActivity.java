/*
 * Runs the registration screen. Once the agreement toggle is set and the fields pass validation,
 * it creates a Bmob user named "ctpjs_" + account, with a safe code derived from the password, and
 * closes itself on success. It does not log in. The bare account and password are what
 * USLoginActivity later accepts, since login adds the same prefix.
 */
package company.szkj.usersystem;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.DevicesUtil;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.widget.dailog.LProgressLoadingDialog;

import company.szkj.pintu.R;
import company.szkj.pintu.base.ABaseActivity;
import company.szkj.pintu.common.NameData;

public class USRegisterActivity extends ABaseActivity {

    @ViewInject(R.id.etAccount)
    public EditText etAccount;
    @ViewInject(R.id.etPassword)
    public EditText etPassword;
    @ViewInject(R.id.etPasswordAgain)
    public EditText etPasswordAgain;
    @ViewInject(R.id.tvUserRegister)
    public TextView tvUserRegister;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_register);
    }


    @OnClick({R.id.btnSubmit, R.id.tvUserRegister, R.id.tvUserRegisterWord, R.id.tvUserRegisterYSWord,R.id.ivClose})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.btnSubmit://提交
                // As on the login screen, submitting is refused until isAgree has been set through
                // tvUserRegister.
                if (!isAgree) {
                    AlertUtil.showDialogAlert(mActivity, "请先勾选同意隐私政策和用户协议!");
                    return;
                }
                String account = etAccount.getText().toString();
                String password = etPassword.getText().toString();
                String passwordAgain = etPasswordAgain.getText().toString();
                // Only account and password are checked for emptiness. An empty confirmation field
                // fails the equality check below instead.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    AlertUtil.showLong(mActivity, "账号密码不能为空噢!");
                } else {
                    account = account.trim();
                    password = password.trim();
                    // All three fields are trimmed, so "abcdef " and "abcdef" count as matching
                    // passwords.
                    passwordAgain = passwordAgain.trim();
                    if (account.length() < 6) {
                        AlertUtil.showLong(mActivity, "账号至少6位!");
                    } else if (password.length() < 6) {
                        AlertUtil.showLong(mActivity, "密码至少6位!");
                    } else if (!password.equals(passwordAgain)) {
                        AlertUtil.showLong(mActivity, "两次输入的密码不一致!");
                    } else {
                        signUp(account, password);
                    }
                }
                break;
            case R.id.tvUserRegisterWord://用户协议
                pageJumpUtils.jumpToH5Web("http://www.appmaker.example/AppHtml/ctpjsAppYhzcxy.html", "用户协议");
                break;
            case R.id.tvUserRegisterYSWord:
                pageJumpUtils.jumpToH5Web("http://www.appmaker.example/AppHtml/ctpjsAppYscl.html", "隐私协议");
                break;
            case R.id.tvUserRegister:
                isAgree = !isAgree;
                if (isAgree) {
                    tvUserRegister.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.us_check_box1), null, null, null);
                } else {
                    tvUserRegister.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.us_check_box0), null, null, null);
                }
                break;
        }
    }

    /**
     * Starts false on every creation of the screen and is flipped only by tapping tvUserRegister.
     */
    boolean isAgree = false;

    /**
     * The progress dialog opened here is closed in the callback on both success and failure,
     * before any message is shown.
     */
    private void signUp(String account, String password) {
        LProgressLoadingDialog.initProgressLoadingDialog(mActivity, resources.getString(R.string.register_loading));
        String safeCode = new UserSystemUtils().getSafeCodeString(password);
        LoginUser user = new LoginUser();
        user.setUsername("ctpjs_" + account);
        user.setPassword(password);
        user.setSafeCode(safeCode);
        // Fills in a random nickname when none has been set, so a new account always carries one.
        if (TextUtils.isEmpty(user.nickName)) {//没有设置昵称
            user.nickName = NameData.getInstance().getRandomName();
        }
        user.signUp(new SaveListener<LoginUser>() {
            @Override
            public void done(LoginUser user, BmobException e) {
                LProgressLoadingDialog.closeDialog();
                DevicesUtil.closeSoftKeyBoard(mActivity);
                if (e == null) {
                    AlertUtil.showLong(mActivity, "注册成功，快去登录体验吧！");
                    finish();
                } else {
                    // Every error gets the same "account may be taken" message. The error code is
                    // not examined.
                    AlertUtil.showLong(mActivity, "注册失败,账号有可能被占用！");
                }
            }
        });
    }

}
