/*
 * Robolectric tests of the account flow: sign-up, login with its remembered account and automatic
 * login, the QQ and WeChat buttons when those apps are absent, the settings page, account
 * deletion, the login-then-VIP gate on the horizontal joint tool's save button, and the
 * UserSystemUtils calls that write the user's record and orders. Each test drives a real activity
 * by filling its EditText fields and clicking views. It then checks the latest toast or dialog,
 * the next started activity, the sp_ctpjs preferences and rows in the in-process Bmob stub. The
 * Bmob stub posts every listener to the main looper, so each action is followed by idle() or a
 * wait before its results are asserted.
 */
package company.szkj.usersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.yljt.platform.common.WebActivity;
import com.yljt.platform.photopicker.ApplicationCache;
import com.yljt.platform.utils.SPUtils;

import company.szkj.pintu.AppStartActivity;
import company.szkj.pintu.AppTestCase;
import company.szkj.pintu.ApplicationLL;
import company.szkj.pintu.R;
import company.szkj.pintu.entity.OrderInfo;
import company.szkj.pintu.ui.home.MainActivity;
import company.szkj.pintu.ui.home.joint.hor.HorizontalJointActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every test in this class uses its own account names, so rows one test adds to the stub's user
 * table cannot satisfy another test's lookups.
 */
public class UserSystemTest extends AppTestCase {

    private SPUtils sp() {
        // Opens the preferences file that holds the app's remembered login account and consent
        // flags; the tests both seed it and read back what the app wrote.
        return new SPUtils(app, "sp_ctpjs");
    }

