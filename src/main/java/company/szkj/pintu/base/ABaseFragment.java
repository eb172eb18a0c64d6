/*
 * Base for the app's fragments, built on the platform BaseFragment. onAttach fills the helper
 * fields and stores the display size in pixels, so they are ready before the view is created.
 * initHeaderView must run on the fragment's root view before enableBack or the title setters,
 * which do nothing while their views are null. The two dialog helpers tell the user about the
 * picture limit and about features that need VIP.
 */
package company.szkj.pintu.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.yljt.platform.common.BaseFragment;
import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.widget.dailog.LDialog;

import company.szkj.pintu.ApplicationLL;
import company.szkj.pintu.R;
import company.szkj.pintu.common.PageJumpUtils;
import company.szkj.usersystem.USFeedBackActivity;
import company.szkj.usersystem.UserSystemUtils;

/**
 * Base of the app's fragments: shared helpers, the title bar and the VIP dialogs.
 */
public abstract class ABaseFragment extends BaseFragment {
    public Activity mActivity;
    public Resources resources;
    public PageJumpUtils pageJumpUtils;
    public UserSystemUtils userSystemUtils;
    public int contentWidth;
    public int contentHeight;
    private View ivBack;
    private TextView tvTitle;
    private View rlTitleBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Taken from getActivity, so finish and intents act on the host activity.
        mActivity = getActivity();
        resources = context.getResources();
        pageJumpUtils = new PageJumpUtils(mActivity);
        userSystemUtils = ApplicationLL.getUserSystemUtils();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Whole display size, not the fragment's own area; e.g. a 1080x2340 display gives 1080 and
        // 2340.
        contentWidth = dm.widthPixels;
        contentHeight = dm.heightPixels;
    }

    public void initHeaderView(View root) {
        ivBack = root.findViewById(R.id.ivBack);
        tvTitle = root.findViewById(R.id.tvTitle);
        rlTitleBar = root.findViewById(R.id.rlTitleBar);
        if (ivBack != null) {
            ivBack.setVisibility(View.GONE);
        }
    }

    public void enableBack() {
        if (ivBack != null) {
            ivBack.setVisibility(View.VISIBLE);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back closes the host activity, not just this fragment.
                    mActivity.finish();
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

    public void goActivity(Class<?> cls) {
        startActivity(new Intent(mActivity, cls));
    }

    public void showImageLimitVip() {
        // Reads both limits when called, so the text follows the latest setLoginUser change.
        AlertUtil.showDialogAlert(mActivity, "最多只能选择" + UserSystemUtils.userSelectMax
                + "张图片，开通VIP后最多可选" + UserSystemUtils.UserSelectMaxVip + "张");
    }

    public void showNeedVipDialog() {
        LDialog.openMessageDialog("联系客服", "取消", "开通会员", resources.getString(R.string.vip_service_price_wx),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LDialog.closeLDialog();
                        // Every button closes the dialog first; only okView then opens the
                        // feedback screen.
                        if (v.getId() == R.id.okView) {
                            goActivity(USFeedBackActivity.class);
                        }
                    }
                }, mActivity);
    }
}
