/*
 * Runs the sign-in screen with three routes: account and password, QQ, and WeChat. All three end
 * in the same Bmob login. addViewIntoContent restores the auto-login flag and saved credentials
 * from spUtils and may log in straight away. The three submit buttons in onClick refuse to act
 * until the agreement toggle isAgree is set. The QQ and WeChat routes get an openid and pass it to
 * signUp with one fixed password. signUp then calls login whether the account is new or already
 * exists. login stores the credentials, updates usage fields on the current user, hands that user
 * to ApplicationLL and closes the activity.
 */
package company.szkj.usersystem;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.DevicesUtil;
import com.yljt.platform.utils.LogUtil;
import com.yljt.platform.utils.OnClickUtil;
import com.yljt.platform.utils.PkgUtil;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.widget.dailog.LProgressLoadingDialog;

import company.szkj.pintu.ApplicationLL;
import company.szkj.pintu.R;
import company.szkj.pintu.base.ABaseActivity;
import company.szkj.pintu.common.NameData;
import company.szkj.pintu.wxapi.OnRequestListener;
import company.szkj.pintu.wxapi.WXEntryActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class USLoginActivity extends ABaseActivity {
    public final static int ACCOUNT_MAX_LENGTH = 18;

    @ViewInject(R.id.etAccount)
    public EditText etAccount;
    @ViewInject(R.id.etPassword)
    public EditText etPassword;
    @ViewInject(R.id.tvUserLogin)
    public TextView tvUserLogin;

    @ViewInject(R.id.tvAutoLogin)
    public TextView tvAutoLogin;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_login);
        // Without spUtils nothing is restored and auto-login is skipped. isAutoLogin keeps its
        // default of true, but the check box drawable is never refreshed.
        if (spUtils == null) {
            return;
        }
        // Auto-login defaults to on when no value has been stored yet.
        isAutoLogin = spUtils.getBoolean("is_auto_login", true);
        refreshAutoLogin();
        String login_account = spUtils.getString("login_account");
        // Both values are written only by a successful login, so missing either one means there is
        // nothing to restore.
        if (TextUtils.isEmpty(login_account) || TextUtils.isEmpty(spUtils.getString("login_password"))) {
            return;
        }
        if (login_account.length() <= ACCOUNT_MAX_LENGTH) {
            etAccount.setText(login_account);
            etPassword.setText(spUtils.getString("login_password"));
        }
        // Auto-login does not check isAgree; it goes straight to login with the stored values.
        if (isAutoLogin) {
            login(login_account,spUtils.getString("login_password"));
        }
    }

    /**
     * Agreement toggle, false on every creation of the screen. Tapping tvUserLogin flips it, and
     * btnSubmit, btnSubmitQQ and btnSubmitWx all stop with a dialog while it is false.
     */
    boolean isAgree = false;
    /**
     * Mirrors the is_auto_login preference. It is saved when toggled and written again after each
     * successful login.
     */
    private boolean isAutoLogin = true;

    @OnClick({R.id.ivClose, R.id.tvUserLogin, R.id.btnSubmit, R.id.btnSubmitQQ, R.id.btnSubmitWx, R.id.tvRegisterNew, R.id.tvUserRegisterWord, R.id.tvUserRegisterYSWord,R.id.tvAutoLogin})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.tvAutoLogin:
                // Saved at once, so the next launch reads the new value even if no login follows.
                isAutoLogin  = !isAutoLogin;
                refreshAutoLogin();
                if (spUtils != null) {
                    spUtils.putBoolean("is_auto_login", isAutoLogin);
                }
                break;
            case R.id.btnSubmit://提交
                if (!isAgree) {
                    AlertUtil.showDialogAlert(mActivity, "请先勾选同意隐私政策和用户协议!");
                    return;
                }
                String account = etAccount.getText().toString();
                String password = etPassword.getText().toString();
                // Emptiness is checked before trimming. Input of only spaces passes this test and
                // then fails the length checks; for example " abc " trims to "abc", length 3, and
                // is rejected.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    AlertUtil.showLong(mActivity, "账号密码不能为空噢!");
                } else {
                    account = account.trim();
                    password = password.trim();
                    if (account.length() < 6) {
                        AlertUtil.showLong(mActivity, "账号至少6位!");
                    } else if (password.length() < 6) {
                        AlertUtil.showLong(mActivity, "密码至少6位!");
                    } else {
                        login(account, password);
                    }
                }
                break;
            case R.id.tvUserRegisterWord://用户注册协议
                pageJumpUtils.jumpToH5Web("http://www.appmaker.example/AppHtml/ctpjsAppYhzcxy.html", "用户注册协议");
                break;
            case R.id.tvUserRegisterYSWord://隐私协议
                pageJumpUtils.jumpToH5Web("http://www.appmaker.example/AppHtml/ctpjsAppYscl.html", "隐私协议");
                break;
            case R.id.tvUserLogin:
                isAgree = !isAgree;
                if (isAgree) {
                    tvUserLogin.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.us_check_box1), null, null, null);
                } else {
                    tvUserLogin.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.us_check_box0), null, null, null);
                }
                break;
            case R.id.tvRegisterNew:
                goActivity(USRegisterActivity.class);
                break;
            case R.id.btnSubmitQQ:
                // Drops repeated fast taps before the agreement check.
                if (OnClickUtil.isTooFast()) {
                    return;
                }
                if (!isAgree) {
                    AlertUtil.showDialogAlert(mActivity, "请先勾选同意隐私政策和用户协议!");
                    return;
                }
                if (hasApp(mActivity, "com.tencent.mobileqq")) {
                    // A fresh Tencent instance is created on every tap. Login starts only when it
                    // reports no valid session; otherwise the tap does nothing.
                    mTencent = Tencent.createInstance(QQ_APP_ID, this);
                    if (!mTencent.isSessionValid()) {
                        loginQQ();
                    }
                } else {
                    AlertUtil.showLong(mActivity, "未安装QQ应用，请先下载安装QQ!");
                }

                break;
            case R.id.btnSubmitWx:
                if (OnClickUtil.isTooFast()) {
                    return;
                }
                if (!isAgree) {
                    AlertUtil.showDialogAlert(mActivity, "请先勾选同意隐私政策和用户协议!");
                    return;
                }
                // WeChat supplies an openid. It becomes the account, with the fixed register
                // password and a random nickname, and signUp ends in login.
                WXEntryActivity.startWxLogin(mActivity, new OnRequestListener<String>() {
                    @Override
                    public void loadSuccess(String openId) {
                        signUp(openId, QQ_AUTH_REGISTER_PW_D, NameData.getInstance().getRandomName(),"");
                    }

                    // Failure is ignored and no message is shown.
                    @Override
                    public void loadFailed() {

                    }
                });
                break;
        }
    }

    /**
     * Picks the checked or unchecked drawable from isAutoLogin. It needs tvAutoLogin to be
     * injected already.
     */
    private void refreshAutoLogin() {
        if(isAutoLogin){
            tvAutoLogin.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.us_check_box1), null, null, null);
        }else{
            tvAutoLogin.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.us_check_box0), null, null, null);
        }
    }

    /**
     * Sends username "ctpjs_" + account to Bmob. Only the bare account is stored in spUtils, so
     * auto-login on the next launch adds the prefix exactly once again and matches.
     */
    private void login(final String account, final String password) {
        LProgressLoadingDialog.initProgressLoadingDialog(mActivity, resources.getString(R.string.login_loading));
        LoginUser user = new LoginUser();
        user.setUsername("ctpjs_" + account);
        user.setPassword(password);
        user.login(new SaveListener<LoginUser>() {
            @Override
            public void done(LoginUser loginUser, BmobException e) {
                if (e == null) {
                    // Credentials are saved only after the server accepts them, which is what lets
                    // auto-login reuse them.
                    if (spUtils != null) {
                        spUtils.putString("login_account", account);
                        spUtils.putString("login_password", password);
                    }
                    // Takes the cached current user rather than the callback argument. It changes
                    // useCounts and the device fields locally, then pushes them back with update.
                    final LoginUser user = LoginUser.getCurrentUser(LoginUser.class);
                    user.useCounts++;
                    user.downloadChannel = "ctpj_102_tx";
                    user.currentVersion = PkgUtil.getAppVersionName(mActivity);
                    user.mobileName = DevicesUtil.getPhoneName() + "_" + DevicesUtil.getPhoneType();
                    // 检查会员服务是否过期
                    userSystemUtils.checkVipIsLost(user, spUtils);
                    // The steps below run whatever the update result, because e is not examined.
                    // The user is published and the screen closes either way.
                    user.update(new UpdateListener() {
                        @Override
                        public void done(BmobException e) {
                            if (spUtils != null) {
                                spUtils.putBoolean("is_auto_login", isAutoLogin);
                            }
                            LProgressLoadingDialog.closeDialog();
                            DevicesUtil.closeSoftKeyBoard(mActivity);
                            ApplicationLL.instance.setLoginUser(user);
                            spUtils.putBoolean("isFirstShow", false);//如果有账号，且密码正确，认为不是第一次打开应用
                            finish();
                            AlertUtil.showLong(mActivity, "登录成功");
                        }
                    });
                } else {
                    // The progress dialog opened at the start of login is closed on this path too.
                    LProgressLoadingDialog.closeDialog();
                    AlertUtil.showLong(mActivity, "登录失败，请检查账号密码是否正确！");
                }
            }
        });

    }


    /**
     * The listener is kept in a field because onActivityResult must pass the same instance back to
     * the SDK for this callback to run.
     */
    private void loginQQ() {
        listener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                LogUtil.e("USLoginActivity", "登录成功");
                // The SDK response is cast to JSONObject. The token, expiry and openid are set on
                // mTencent before getQQInfo, which reads the token from it.
                JSONObject jb = (JSONObject) response;
                // A missing key or a failed cast is caught and dropped, so the flow stops with no
                // message.
                try {
                    String accesToken = jb.getString("access_token");
                    String expires_in = jb.getString("expires_in");
                    String openId = jb.getString("openid");
                    mTencent.setAccessToken(accesToken, expires_in);
                    mTencent.setOpenId(openId);
                    getQQInfo();
                } catch (Exception e) {
                }


            }

            @Override
            public void onWarning(int arg0) {
            }

            @Override
            public void onError(UiError uiError) {
                LogUtil.e("USLoginActivity", "登录失败" + uiError.errorDetail);
                LogUtil.e("USLoginActivity", "登录失败" + uiError.errorMessage);
                LogUtil.e("USLoginActivity", "登录失败" + uiError.errorCode);
            }

            @Override
            public void onCancel() {
                LogUtil.e("USLoginActivity", "登录取消");
            }
        };

        mTencent.login(this, "all", listener);
    }

    /**
     * 获取qq 个人信息
     */
    private void getQQInfo() {
        // 登录成功
        QQToken qqToken = mTencent.getQQToken();
        // Relies on the access token and openid that loginQQ's onComplete set on mTencent.
        UserInfo userInfo = new UserInfo(this, qqToken);
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object object) {
                try {
                    LogUtil.e("USLoginActivity", "个人信息：" + object.toString());
                    String headUrl = ((JSONObject) object).getString("figureurl_qq");
                    String nickName = ((JSONObject) object).getString("nickname");
                    // The openid is read before mTencent.logout. signUp then uses it as the
                    // account, together with the QQ nickname and avatar URL.
                    String openid = mTencent.getOpenId();
                    mTencent.logout(mActivity);//注销QQ登录
                    signUp(openid, QQ_AUTH_REGISTER_PW_D, nickName, headUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onWarning(int arg0) {
            }

            @Override
            public void onError(UiError arg0) {
                // Only this failure shows a message; a cancel or a warning ends the flow with no
                // feedback.
                AlertUtil.showLong(mActivity, "授权登录失败，请稍后再试！");
            }

            @Override
            public void onCancel() {
            }
        });

    }

    /**
     * Registers "ctpjs_" + account with a safe code derived from the password, then calls login
     * with the bare account, because login adds the prefix itself. Error 202 also leads to login.
     * Any other error shows a message and stops.
     */
    private void signUp(final String account, final String password, String nickName, String headUrl) {
        String safeCode = new UserSystemUtils().getSafeCodeString(password);
        LoginUser user = new LoginUser();
        user.setUsername("ctpjs_" + account);
        user.setPassword(password);
        user.setSafeCode(safeCode);
        user.setNickName(nickName);
        user.setHeadImageUrl(headUrl);
        user.signUp(new SaveListener<LoginUser>() {
            @Override
            public void done(LoginUser user, BmobException e) {
                if (e == null) {
                    login(account, password);
                    LogUtil.e("USLoginActivity", "注册成功，快去登录体验吧！");
                } else {
                    if (e.getErrorCode() == 202) {//注册过，自动登录
                        login(account, password);
                    } else {
                        AlertUtil.showLong(mActivity, "授权登录失败，请稍后再试！");
                    }
                }
            }
        });
    }

    /**
     * Shared by loginQQ and onActivityResult. It stays null until the first QQ login attempt.
     */
    private IUiListener listener;
    /**
     * Replaced on each QQ tap. The callbacks use whichever instance is current when they run.
     */
    private Tencent mTencent;
    private final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Every QQ and WeChat account gets this same password, so the openid alone decides which
     * account is used.
     */
    private final String QQ_AUTH_REGISTER_PW_D = "YOUR_AUTH_REGISTER_PASSWORD";

    //使用onActivityResult方法接受回调信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the activity result to the SDK with the stored listener, which may still be null
        // if no QQ login was started.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        if (requestCode == 10100 && resultCode == 11101) {
            Tencent.handleResultData(data, listener);
        }

    }

    /**
     * 是否安装指定应用
     *
     * @return true 已安装，false未安装
     */
    private boolean hasApp(Context context, String packname) {
        // Scans every installed package and stops at the first exact package-name match. It
        // returns false when the list is empty.
        boolean hasInstalled = false;
        PackageManager pm = context.getPackageManager();
        //获取手机安装的应用包
        List<PackageInfo> pinfos = pm.getInstalledPackages(0);

        for (int i = 0; i < pinfos.size(); i++) {

            String pn = pinfos.get(i).packageName;

            if (pn.equals(packname)) {
                hasInstalled = true;
                break;
            }
        }
        return hasInstalled;
    }
}