    private void assertOpened(Class<?> page) {
        // Checks the activity started next by comparing its component's class name with the
        // expected page's name.
        assertEquals(page.getName(), nextStarted().getComponent().getClassName());
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String alert() {
        // Reads the text of the most recent AlertDialog through its Robolectric shadow; the
        // privacy-agreement refusal and the six-image limit both appear this way rather than as
        // toasts.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String message(Dialog dialog) {
        TextView message = dialog.findViewById(R.id.libDialogMessage);
        // Gives an empty string when the dialog has no libDialogMessage view, so a comparison
        // against it fails instead of throwing, and the polling at the VIP save step can keep
        // waiting.
        return message == null ? "" : message.getText().toString();
    }

    private static List<LoginUser> users(String account) {
        final List<LoginUser> found = new ArrayList<>();
        BmobQuery<LoginUser> query = new BmobQuery<>();
        // Accounts are stored under the prefixed name, so the filter adds LOGIN_ACCOUNT_KEY
        // itself; the login test expects account us_login to come back as username ctpjs_us_login.
        query.addWhereEqualTo("username", UserSystemUtils.LOGIN_ACCOUNT_KEY + account);
        // The stub matches rows whose fields contain every where-entry and posts the listener to
        // the main looper, so found stays empty until idle() below lets that callback run.
        query.findObjects(new FindListener<LoginUser>() {
            @Override
            public void done(List<LoginUser> list, BmobException e) {
                found.addAll(list);
            }
        });
        idle();
        return found;
    }

    /**
     * Fills all three register fields and clicks submit; passing the repeated password separately
     * lets a case make the two differ.
     */
    private static void submit(USRegisterActivity register, String account, String password, String again) {
        register.etAccount.setText(account);
        register.etPassword.setText(password);
        register.etPasswordAgain.setText(again);
        register.findViewById(R.id.btnSubmit).performClick();
        idle();
    }

    private static void submit(USLoginActivity login, String account, String password) {
        login.etAccount.setText(account);
        login.etPassword.setText(password);
        login.findViewById(R.id.btnSubmit).performClick();
        idle();
    }

    @Test
    public void registerCreatesTheAccount() {
        USRegisterActivity register = start(USRegisterActivity.class);
        // Ticks the agreement; as the refusal test shows, submitting before this click only raises
        // the alert asking to agree to the privacy policy and user agreement.
        register.findViewById(R.id.tvUserRegister).performClick();
        submit(register, "us_newbie", "secret1", "secret1");
        assertEquals("注册成功，快去登录体验吧！", toast());
        assertTrue(register.isFinishing());
        // Exactly one row shows that the sign-up reached the stub once, under the prefixed name.
        assertEquals(1, users("us_newbie").size());
    }

    @Test
    public void registerRefusesBadInputAndTakenName() {
        // Creates us_taken first, so the last case below hits the stub's taken-username error.
        loginUser("us_taken", false);
        USRegisterActivity register = start(USRegisterActivity.class);
        // This submit comes before the agreement click, so the alert, not a toast, is expected.
        submit(register, "us_other", "secret1", "secret1");
        assertEquals("请先勾选同意隐私政策和用户协议!", alert());
        register.findViewById(R.id.tvUserRegister).performClick();
        // Each row holds the account, the password, the repeated password and the expected toast.
        // Each expected text differs from the previous row's, so a case that shows no new toast
        // fails instead of passing on the old one.
        String[][] cases = {{"", "secret1", "secret1", "账号密码不能为空噢!"}, {"abc", "secret1", "secret1", "账号至少6位!"},
                {"us_other", "123", "123", "密码至少6位!"}, {"us_other", "secret1", "secret2", "两次输入的密码不一致!"},
                {"us_taken", "secret1", "secret1", "注册失败,账号有可能被占用！"}};
        for (String[] c : cases) {
            submit(register, c[0], c[1], c[2]);
            assertEquals(c[3], toast());
        }
        // None of the refused submissions may have written a row or closed the page.
        assertTrue(users("us_other").isEmpty());
        assertFalse(register.isFinishing());
    }

    @Test
    public void loginRemembersTheAccountAndLogsInByItself() {
        loginUser("us_login", false);
        // Clears the app's user that loginUser set, so the login page opens in its not-logged-in
        // state.
        app.setLoginUser(null);
        USLoginActivity login = start(USLoginActivity.class);
        // Both agreement links must open WebActivity, even before the agreement is ticked.
        login.findViewById(R.id.tvUserRegisterWord).performClick();
        assertOpened(WebActivity.class);
        login.findViewById(R.id.tvUserRegisterYSWord).performClick();
        assertOpened(WebActivity.class);
        login.findViewById(R.id.tvUserLogin).performClick();
        // Success here with secret1, and the refusal test's failure with secret2, show that
        // loginUser's accounts carry password secret1.
        submit(login, "us_login", "secret1");
        assertEquals("登录成功", toast());
        assertTrue(login.isFinishing());
        assertEquals("ctpjs_us_login", app.getLoginUser().getUsername());
        // The plain account, without the prefix, is what gets remembered.
        assertEquals("us_login", sp().getString(UserSystemUtils.LOGIN_ACCOUNT));
        // Only the app's field is cleared; the saved account stays in preferences and the stub's
        // static current-user id stays set. The next two starts must restore the user from that
        // leftover state.
        app.setLoginUser(null);
        start(MainActivity.class);
        assertEquals("ctpjs_us_login", app.getLoginUser().getUsername());
        app.setLoginUser(null);
        // With a remembered account, the login page logs in and closes itself without any input.
        assertTrue(start(USLoginActivity.class).isFinishing());
        assertEquals("ctpjs_us_login", app.getLoginUser().getUsername());
    }

    @Test
    public void loginRefusesBadInputAndWrongPassword() {
        loginUser("us_wrong_pw", false);
        app.setLoginUser(null);
        USLoginActivity login = start(USLoginActivity.class);
        submit(login, "us_wrong_pw", "secret1");
        assertEquals("请先勾选同意隐私政策和用户协议!", alert());
        login.findViewById(R.id.tvUserLogin).performClick();
        String[][] cases = {{"", "secret1", "账号密码不能为空噢!"}, {"abc", "secret1", "账号至少6位!"},
                {"us_wrong_pw", "123", "密码至少6位!"}, {"us_wrong_pw", "secret2", "登录失败，请检查账号密码是否正确！"}};
        for (String[] c : cases) {
            submit(login, c[0], c[1]);
            assertEquals(c[2], toast());
        }
        // No case may leave a user logged in or close the page.
        assertNull(app.getLoginUser());
        assertFalse(login.isFinishing());
    }

    @Test
    public void qqAndWeChatWithoutTheirAppsSaySo() throws Exception {
        USLoginActivity login = start(USLoginActivity.class);
        login.findViewById(R.id.tvUserLogin).performClick();
        // The QQ and WeChat clicks each come 600 ms of real time after the previous click, not
        // straight after it.
        Thread.sleep(600);
        login.findViewById(R.id.btnSubmitQQ).performClick();
        assertEquals("未安装QQ应用，请先下载安装QQ!", toast());
        Thread.sleep(600);
        login.findViewById(R.id.btnSubmitWx).performClick();
        assertEquals("未安装微信，请先下载安装微信!", toast());
        // Neither missing app may lead to a login.
        assertNull(app.getLoginUser());
    }

    @Test
    public void settingsShowVersionOpenPagesAndLogOut() {
        loginUser("us_settings", false);
        USSettingActivity settings = start(USSettingActivity.class);
        assertEquals("版本号:1.0.0", settings.tvVersionName.getText().toString());
        // rows and pages are parallel arrays of six: clicking rows[i] must start pages[i], so a
        // new row needs its page at the same index.
        int[] rows = {R.id.tvSetting1, R.id.tvSetting2, R.id.tvSetting3, R.id.appAgreeList, R.id.tvAccountOut,
                R.id.llCompanyICP};
        Class<?>[] pages = {USFeedBackActivity.class, WebActivity.class, WebActivity.class,
                USAuthorityManageActivity.class, USAccountManageActivity.class, WebActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertOpened(pages[i]);
        }
        settings.findViewById(R.id.tvLoginExit).performClick();
        // Confirms the exit dialog with its positive button; idle() then lets posted work finish
        // before the logged-out state is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(app.getLoginUser());
        assertOpened(USLoginActivity.class);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void settingsWithoutLoginHideAccountRowsAndWithdrawingConsentRestarts() {
        USSettingActivity settings = start(USSettingActivity.class);
        // With no login, the log-out and account-deletion rows are hidden.
        assertEquals(View.GONE, settings.llLoginOut.getVisibility());
        assertEquals(View.GONE, settings.llAccountDelete.getVisibility());
        settings.findViewById(R.id.notAgreeNow).performClick();
        // Confirming must set isFirstShow to true and isCanShow to 0 and restart at
        // AppStartActivity. The defaults in the reads below (false and 1) make a missing key fail.
        click(latestDialog(), R.id.okView);
        assertTrue(sp().getBoolean("isFirstShow", false));
        assertEquals(0, sp().getInt("isCanShow", 1));
        assertOpened(AppStartActivity.class);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void accountDeletionRemovesTheRecordAndTheSavedLogin() {
        loginUser("us_delete", false);
        // Seeds the remembered account so the deletion can be seen clearing it; afterwards the
        // test expects an empty string for this key.
        sp().putString(UserSystemUtils.LOGIN_ACCOUNT, "us_delete");
        USAccountManageActivity manage = start(USAccountManageActivity.class);
        manage.findViewById(R.id.btnAccountDelete).performClick();
        click(latestDialog(), R.id.okView);
        assertEquals("账号已注销", toast());
        // The stub's delete removes the row by objectId, so a lookup by name now finds nothing.
        assertTrue(users("us_delete").isEmpty());
        assertNull(app.getLoginUser());
        assertEquals("", sp().getString(UserSystemUtils.LOGIN_ACCOUNT));
        assertTrue(manage.isFinishing());
    }

    @Test
    public void saveButtonAsksForLoginThenVipThenSaves() throws Exception {
        HorizontalJointActivity tool = start(HorizontalJointActivity.class);
        // Six small 40 by 20 images, the largest number the tool accepts according to the alert
        // expected below.
        File[] six = new File[6];
        for (int i = 0; i < six.length; i++) {
            six[i] = image("gate" + i + ".png", 40, 20);
        }
        tool.findViewById(R.id.tVDiyStyleName).performClick();
        // Picks four images, then all six; the list ends with six views, so the second pick does
        // not add to the first four.
        pick(tool, six[0], six[1], six[2], six[3]);
        tool.findViewById(R.id.tVDiyStyleName).performClick();
        pick(tool, six);
        assertEquals(6, ((LinearLayout) tool.findViewById(R.id.llMakeImageList)).getChildCount());
        tool.findViewById(R.id.tVDiyStyleName).performClick();
        // Opening the picker again with six already chosen brings the alert that at most 6 images
        // may be chosen.
        assertTrue(alert().startsWith("最多只能选择6张图片"));
        tool.findViewById(R.id.tvSure).performClick();
        // Saving without a user shows the login toast and opens the login page.
        assertEquals("使用需要先登录噢，快去登录吧！", toast());
        assertOpened(USLoginActivity.class);
        LoginUser user = loginUser("us_vip_gate", false);
        tool.findViewById(R.id.tvSure).performClick();
        // A logged-in user who is not a VIP gets the dialog with the WeChat VIP price text instead
        // of a save.
        assertEquals(tool.getString(R.string.vip_service_price_wx), message(latestDialog()));
        // Makes the same user object a VIP, after which the next save goes through.
        user.isVip = true;
        tool.findViewById(R.id.tvSure).performClick();
        // The save is awaited by polling the dialog message until it reports the picture saved to
        // the phone album, rather than by a single idle().
        waitUntil(() -> message(latestDialog()).equals("已成功保存到手机相册!"));
        // All six pictures end up as one file in the path_image_hor cache folder.
        assertEquals(1, new File(ApplicationCache.getImageCachePath(), "path_image_hor").list().length);
    }

    @Test
    public void accountCallsReachTheBackend() {
        LoginUser user = loginUser("us_records", false);
        UserSystemUtils utils = ApplicationLL.getUserSystemUtils();
        // The WeChat payment-result flag is set before sysCheckVipIsLost runs; the first order
        // expected below is the make-up month card for a dropped WeChat order.
        sp().putBoolean("pay_result_flag_wx", true);
        utils.sysCheckVipIsLost(user, sp());
        utils.updateUserIntegral(100, null);
        utils.updateUserScore(false, 10);
        utils.spentUserIntegral();
        utils.toBeVip(20, 31, null);
        utils.toBeVipExchange(null);
        utils.updateUserHead(app, "http://img.example/head.png", null);
        // The stub writes each update into the row at once but posts every listener, so idle()
        // runs them all before the row is read back.
        idle();
        // get(0) relies on exactly one row existing for us_records.
        LoginUser stored = users("us_records").get(0);
        assertTrue(stored.isVip);
        // These are the row's net values after every call above, since all of them update the same
        // user row.
        assertEquals(-460f, stored.integral, 0);
        assertEquals(100f, stored.experience, 0);
        assertEquals(31, stored.remainUseDay);
        assertEquals(30.0, stored.spentMoney, 0);
        assertEquals("http://img.example/head.png", stored.headImageUrl);
        final List<String> orders = new ArrayList<>();
        BmobQuery<OrderInfo> query = new BmobQuery<>();
        // Orders are linked to the user by holding its objectId in the imei field.
        query.addWhereEqualTo("imei", user.getObjectId());
        query.findObjects(new FindListener<OrderInfo>() {
            @Override
            public void done(List<OrderInfo> list, BmobException e) {
                for (OrderInfo order : list) {
                    orders.add(order.descript);
                }
            }
        });
        idle();
        // The stub keeps rows in a LinkedHashMap and returns them in insertion order, so the
        // string comparison also fixes the order: the dropped-WeChat-order month card first, then
        // the coin exchange for a month of VIP, matching the calls above.
        assertEquals("[微信掉单暂补月卡, 金币兑换月Vip]", orders.toString());
    }
}
