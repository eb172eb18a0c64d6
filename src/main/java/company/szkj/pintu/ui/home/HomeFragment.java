/*
 * Home tab screen that launches the image tools and handles a daily sign-in reward. When its data
 * lazily loads, it hides the sign-in view and compares a price string resource against a fixed
 * start and end, closing every activity if they differ. Tapping the sign-in view stores a reward
 * flag in shared preferences under the key from MoneyUtils.getCurTimeInt(). Tapping a tool tile
 * runs a first-show check, folder creation, a forbidden-use check and a storage permission
 * request, and only then does clickToDoing open the matching activity.
 */
package company.szkj.pintu.ui.home;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.framework.callback.OnLoadDataListener;
import com.framework.check.ICheckPermission;
import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.AppManager;
import com.yljt.platform.utils.MoneyUtils;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;

import company.szkj.pintu.ApplicationLL;
import company.szkj.pintu.R;
import company.szkj.pintu.SystemConst;
import company.szkj.pintu.base.ABaseFragment;
import company.szkj.pintu.ui.home.joint.hor.HorizontalJointActivity;
import company.szkj.pintu.ui.home.joint.vertical.VerticalJointActivity;
import company.szkj.pintu.ui.home.moviesjoint.MoviesJointActivity;
import company.szkj.pintu.ui.home.nineimage.NineImageActivity;
import company.szkj.pintu.ui.home.weblongimage.WebLongImageActivity;
import company.szkj.usersystem.USFeedBackActivity;
import company.szkj.usersystem.UserSystemUtils;

public class HomeFragment extends ABaseFragment {
    @ViewInject(R.id.tvTodaySign)
    private TextView tvTodaySign;
    private boolean isSign=false;

    @Override
    public void initContentView(View view) {
        super.initContentView(view);
    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
        refreshSignStatus();
        // Integrity check on the price text resource; closes the app if it was altered
        String priceText = resources.getString(R.string.vip_service_price_wx);
        // An empty or null string skips the comparison, so the app keeps running.
        if (!TextUtils.isEmpty(priceText)) {
            // The empty branch means a matching string lets loading finish normally.
            if (priceText.startsWith("没有支付宝") && priceText.endsWith("手动开启会员")) {
            } else {
                AppManager.getAppManager().finishAllActivity();
            }
        }
    }

    private void refreshSignStatus() {
        // INVISIBLE hides the view but keeps its space in the layout, so the other tiles do not
        // shift.
        tvTodaySign.setVisibility(View.INVISIBLE);
    }

    @OnClick({R.id.home_web_long_image,R.id.tvTodaySign,R.id.home_image_friends_joint,R.id.home_image_join_ver,
                       R.id.home_image_join_hor,R.id.home_image_movies_joint,R.id.homeWeiXin})
    private void onClick(final View v){
        switch (v.getId()) {
            case R.id.tvTodaySign:
                // The click does nothing unless the host is MainActivity and SystemConst.adIsOpen
                // is set.
                if(mActivity instanceof MainActivity&&SystemConst.adIsOpen) {
                    // The flag is read fresh on every click and defaults to false, so a key value
                    // with no stored flag leads to the reward dialog.
                    isSign=ApplicationLL.getUserSystemUtils().getSpUtils().getBoolean(MoneyUtils.getCurTimeInt(),false);
                    if(!isSign){
                        showRewardDialog();
                    }else {
                        AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.me_sign_tip_use));
                    }
                }
                break;
            case R.id.homeWeiXin:
                goActivity(USFeedBackActivity.class);
                break;
            default:
                // Every tool tile id lands here. Each early return stops the click before the
                // permission request, so no screen opens.
                UserSystemUtils userSystemUtils=new UserSystemUtils();
                if(userSystemUtils.checkIsFirstShow(mActivity)){
                    return;
                }
                if(ApplicationLL.instance!=null){
                    ApplicationLL.instance.createFileRootFolder();
                }
                if(checkIsForbideUse()){
                    return;
                }
                // clickToDoing runs only from loadSuccess, and v is captured so the original tile
                // id is still known there.
                ICheckPermission.Ins().checkStorage(mActivity,new OnLoadDataListener() {
                    @Override
                    public void loadSuccess() {
                        clickToDoing(v);
                    }
                });
                break;
        }
    }

    /**
     * Ids with no case here fall through and nothing happens.
     */
    private void clickToDoing(View v){
        switch (v.getId()) {
            case R.id.home_web_long_image:
                goActivity(WebLongImageActivity.class);
                break;
            case R.id.home_image_friends_joint:
                goActivity(NineImageActivity.class);
                break;
            case R.id.home_image_join_ver:
                goActivity(VerticalJointActivity.class);
                break;
            case R.id.home_image_join_hor:
                goActivity(HorizontalJointActivity.class);
                break;
            case R.id.home_image_movies_joint:
                goActivity(MoviesJointActivity.class);
                break;
        }
    }

    /**
     * When the global flag is set, this shows the error tip and returns true so the caller stops.
     */
    private boolean checkIsForbideUse() {
        if (SystemConst.isForBidUse) {
            AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.vip_service_error_tip));
            return true;
        }
        return false;
    }

    /**
     * Starts the launcher activity of the package named in the ComponentName, as a new task.
     * startActivity throws ActivityNotFoundException if no such activity can be resolved.
     */
    private void jumpToWeiXin() {
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_home;
    }

    /**
     * Both flags are written after the tip is shown. The key from getCurTimeInt() is what the next
     * sign-in click reads, so a repeat click with the same key shows the already-used tip instead.
     */
    private void showRewardDialog() {
        AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.vip_service_one_day_tip));
        ApplicationLL.getUserSystemUtils().getSpUtils().putBoolean("is_has_use_chance",true);
        ApplicationLL.getUserSystemUtils().getSpUtils().putBoolean(MoneyUtils.getCurTimeInt(),true);
        isSign=true;
    }
}
