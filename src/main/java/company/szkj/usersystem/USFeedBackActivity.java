/*
 * Feedback screen that shows the customer-service WeChat id; the button copies the same string
 * resource to the clipboard, so changing the id needs only that resource.
 */
package company.szkj.usersystem;

import android.view.View;
import android.widget.TextView;

import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;

import company.szkj.pintu.R;
import company.szkj.pintu.base.ABaseActivity;
import company.szkj.pintu.common.PageJumpUtils;

/**
 * Feedback: the customer-service WeChat id and a button that copies it.
 */
public class USFeedBackActivity extends ABaseActivity {
    @ViewInject(R.id.tvServiceWx)
    private TextView tvServiceWx;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_feedback);
        initHeaderView();
        enableBack();
        setTitle("意见反馈");
        tvServiceWx.setText("客服微信号：" + resources.getString(R.string.service_wx_id));
    }

    @OnClick(R.id.btnCopyWx)
    private void onClick(View v) {
        PageJumpUtils.pasteToClip(resources.getString(R.string.service_wx_id), mActivity);
    }
}
