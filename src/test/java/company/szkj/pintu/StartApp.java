/*
 * Walks the app's first screens. start builds the launcher intent, then on each round builds
 * whichever activity the previous one started, idles the looper, saves a screenshot of it and
 * prints its class. The walk ends after five screens or when nothing new was started.
 * installSignature is also what AppTestCase calls before every test.
 */
package company.szkj.pintu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): launches AppStartActivity as the launcher does, follows the screens it
 * opens up to MainActivity, writes a PNG of each to target/screens and prints the activity in front.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /** What a device's installer gives every package: a signing certificate. */
    public static void installSignature() {
        // The internal mutable PackageInfo is the package manager's own record, so setting
        // signatures on it changes what the package manager reports for this package.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Holds one certificate, built from a fixed byte string, so it is the same on every run.
        info.signatures = new Signature[]{new Signature("robolectric-installer".getBytes())};
    }

    @Test
    public void start() throws Exception {
        installSignature();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), AppStartActivity.class.getName());
        Activity front = null;
        // i also numbers the screenshots, so the files sort in the order the screens appeared.
        for (int i = 0; i < 5 && intent != null; i++) {
            // The class comes from the intent's component name. asSubclass throws
            // ClassCastException if that class is not an Activity.
            front = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            screenshot(front, i);
            System.out.println("在前台: " + front.getClass().getName() + (front.isFinishing() ? " (finishing)" : ""));
            // Agreeing lets this screen start the next one, so the walk can go past it.
            if (front.getClass().getSimpleName().equals("USFirstAlertActivity")) {
                front.findViewById(R.id.btnAgree).performClick();
            }
            // Reads the application-wide queue, which holds intents started by any activity.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    private static void screenshot(Activity activity, int index) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Kept at least 1 by 1, since createBitmap rejects a zero size when the window has not
        // been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory. mkdirs does nothing when the folder already
        // exists.
        File dir = new File(System.getProperty("user.dir"), "target/screens");
        dir.mkdirs();
        File file = new File(dir, index + "_" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("截图: " + file);
    }
}
