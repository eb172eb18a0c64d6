/*
 * Drives the app's image tools end to end. A test starts a tool activity, picks generated PNGs
 * through AppTestCase.pick, and checks the layout width and height of each row the tool adds. It
 * then triggers saving and waits for the message of the dialog in front. Some tests log in as VIP
 * first. Saved output is checked twice: as files in each tool's folder under the image cache path,
 * and as the content resolver's recorded inserts for the album. WebEngine replaces WebView's
 * shadow so that pages can report progress, get a real size and be drawn. The helpers at the end
 * decode only image bounds, which is enough to check sizes and MIME types.
 */
package company.szkj.pintu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.PictureSelectorActivity;
import com.lzy.ninegrid.NineGridView;
import com.yljt.platform.common.PicturesActivity;
import com.yljt.platform.common.WebActivity;
import com.yljt.platform.photopicker.ApplicationCache;
import com.yljt.platform.utils.SPUtils;
import com.yljt.platform.widget.recyclerview.PtrRecyclerView;

import company.szkj.pintu.AppTestCase;
import company.szkj.pintu.R;
import company.szkj.pintu.common.PageJumpUtils;
import company.szkj.pintu.common.ZoomCropImageActivity;
import company.szkj.pintu.ui.home.MainActivity;
import company.szkj.pintu.ui.home.joint.hor.HorizontalJointActivity;
import company.szkj.pintu.ui.home.joint.vertical.VerticalJointActivity;
import company.szkj.pintu.ui.home.localfile.FileImageAdapter;
import company.szkj.pintu.ui.home.moviesjoint.MoviesJointActivity;
import company.szkj.pintu.ui.home.nineimage.NineImageActivity;
import company.szkj.pintu.ui.home.preview.PreviewImageActivity;
import company.szkj.pintu.ui.home.weblongimage.WebLongImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** Jobs 5 to 13 and 20: the five makers, records, preview, free crop, read-only view and page jumps. */
public class ImageToolsTest extends AppTestCase {

    @Test
    public void horizontalRowsShareOneHeightAndVipSavesJpeg() throws Exception {
        loginUser("hor", true);
        HorizontalJointActivity a = start(HorizontalJointActivity.class);
        LinearLayout list = a.findViewById(R.id.llMakeImageList);
        tap(a, R.id.tVDiyStyleName);
        pick(a, image("a.png", 200, 106), image("b.png", 60, 424), image("c.png", 53, 53));
        // Rows share height 212. a.png at 200x106 scales to 400x212, b.png at 60x424 to 30x212,
        // and c.png at 53x53 to 212x212.
        rows(list, 400, 212, 30, 212, 212, 212);
        // Deletes the second row, the 30-wide one, which leaves 400 and 212.
        tap(list.getChildAt(1).findViewById(R.id.iVImageDelete));
        rows(list, 400, 212, 212, 212);
        tap(a, R.id.rbOutputFormat1);
        tap(a, R.id.tvSure);
        waitUntil(() -> shown().equals("已成功保存到手机相册!"));
        // The remaining rows side by side give a width of 400 + 212 = 612 at height 212.
        // rbOutputFormat1 makes the output a JPEG.
        assertImage(savedOnce("path_image_hor"), "image/jpeg", 612, 212);
        click(latestDialog(), R.id.okView);
        // Confirming the success dialog empties the list for the next picture.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void verticalRowsShareOneWidthAndVipSavesPng() throws Exception {
        loginUser("ver", true);
        VerticalJointActivity a = start(VerticalJointActivity.class);
        tap(a, R.id.tvSure);
        // Saving with nothing picked shows the not-selected tip instead of saving.
        assertEquals(a.getString(R.string.imageNotSelectedTip), shown());
        tap(a, R.id.tVDiyStyleName);
        pick(a, image("a.png", 140, 70), image("b.png", 560, 56));
        // Rows share width 280. The 140x70 image scales to 280x140, and the 560x56 one to 280x28.
        rows(a.findViewById(R.id.llMakeImageList), 280, 140, 280, 28);
        tap(a, R.id.tvSure);
        waitUntil(() -> shown().equals("已成功保存到手机相册!"));
        // Stacked rows: 140 + 28 = 168. No format is chosen, so the output is PNG.
        assertImage(savedOnce("ps_image"), "image/png", 280, 168);
    }

