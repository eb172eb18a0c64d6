/*
 * Consent screen that the launcher shows while isCanShow is 0. The two links open the agreement
 * and privacy pages in the in-app web view. Agree stores isCanShow 1 and isFirstShow false;
 * decline stores only isFirstShow true, so the launcher shows this screen again on the next start.
 * Both choices then open the main screen and close this one.
 */
package company.szkj.usersystem;

import android.view.View;

import com.yljt.platform.view.OnClick;

import company.szkj.pintu.R;
import company.szkj.pintu.base.ABaseActivity;
import company.szkj.pintu.ui.home.MainActivity;

/**
 * Consent screen: the user agreement and privacy policy, agreed or declined.
 */
public class USFirstAlertActivity extends ABaseActivity {

    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_first_alert);
    }

    @OnClick({R.id.tvUserAgreement, R.id.tvPrivacyPolicy, R.id.btnAgree, R.id.btnDisagree})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvUserAgreement:
                pageJumpUtils.jumpToH5Web(UserSystemUtils.APP_USER_URL, "用户协议");
                break;
            case R.id.tvPrivacyPolicy:
                pageJumpUtils.jumpToH5Web(UserSystemUtils.APP_PRIVACY_URL, "隐私政策");
                break;
            case R.id.btnAgree:
                spUtils.putInt("isCanShow", 1);
                spUtils.putBoolean("isFirstShow", false);
                goActivity(MainActivity.class);
                finish();
                break;
            case R.id.btnDisagree:
                spUtils.putBoolean("isFirstShow", true);
                goActivity(MainActivity.class);
                finish();
                break;
        }
    }
}
