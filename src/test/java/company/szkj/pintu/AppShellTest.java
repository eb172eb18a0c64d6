/*
 * Robolectric tests that drive the app shell through the helpers of AppTestCase. Each test starts
 * real screens, taps views and checks which activity is started next, the values left in the
 * sp_ctpjs preferences or in SystemConst, and the text of dialogs and toasts. They cover the
 * launch path, the bottom tabs and exit, the update prompt, the home tiles, the consent and
 * permission gates and the personal center.
 */
package company.szkj.pintu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.luck.picture.lib.PictureSelectorActivity;
import com.yljt.platform.utils.SPUtils;

import company.szkj.pintu.base.ABaseFragment;
import company.szkj.pintu.entity.ConfigInfo;
import company.szkj.pintu.ui.home.MainActivity;
import company.szkj.pintu.ui.home.joint.hor.HorizontalJointActivity;
import company.szkj.pintu.ui.home.joint.vertical.VerticalJointActivity;
import company.szkj.pintu.ui.home.moviesjoint.MoviesJointActivity;
import company.szkj.pintu.ui.home.nineimage.NineImageActivity;
import company.szkj.pintu.ui.home.weblongimage.WebLongImageActivity;
import company.szkj.usersystem.LoginUser;
import company.szkj.usersystem.USFeedBackActivity;
import company.szkj.usersystem.USFirstAlertActivity;
import company.szkj.usersystem.USLoginActivity;
import company.szkj.usersystem.USSettingActivity;
import company.szkj.usersystem.UserSystemUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AppShellTest extends AppTestCase {

    private void assertOpened(Class<?> page) {
        // Fails unless the next started activity is page; compared by class name.
        assertEquals(page.getName(), nextStarted().getComponent().getClassName());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String message(Dialog dialog) {
        // Dialog text sits in the dialog library's libDialogMessage view.
        return ((TextView) dialog.findViewById(R.id.libDialogMessage)).getText().toString();
    }

    @Test
    public void firstRunAgreeOpensMainWithThreeTabs() {
        // With no isCanShow stored, the launcher must redirect to the consent screen.
        AppStartActivity start = start(AppStartActivity.class);
        Intent next = nextStarted();
        assertEquals(USFirstAlertActivity.class.getName(), next.getComponent().getClassName());
        USFirstAlertActivity alert = start(USFirstAlertActivity.class, next);
        alert.findViewById(R.id.btnAgree).performClick();
        // Agree must store isCanShow 1 in the same preferences file the launcher reads.
        assertEquals(1, new SPUtils(app, "sp_ctpjs").getInt("isCanShow", 0));
        MainActivity main = start(MainActivity.class, nextStarted());
        RadioGroup tabs = main.findViewById(R.id.main_bottom_btn_layout);
        assertEquals(3, tabs.getChildCount());
        assertEquals("个人中心", ((TextView) tabs.getChildAt(2)).getText().toString());
        // The launcher is expected to finish itself after redirecting.
        assertTrue(start.isFinishing());
    }

    @Test
    public void laterRunLoadsServerConfigThenOpensMain() {
        // isCanShow 1 skips consent, so the launcher loads the server config instead.
        new SPUtils(app, "sp_ctpjs").putInt("isCanShow", 1);
        ConfigInfo config = new ConfigInfo();
        config.version = "ctpj_102";
        config.adIsOpen = true;
        // The saved config has adIsOpen true; the assertions check that loading it reaches
        // SystemConst.
        config.save(new SaveListener<String>() {
            @Override
            public void done(String id, BmobException e) {
            }
        });
        start(AppStartActivity.class);
        assertOpened(MainActivity.class);
        assertTrue(SystemConst.adIsOpen);
        // IS_PINGJIA_THIS is also expected true after this config is loaded.
        assertTrue(SystemConst.IS_PINGJIA_THIS);
    }

    @Test
    public void tabsShowTheirFragmentsAndExitClosesEverything() {
        loginUser("shell_exit", false);
        MainActivity main = start(MainActivity.class);
        RadioGroup tabs = main.findViewById(R.id.main_bottom_btn_layout);
        String[] shown = {"HomeFragment", "LocalFileManagerFragment", "FragmentMine"};
        // Tabs are clicked in the order 1, 2, 0 so each switch must hide the fragment shown
        // before.
        for (int i : new int[]{1, 2, 0}) {
            tabs.getChildAt(i).performClick();
            idle();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof ABaseFragment) {
                    // Only the fragment named for tab i may be visible; every other ABaseFragment
                    // must be hidden.
                    assertEquals(f.getClass().getSimpleName().equals(shown[i]), !f.isHidden());
                }
            }
        }
        // A second open activity shows that exit finishes more than the main screen.
        Activity settings = start(USSettingActivity.class);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = latestDialog();
        assertEquals(main.getString(R.string.exit_tip), message(exit));
        // In the exit dialog cancleView confirms exit; afterwards the login user must be null and
        // the other activity finishing.
        click(exit, R.id.cancleView);
        assertNull(app.getLoginUser());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void newerServerVersionOffersDownload() {
        ConfigInfo config = new ConfigInfo();
        // The test expects no dialog for 1 and a dialog for 2, so it relies on an installed
        // version code of 1.
        config.updateVersionCode = 1;
        config.updateUrl = "http://download.example/pintu.apk";
        app.configInfo = config;
        start(MainActivity.class);
        assertNull(latestDialog());
        config.updateVersionCode = 2;
        start(MainActivity.class);
        // Ok must start ACTION_VIEW on exactly updateUrl.
        click(latestDialog(), R.id.okView);
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(config.updateUrl, download.getDataString());
    }

    @Test
    public void homeTilesOpenTheirTools() {
        grantStorage();
        MainActivity main = start(MainActivity.class);
        // tiles[i] must open tools[i], so the two arrays must stay in the same order.
        int[] tiles = {R.id.home_image_join_hor, R.id.home_image_join_ver, R.id.home_image_movies_joint,
                R.id.home_web_long_image, R.id.home_image_friends_joint, R.id.homeWeiXin};
        Class<?>[] tools = {HorizontalJointActivity.class, VerticalJointActivity.class, MoviesJointActivity.class,
                WebLongImageActivity.class, NineImageActivity.class, USFeedBackActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertOpened(tools[i]);
        }
    }

    @Test
    public void declinedConsentMakesTilesAskForIt() {
        start(USFirstAlertActivity.class).findViewById(R.id.btnDisagree).performClick();
        MainActivity main = start(MainActivity.class, nextStarted());
        // Storage is granted so that only the missing consent can stop the tool.
        grantStorage();
        main.findViewById(R.id.home_image_join_hor).performClick();
        idle();
        // After a decline no tool opens; a dialog with NO_AGREE_TIP asks instead, and its ok leads
        // back to the consent screen.
        assertNull(nextStarted());
        Dialog ask = latestDialog();
        assertEquals(UserSystemUtils.NO_AGREE_TIP, message(ask));
        click(ask, R.id.okView);
        assertOpened(USFirstAlertActivity.class);
    }

    @Test
    public void refusedStoragePermissionOpensNoTool() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.home_image_join_hor).performClick();
        // Without storage permission the tap must start the system permission request, not a tool.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        // The denied answer, delivered with code 1101, must open nothing and show the storage
        // toast.
        main.onRequestPermissionsResult(1101, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertNull(nextStarted());
        assertEquals("没有存储权限，请在设置中开启后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void personalCenterShowsLoginStateAndOpensItsEntries() {
        MainActivity main = start(MainActivity.class);
        RadioGroup tabs = main.findViewById(R.id.main_bottom_btn_layout);
        tabs.getChildAt(2).performClick();
        idle();
        // With no login user the name shows the login prompt, and tapping it opens the login
        // screen.
        assertEquals("点击登录", text(main, R.id.tvNickName));
        main.findViewById(R.id.tvNickName).performClick();
        assertOpened(USLoginActivity.class);
        // loginUser installs a VIP user; switching away and back to tab 2 makes the tab refresh.
        LoginUser user = loginUser("shell_mine", true);
        user.nickName = "快乐的拼图";
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(2).performClick();
        idle();
        assertEquals("快乐的拼图", text(main, R.id.tvNickName));
        assertEquals("VIP会员", text(main, R.id.tvVipState));
        main.findViewById(R.id.tvMineSetting).performClick();
        assertOpened(USSettingActivity.class);
        main.findViewById(R.id.tvMineFeedback).performClick();
        assertOpened(USFeedBackActivity.class);
        // Each picker entry must start PictureSelectorActivity for a result with its own request
        // code.
        for (int[] entry : new int[][]{{R.id.tvMineCrop, 10066}, {R.id.tvMineLook, 10067}}) {
            main.findViewById(entry[0]).performClick();
            ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(PictureSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
            assertEquals(entry[1], picker.requestCode);
        }
    }
}
