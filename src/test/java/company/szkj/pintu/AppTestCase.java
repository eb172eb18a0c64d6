/*
 * Shared base for the Robolectric tests of the app's tools. Before each test it gives the package
 * a signing certificate, takes the application singleton, clears the SystemConst flags adIsOpen,
 * isForBidUse and IS_PINGJIA_THIS, and drops any logged-in user and config. Subclasses drive
 * screens with start, idle and waitUntil, which run the main looper so that posted work is done
 * before they assert. pick stands in for the device's picker: it reads the intent the caller just
 * started, runs the picker activity, answers the picker's own chooser with the given files and
 * forwards the result to the caller. image supplies those files, and loginUser puts a real backend
 * account on the application.
 */
package company.szkj.pintu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.luck.picture.lib.PictureSelectorActivity;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import company.szkj.usersystem.LoginUser;
import company.szkj.usersystem.UserSystemUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** What the jobs' tests share: the installed package, a clean start, the device's picker and an account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {
    protected ApplicationLL app;

    @Before
    public void installAndReset() {
        // Runs before anything else, so code that reads the package's signatures during the test
        // finds one.
        StartApp.installSignature();
        app = ApplicationLL.instance;
        // These statics and the login state can carry over from one test to the next in the same
        // process, so each test starts from the same state.
        SystemConst.adIsOpen = false;
        SystemConst.isForBidUse = false;
        SystemConst.IS_PINGJIA_THIS = false;
        app.setLoginUser(null);
        app.configInfo = null;
    }

    protected void grantStorage() {
        // Only the records test calls this. Other tests run without the permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    protected static <T extends Activity> T start(Class<T> type) {
        // Builds an explicit intent with no extras for the activity class.
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible. The idle after it
        // drains the messages posted during those callbacks, so the caller sees a settled screen.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that a worker thread hands back. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Up to 2000 rounds of 10 ms sleep plus a looper idle, about 20 seconds in all. Each idle
        // lets callbacks that a worker thread posted to the main thread run. The final check fails
        // the test if the condition still does not hold.
        for (int i = 0; i < 2000 && !condition.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", condition.call());
    }

    protected Intent nextStarted() {
        // Pops the oldest started intent not yet read, so each call consumes one. It returns null
        // once none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void click(Dialog dialog, int id) {
        // Idles after the click so the dialog's listener and anything it posts have run before the
        // next assertion.
        dialog.findViewById(id).performClick();
        idle();
    }

    /** A solid PNG in the app's cache, as a camera or download would leave one. */
    protected File image(String name, int width, int height, int color) throws Exception {
        // Filled with one color and written as lossless PNG, so decoding gives back exactly width
        // by height. A file with the same name in the cache is overwritten.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    protected File image(String name, int width, int height) throws Exception {
        return image(name, width, height, Color.RED);
    }

    /**
     * Answers the picker that the caller just opened with these files, as the device's picker would, and
     * hands a request-code result back to the caller.
     */
    protected PictureSelectorActivity pick(Activity caller, File... files) {
        // Callers that used startActivityForResult leave an IntentForResult. Otherwise the plain
        // started intent is used, and no result is forwarded at the end.
        ShadowActivity.IntentForResult forResult = shadowOf(caller).getNextStartedActivityForResult();
        Intent selector = forResult != null ? forResult.intent : shadowOf(caller).getNextStartedActivity();
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, selector).setup().get();
        // During setup the picker starts its own chooser for result, and that intent is what gets
        // answered below.
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        Intent data = new Intent();
        // One file goes in as the data URI. Several go in as ClipData, with the first as the
        // initial item and the rest appended, so three files give a clip of three items. With no
        // files, data stays empty and the code is RESULT_CANCELED.
        if (files.length == 1) {
            data.setData(Uri.fromFile(files[0]));
        } else if (files.length > 1) {
            ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
            for (int i = 1; i < files.length; i++) {
                clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
            }
            data.setClipData(clip);
        }
        shadowOf(picker).receiveResult(chooser, files.length > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        idle();
        if (forResult != null) {
            // Replays the picker's own result code and intent under the intent the caller started,
            // so the caller's onActivityResult sees its request code.
            shadowOf(caller).receiveResult(selector, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            idle();
        }
        return picker;
    }

    /** Registers and logs in an account through the backend, as the login screen does. */
    protected LoginUser loginUser(String account, boolean vip) {
        LoginUser user = new LoginUser();
        // The account name carries the LOGIN_ACCOUNT_KEY prefix, as UserSystemUtils defines it.
        user.setUsername(UserSystemUtils.LOGIN_ACCOUNT_KEY + account);
        user.setPassword("secret1");
        // Both callbacks ignore their error. The outcome is read afterwards through
        // getCurrentUser.
        user.signUp(new SaveListener<LoginUser>() {
            @Override
            public void done(LoginUser loginUser, BmobException e) {
            }
        });
        // Lets callbacks posted to the main looper run before the next backend call.
        idle();
        user.login(new SaveListener<LoginUser>() {
            @Override
            public void done(LoginUser loginUser, BmobException e) {
            }
        });
        idle();
        LoginUser current = LoginUser.getCurrentUser(LoginUser.class);
        // The VIP flag is set only on this local object before it is stored on the application, so
        // VIP paths see it without a backend change.
        current.isVip = vip;
        app.setLoginUser(current);
        return current;
    }
}
