package company.szkj.pintu.ui;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.LinearLayout;

import company.szkj.pintu.AppTestCase;
import company.szkj.pintu.R;
import company.szkj.pintu.ui.home.joint.hor.HorizontalJointActivity;
import company.szkj.pintu.ui.home.weblongimage.WebLongImageActivity;

import org.junit.Test;

public class ImageToolsTest extends AppTestCase {
    @Test
    public void probe() throws Exception {
        HorizontalJointActivity a = start(HorizontalJointActivity.class);
        LinearLayout list = a.findViewById(R.id.llMakeImageList);
        System.out.println("PROBE dm " + a.getResources().getDisplayMetrics());
        a.findViewById(R.id.tVDiyStyleName).performClick();
        pick(a, image("a.png", 200, 106), image("b.png", 53, 53));
        System.out.println("PROBE rows " + list.getChildCount() + " size " + list.getWidth() + "x" + list.getHeight());
        idle();
        System.out.println("PROBE idle size " + list.getWidth() + "x" + list.getHeight());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        System.out.println("PROBE idleFor size " + list.getWidth() + "x" + list.getHeight());
        WebLongImageActivity w = start(WebLongImageActivity.class);
        WebView web = w.findViewById(R.id.loadWebView);
        System.out.println("PROBE web " + web.getWidth() + "x" + web.getHeight() + " progress " + web.getProgress());
        Object p = null;
        try { p = web.capturePicture(); } catch (Throwable t) { System.out.println("PROBE cap " + t); }
        System.out.println("PROBE pic " + p + (p != null ? ((android.graphics.Picture) p).getWidth() + "x" + ((android.graphics.Picture) p).getHeight() : ""));
        System.out.println("PROBE content " + web.getContentHeight());
    }
}
