/*
 * Personal-center tab. Its views come from fragment_mine by injection, and lazyLoadData refreshes
 * the nickname and VIP label from the application's login user each time the base class calls it.
 * Clicks open login, settings or feedback, or start the image picker with a request code that the
 * host activity later receives in onActivityResult.
 */
package company.szkj.pintu.ui.mine;

import android.view.View;
import android.widget.TextView;

import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;

import company.szkj.pintu.ApplicationLL;
import company.szkj.pintu.R;
import company.szkj.pintu.base.ABaseFragment;
import company.szkj.usersystem.LoginUser;
import company.szkj.usersystem.USFeedBackActivity;
import company.szkj.usersystem.USLoginActivity;
import company.szkj.usersystem.USSettingActivity;

/**
 * Personal center: the login state, settings, feedback, free crop and the read-only image view.
 */
public class FragmentMine extends ABaseFragment {
    @ViewInject(R.id.tvNickName)
    private TextView tvNickName;
    @ViewInject(R.id.tvVipState)
    private TextView tvVipState;

    @Override
    public int getContentView() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initContentView(View view) {
        super.initContentView(view);
        initHeaderView(view);
        setTitleBg(resources.getColor(R.color.theme_color));
        setTitle("个人中心");
    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
        refreshUser();
    }

    private void refreshUser() {
        // Views exist only after the layout is injected; before that there is nothing to update.
        if (tvNickName == null) {
            return;
        }
        LoginUser user = ApplicationLL.instance.getLoginUser();
        if (user != null) {
            tvNickName.setText(user.nickName);
            // The label shows only for a logged-in user and is hidden again when there is none.
            tvVipState.setText(user.isVip ? "VIP会员" : "普通用户");
            tvVipState.setVisibility(View.VISIBLE);
        } else {
            tvNickName.setText("点击登录");
            tvVipState.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.tvNickName, R.id.tvMineSetting, R.id.tvMineFeedback, R.id.tvMineCrop, R.id.tvMineLook})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNickName:
                // A tap on the name opens login only when no one is logged in; otherwise it does
                // nothing.
                if (ApplicationLL.instance.getLoginUser() == null) {
                    goActivity(USLoginActivity.class);
                }
                break;
            case R.id.tvMineSetting:
                goActivity(USSettingActivity.class);
                break;
            case R.id.tvMineFeedback:
                goActivity(USFeedBackActivity.class);
                break;
            case R.id.tvMineCrop:
                // 10066 and 10067 come back to the host activity's onActivityResult, which passes
                // them on to onFileSelected as the tag.
                pageJumpUtils.selectedImage(mActivity, 10066);
                break;
            case R.id.tvMineLook:
                pageJumpUtils.selectedImage(mActivity, 10067);
                break;
        }
    }
}