    @Test
    public void moviesKeepFirstFrameWholeAndLaterOnlyTheirStrip() throws Exception {
        loginUser("mov", true);
        MoviesJointActivity a = start(MoviesJointActivity.class);
        tap(a, R.id.tVDiyStyleName);
        pick(a, image("a.png", 190, 380), image("b.png", 95, 100), image("wide.png", 380, 100));
        // The first frame scales whole to 190x380. Each later image shows only a strip 120 high,
        // whatever its own height: 95x100 would scale to 190x200, and wide.png to 190x50.
        rows(a.findViewById(R.id.llMakeImageList), 190, 380, 190, 120, 190, 120);
        tap(a, R.id.tvSure);
        waitUntil(() -> shown().equals("已成功保存到手机相册!"));
        // Height is the whole first frame plus the two strips: 380 + 120 + 120 = 620.
        assertImage(savedOnce("path_image_movie"), "image/png", 190, 620);
    }

    @Test
    @Config(shadows = WebEngine.class)
    public void webPageSavesOnceFinishedAndEmptyOrLoadingAddressesAreRefused() throws Exception {
        loginUser("web", true);
        WebLongImageActivity a = start(WebLongImageActivity.class);
        WebView web = a.findViewById(R.id.loadWebView);
        View saveArea = a.findViewById(R.id.llSaveArea);
        tap(a, R.id.tvLoadStart);
        // An empty address shows a toast and loads nothing.
        assertEquals("网页地址不能为空！", ShadowToast.getTextOfLatestToast());
        load(a, "https://example.com/long");
        assertEquals("https://example.com/long", shadowOf(web).getLastLoadedUrl());
        WebEngine engine = Shadow.extract(web);
        // A finish below 100 must not reveal the save area, even after the 100 ms the next check
        // waits.
        engine.finish(60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, saveArea.getVisibility());
        // At 100 the area is still hidden at first. It appears only once the looper's clock has
        // moved 100 ms.
        engine.finish(100);
        assertEquals(View.GONE, saveArea.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, saveArea.getVisibility());
        idle();
        tap(a, R.id.tvSure);
        waitUntil(() -> shown().equals("已成功保存到手机相册!"));
        assertTrue(web.getWidth() > 0 && web.getHeight() > 0);
        // The saved image has the WebView's laid-out size, which WebEngine's capturePicture
        // records.
        assertImage(savedOnce("path_image_web"), "image/png", web.getWidth(), web.getHeight());
        click(latestDialog(), R.id.okView);
        load(a, "https://example.com/next");
        // The new address is loading but has not finished, so saving is refused with the
        // not-loaded tip.
        tap(a, R.id.tvSure);
        assertEquals(a.getString(R.string.webUrlNotLoadTip), shown());
    }

    @Test
    public void nineGridCutsEachModeIntoSquarePiecesOfItsRatio() throws Exception {
        NineImageActivity a = start(NineImageActivity.class);
        tap(a, R.id.tvSaveToLocal);
        assertEquals("请先选择图片完成拆分！", ShadowToast.getTextOfLatestToast());
        int[] modes = {R.id.rbMode0, R.id.rbMode1, R.id.rbMode2, R.id.rbMode3, R.id.rbMode4};
        // Each entry is {width part, height part, pieces}. Mode 0 cuts the 600x600 photo to a 2:1
        // image and splits it into 2 squares. Mode 4 keeps 1:1 and gives 9.
        int[][] ratioAndPieces = {{2, 1, 2}, {3, 1, 3}, {1, 1, 4}, {3, 2, 6}, {1, 1, 9}};
        NineGridView grid = a.findViewById(R.id.nineGrid);
        TextView shownPath = a.findViewById(R.id.tvImagePath);
        int total = 0;
        for (int i = 0; i < modes.length; i++) {
            int[] expected = ratioAndPieces[i];
            tap(a, modes[i]);
            tap(a, R.id.tvSelectImage);
            pick(a, image("photo" + i + ".png", 600, 600));
            waitUntil(() -> grid.getChildCount() == expected[2]);
            // The path text carries a label prefix. Removing it leaves the file of the cut image.
            BitmapFactory.Options cut = bounds(new File(shownPath.getText().toString().replace("图片绝对地址:", "")));
            assertEquals(expected[0] * cut.outHeight, expected[1] * cut.outWidth);
            File[] pieces = new File(ApplicationCache.getImageCachePath(), "path_image_nine").listFiles();
            // Pieces from earlier modes stay in the folder, so the count adds up: 2, 5, 9, 15 and
            // then 24.
            assertEquals(total += expected[2], pieces.length);
            for (File piece : pieces) {
                assertEquals(bounds(piece).outWidth, bounds(piece).outHeight);
            }
        }
        tap(a, R.id.tvSaveToLocal);
        assertTrue(shown().startsWith("已成功保存到制作记录中"));
    }

