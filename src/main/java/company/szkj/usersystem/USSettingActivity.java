/*
 * Runs the settings screen: feedback, both agreements, logout, account removal and withdrawal of
 * privacy consent. On start it shows the app version and hides logout and account removal when
 * ApplicationLL holds no logged-in user. It also hides the llSetting4 row in all cases.
 * Withdrawing consent sets isFirstShow back to true, the flag a successful login clears, and
 * resets isCanShow. It then opens AppStartActivity and asks AppManager to finish all activities.
 */
package company.szkj.usersystem;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.yljt.platform.utils.AppInstallationUtil;
import com.yljt.platform.utils.AppManager;
import com.yljt.platform.utils.AppUtils;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.widget.dailog.LDialog;

import company.szkj.pintu.AppStartActivity;
import company.szkj.pintu.ApplicationLL;
import company.szkj.pintu.R;
import company.szkj.pintu.base.ABaseActivity;

public class USSettingActivity extends ABaseActivity {

    @ViewInject(R.id.llSetting4)
    public LinearLayout llSetting4;
    @ViewInject(R.id.llLoginOut)
    public LinearLayout llLoginOut;
    @ViewInject(R.id.llAccountDelete)
    public LinearLayout llAccountDelete;

    @ViewInject(R.id.tvVersionName)
    public TextView tvVersionName;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_setting);
        initHeaderView();
        enableBack();
        setTitle("设置");


        tvVersionName.setText("版本号:" + AppUtils.getAppInfo(mActivity).getVersionName());
        // Checked only once, at creation. A login that happens while this screen exists does not
        // bring these rows back.
        if (ApplicationLL.instance.getLoginUser() == null) {
            llAccountDelete.setVisibility(View.GONE);
            llLoginOut.setVisibility(View.GONE);
        }

        // tvSetting4 keeps its click case below, but its row is hidden.
        llSetting4.setVisibility(View.GONE);

        findViewById(R.id.llCompanyICP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageJumpUtils.jumpToH5Web("https://beian.miit.gov.cn","ICP/IP地址/域名信息备案管理系统");
            }
        });
    }


    @OnClick({R.id.tvSetting1, R.id.tvSetting2, R.id.tvSetting3, R.id.tvSetting4, R.id.tvLoginExit, R.id.tvAccountOut, R.id.notAgreeNow,R.id.appAgreeList})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.appAgreeList:
                goActivity(USAuthorityManageActivity.class);
                break;
            case R.id.notAgreeNow:
                // One listener serves both dialog buttons and tells them apart by view id.
                LDialog.openMessageDialog("确认撤回","取消","撤回隐私政策授权","确认撤回隐私政策授权？撤回后您将无法体验App所有功能！",new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.cancleView:
                                LDialog.closeLDialog();
                                break;
                            case R.id.okView:
                                LDialog.closeLDialog();
                                spUtils.putBoolean("isFirstShow", true);//将首次读取策划为true
                                spUtils.putInt("isCanShow", 0);
                                // The start activity is launched before finishAllActivity is
                                // called.
                                goActivity(AppStartActivity.class);
                                AppManager.getAppManager().finishAllActivity();
                                break;
                        }
                    }
                },mActivity);
                break;
            case R.id.tvLoginExit://退出登录
                new XPopup.Builder(mActivity).asConfirm("温馨提示", "确定要退出当前的账号吗？",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Logout is handed to userSystemUtils.needLoginAgain, and only
                                // then does this screen close.
                                userSystemUtils.needLoginAgain(mActivity);
                                finish();
                            }
                        }).show();
                break;
            case R.id.tvAccountOut://注销账号
                // Account removal is not done here; it opens a separate screen.
                goActivity(USAccountManageActivity.class);
                break;
            case R.id.tvSetting2://隐私协议
                pageJumpUtils.jumpToH5Web("http://www.appmaker.example/AppHtml/ctpjsAppYscl.html", "隐私协议");
                break;
            case R.id.tvSetting3://用户协议
                pageJumpUtils.jumpToH5Web("http://www.appmaker.example/AppHtml/ctpjsAppYhzcxy.html", "用户注册协议");
                break;
            case R.id.tvSetting1://意见反馈
                goActivity(USFeedBackActivity.class);
                break;
            case R.id.tvSetting4://去评价
                AppInstallationUtil.pingjiaMyApp(mActivity);
                break;
        }
    }


}