    @Test
    public void recordsTabsListTheirFoldersNewestFirstAndEmptyOnesOpenTheirTool() throws Exception {
        grantStorage();
        // Index i is also the position of that folder's tab. ps_image, at index 1, gets no record.
        String[] folders = {"path_image_hor", "ps_image", "path_image_movie", "path_image_web", "path_image_nine"};
        File older = record("path_image_hor", "older.png", 1_600_000_000_000L);
        // The .jpg name holds PNG content. Only the modification times decide the order.
        File newer = record("path_image_hor", "newer.jpg", 1_700_000_000_000L);
        for (int i = 2; i < folders.length; i++) {
            record(folders[i], "r" + i + ".png", 1_650_000_000_000L);
        }
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = running.get();
        // Bottom button 1 opens the records page. Its first tab lists path_image_hor.
        tab(main, 1);
        TabLayout tabs = main.findViewById(R.id.tlHomeTab);
        RecyclerView grid = ((PtrRecyclerView) main.findViewById(R.id.ptrRecyclerView)).getRefreshableView();
        FileImageAdapter adapter = (FileImageAdapter) grid.getAdapter();
        View empty = main.findViewById(R.id.llEmpty);
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), paths(adapter));
        assertEquals(View.GONE, empty.getVisibility());
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        // Each item's label is its file time formatted as year-month-day hour:minute.
        assertTrue(((TextView) first.findViewById(R.id.tvDesignItemName)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        tap(first.findViewById(R.id.ivDesignItemImage));
        assertEquals(newer.getPath(), started(PreviewImageActivity.class).getStringExtra("image_path"));
        tab(main, 0);
        // Added while another page is shown. Coming back must list it first, so the list is
        // reloaded on return.
        File third = record("path_image_hor", "third.png", 1_710_000_000_000L);
        tab(main, 1);
        assertEquals(Arrays.asList(third.getPath(), newer.getPath(), older.getPath()), paths(adapter));
        running.pause().stop();
        record("path_image_hor", "fourth.png", 1_720_000_000_000L);
        // fourth.png was added while the activity was stopped, so the count of 4 shows that the
        // list reloads on restart and resume as well.
        running.restart().resume();
        idle();
        assertEquals(4, adapter.getItemCount());
        for (int i = 2; i < folders.length; i++) {
            tabs.getTabAt(i).select();
            idle();
            assertEquals(Collections.singletonList(new File(ApplicationCache.getImageCachePath() + "/" + folders[i], "r" + i + ".png").getPath()), paths(adapter));
        }
        tabs.getTabAt(1).select();
        idle();
        // The ps_image tab is empty: it shows the empty view, and tapping that view opens the
        // vertical tool.
        assertEquals(0, adapter.getItemCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        tap(empty);
        started(VerticalJointActivity.class);
    }

    @Test
    public void previewSavesToTheAlbumAndOpensTheFolder() throws Exception {
        File made = record("path_image_hor", "made.png", 1_700_000_000_000L);
        PreviewImageActivity p = start(PreviewImageActivity.class, new Intent(app, PreviewImageActivity.class)
                .putExtra("image_path", made.getPath()).putExtra("only_look", false));
        ImageView shownImage = p.findViewById(R.id.ivImage);
        // The image loads after start, so the test waits for the ImageView to get a drawable.
        waitUntil(() -> shownImage.getDrawable() != null);
        tap(p, R.id.tvToolsSave);
        waitUntil(() -> shown().equals("保存相册成功!"));
        inAlbum(made);
        tap(p, R.id.tvImagePathOpen);
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, open.getAction());
        // Opening the folder sends ACTION_GET_CONTENT with the made file's folder as its data.
        assertTrue(open.getData().getPath().endsWith("/path_image_hor"));
    }

    @Test
    public void freeCropWritesTheChosenRatioAndShowsIt() throws Exception {
        RoboCursor noRow = new RoboCursor();
        noRow.setColumnNames(Collections.singletonList(MediaStore.Images.ImageColumns._ID));
        noRow.setResults(new Object[0][]);
        // Queries on the external images URI return this cursor, which has an _ID column and no
        // rows.
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, noRow);
        MainActivity main = start(MainActivity.class);
        tab(main, 2);
        tap(main.findViewById(R.id.tvMineCrop));
        pick(main, image("photo.png", 300, 300));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        // The crop screen is started for result with request code 6709.
        assertEquals(6709, crop.requestCode);
        ZoomCropImageActivity z = start(ZoomCropImageActivity.class, crop.intent);
        ((SeekBar) z.findViewById(R.id.myCustomSeekBarX)).setProgress(3);
        ((SeekBar) z.findViewById(R.id.myCustomSeekBarY)).setProgress(2);
        assertEquals("宽:3", ((TextView) z.findViewById(R.id.tvSeekBarX)).getText().toString());
        assertEquals("高:2", ((TextView) z.findViewById(R.id.tvSeekBarY)).getText().toString());
        tap(z, R.id.tvFinish);
        waitUntil(z::isFinishing);
        File out = new File(new SPUtils(app, "sp_ctpjs").getString("crop_path"));
        // Ratio 3:2 on a 300x300 photo keeps the width and cuts the height to 300 * 2 / 3 = 200.
        // The result is a JPEG whose path is stored under crop_path in the sp_ctpjs preferences.
        assertImage(out, "image/jpeg", 300, 200);
        assertEquals(Activity.RESULT_OK, shadowOf(z).getResultCode());
        // Stands in for the crop screen's result reaching MainActivity, which then opens the
        // preview on the stored path.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(out.getPath(), started(PreviewImageActivity.class).getStringExtra("image_path"));
    }

    @Test
    public void readOnlyViewOpensThePickedImageInThePreview() throws Exception {
        MainActivity main = start(MainActivity.class);
        tab(main, 2);
        tap(main.findViewById(R.id.tvMineLook));
        File photo = image("look.png", 40, 30);
        pick(main, photo);
        Intent preview = started(PreviewImageActivity.class);
        assertTrue(preview.getBooleanExtra("only_look", false));
        // The path is checked by decoding, not by equality with the picked file: the preview gets
        // a 40x30 PNG.
        assertImage(new File(preview.getStringExtra("image_path")), "image/png", 40, 30);
    }

    @Test
    public void pageJumpsOpenTheirPagesAndPickers() throws Exception {
        HorizontalJointActivity a = start(HorizontalJointActivity.class);
        PageJumpUtils jump = a.pageJumpUtils;
        jump.jumpToH5Web("https://example.com/agreement", "协议");
        Intent h5 = started(WebActivity.class);
        assertEquals("https://example.com/agreement", h5.getStringExtra("url"));
        assertEquals("协议", h5.getStringExtra("title"));
        jump.jumpToBigImage(new ArrayList<>(Arrays.asList("/a.png", "/b.png")));
        assertEquals(Arrays.asList("/a.png", "/b.png"), started(PicturesActivity.class).getSerializableExtra("pictures"));
        jump.jumpToBigImage("/c.png");
        assertEquals(Collections.singletonList("/c.png"), started(PicturesActivity.class).getSerializableExtra("pictures"));
        jump.selectedImages(a, 3, 77);
        ShadowActivity.IntentForResult images = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(77, images.requestCode);
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, images.intent).setup().get();
        assertTrue(shadowOf(picker).getNextStartedActivityForResult().intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        jump.selectedVideo(a, 78);
        ShadowActivity.IntentForResult video = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(78, video.requestCode);
        assertEquals(PictureSelectorActivity.class.getName(), video.intent.getComponent().getClassName());
        // The tags around the text are removed before it goes on the clipboard.
        PageJumpUtils.pasteToClip("<P>wx_kefu</P>", a);
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("wx_kefu", clip.getPrimaryClip().getItemAt(0).getText().toString());
        GradientDrawable round = jump.getGradientDrawable(1, 8, Color.RED, Color.WHITE);
        assertEquals(8f, round.getCornerRadius(), 0f);
        assertEquals(Color.WHITE, round.getColor().getDefaultColor());
    }

    @Test
    public void tooBigImageIsLeftOutOfTheHorizontalList() throws Exception {
        HorizontalJointActivity a = start(HorizontalJointActivity.class);
        tap(a, R.id.tVDiyStyleName);
        // The 2000x4 image is dropped with a toast. Only the 53x53 one becomes a row, at 212x212.
        pick(a, image("panorama.png", 2000, 4), image("b.png", 53, 53));
        rows(a.findViewById(R.id.llMakeImageList), 212, 212);
        assertEquals("有超大图片被过滤！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subtitleStripFollowsTheSeekBarWhenReleased() throws Exception {
        MoviesJointActivity a = start(MoviesJointActivity.class);
        tap(a, R.id.tVDiyStyleName);
        // The top half of b.png is green and the bottom half blue, so the strip's color shows
        // which part of the image it was cut from.
        pick(a, image("a.png", 190, 190), twoTone("b.png", 190, 760));
        LinearLayout list = a.findViewById(R.id.llMakeImageList);
        View bar = a.findViewById(R.id.vrsMoviesWordsHeight);
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        // While pressed, the bar's label already shows 350, but the row keeps 120 until release.
        assertTrue(((TextView) a.findViewById(R.id.tvMoviesWordsValue)).getText().toString().endsWith("350"));
        rows(list, 190, 190, 190, 120);
        touch(bar, MotionEvent.ACTION_UP, 0);
        rows(list, 190, 190, 190, 350);
        Bitmap strip = ((BitmapDrawable) ((ImageView) list.getChildAt(1).findViewById(R.id.iVImage)).getDrawable()).getBitmap();
        // A 350-high strip of the 760-high image is blue at its top row, so it comes from the
        // bottom of the image.
        assertEquals(Color.BLUE, strip.getPixel(95, 0));
        touch(bar, MotionEvent.ACTION_DOWN, 10000);
        touch(bar, MotionEvent.ACTION_UP, 10000);
        // A touch far past the bar's end gives a strip height of 64.
        rows(list, 190, 190, 190, 64);
    }

    /** The device's web engine, which Robolectric leaves out: it takes the frame it is laid out in, reports its progress and captures what it shows. */
    @Implements(WebView.class)
    public static class WebEngine extends ShadowWebView {
        @RealObject
        private WebView view;
        /**
         * Stays 0 until finish is called, so getProgress reports 0 for a page that never finished.
         */
        private int progress;

        /** The page reports finished at this progress, as a redirect does below 100. */
        void finish(int progress) {
            this.progress = progress;
            // Calls the client the activity installed, with the last loaded URL, as a real engine
            // would when a page finishes. The idle runs whatever that posts.
            getWebViewClient().onPageFinished(view, getLastLoadedUrl());
            idle();
        }

        @Implementation
        protected int getProgress() {
            return progress;
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // Calls View's own setFrame through the @Direct reflector, so layout gives the WebView
            // a real width and height.
            return reflector(ViewFrame.class, view).setFrame(left, top, right, bottom);
        }

        @Implementation
        protected Picture capturePicture() {
            Picture picture = new Picture();
            // Records a draw of the view at its laid-out size, so the capture matches getWidth and
            // getHeight.
            view.draw(picture.beginRecording(view.getWidth(), view.getHeight()));
            picture.endRecording();
            return picture;
        }
    }

    /**
     * Reflector interface through which WebEngine reaches View's real setFrame.
     */
    @ForType(View.class)
    public interface ViewFrame {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }

    private static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    private static void tap(View view) {
        // Idles after each tap so that click handlers and anything they post have run.
        view.performClick();
        idle();
    }

    private static void tab(MainActivity main, int index) {
        tap(((RadioGroup) main.findViewById(R.id.main_bottom_btn_layout)).getChildAt(index));
    }

    private static void load(Activity web, String url) {
        ((EditText) web.findViewById(R.id.etUrlOld)).setText(url);
        tap(web, R.id.tvLoadStart);
    }

    private static void touch(View bar, int action, float y) {
        // The touch lands at the bar's horizontal center and at height y. The down and event times
        // are 0 and there is no meta state.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.getWidth() / 2f, y, 0));
        idle();
    }

    private static void rows(LinearLayout list, int... sizes) {
        // sizes holds width,height pairs in row order, so the row count is half its length.
        assertEquals(sizes.length / 2, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(sizes[2 * i], list.getChildAt(i).getLayoutParams().width);
            assertEquals(sizes[2 * i + 1], list.getChildAt(i).getLayoutParams().height);
        }
    }

    /** The message of the dialog in front. */
    private static String shown() {
        Dialog dialog = latestDialog();
        if (dialog == null) {
            // An empty string instead of null lets waitUntil poll with equals before any dialog
            // exists.
            return "";
        }
        TextView message = dialog.findViewById(R.id.libDialogMessage);
        if (message == null) {
            // Falls back to the platform message id when the dialog lacks the library's message
            // view.
            message = dialog.findViewById(android.R.id.message);
        }
        return message == null ? "" : message.getText().toString();
    }

    private Intent started(Class<?> type) {
        // Consumes started intents until one names the class. Intents for other classes read
        // before the match are dropped.
        for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        fail(type.getSimpleName() + " not started");
        return null;
    }

    /** The album (the device's media store) got a copy of the file in Pictures/pintu. */
    private static void inAlbum(File file) {
        for (ShadowContentResolver.InsertStatement insert : shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements()) {
            ContentValues values = insert.getContentValues();
            // Matches the insert by display name, then checks its album folder and that its MIME
            // type equals the one decoded from the file.
            if (file.getName().equals(values.getAsString(MediaStore.Images.Media.DISPLAY_NAME))) {
                assertEquals("Pictures/pintu", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
                assertEquals(bounds(file).outMimeType, values.getAsString(MediaStore.Images.Media.MIME_TYPE));
                return;
            }
        }
        fail(file.getName() + " not in the album");
    }

    /** The tool's one saved image, which the album holds a copy of. */
    private static File savedOnce(String folder) {
        File[] files = new File(ApplicationCache.getImageCachePath(), folder).listFiles();
        // Exactly one file must be in the folder, and it must also have been inserted into the
        // album.
        assertEquals(1, files.length);
        inAlbum(files[0]);
        return files[0];
    }

    private File record(String folder, String name, long time) throws Exception {
        File file = new File(ApplicationCache.getImageCachePath() + "/" + folder, name);
        file.getParentFile().mkdirs();
        // The PNG is written to the cache and then moved into the tool's folder. A false result
        // from renameTo fails the test.
        assertTrue(image(name, 30, 40).renameTo(file));
        // The time decides the order in which the records list is sorted.
        assertTrue(file.setLastModified(time));
        return file;
    }

    private static ArrayList<String> paths(FileImageAdapter adapter) {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            paths.add(adapter.getItem(i).path);
        }
        return paths;
    }

    private File twoTone(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        // Fills the bottom height / 2 rows. For an odd height, the extra row stays green. For 760,
        // rows 380 to 759 are blue.
        int[] bottom = new int[width * (height / 2)];
        Arrays.fill(bottom, Color.BLUE);
        bitmap.setPixels(bottom, 0, width, 0, height - height / 2, width, height / 2);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static BitmapFactory.Options bounds(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile reads only outWidth, outHeight and outMimeType
        // and returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options;
    }

    private static void assertImage(File file, String mime, int width, int height) {
        BitmapFactory.Options options = bounds(file);
        assertEquals(mime, options.outMimeType);
        assertEquals(width, options.outWidth);
        assertEquals(height, options.outHeight);
    }
}
