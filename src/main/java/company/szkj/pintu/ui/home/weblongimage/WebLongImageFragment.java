/*
 * Loads a user-entered URL in a WebView, captures the whole rendered page as one bitmap, and saves
 * it to the photo album. A tap on the load button resets isLoadSuccess and starts the load. When
 * loading finishes, the WebViewClient sets the flag after a short delay and shows the save area. A
 * tap on the confirm button saves only when that flag is set and the user is a VIP. Otherwise it
 * checks login and shows the VIP dialog. Saving captures the bitmap on the calling thread, then
 * writes it to storage as PNG and copies it into the album inside a ThreadTask.
 */
package company.szkj.pintu.ui.home.weblongimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yljt.platform.common.ThreadTask;
import com.yljt.platform.photopicker.ApplicationCache;
import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.BitmapReadUtils;
import com.yljt.platform.utils.KeyboardUtils;
import com.yljt.platform.utils.LogUtil;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.widget.dailog.LDialog;
import com.yljt.platform.widget.dailog.LProgressLoadingDialog;

import company.szkj.pintu.ApplicationLL;
import company.szkj.pintu.R;
import company.szkj.pintu.base.ABaseFragment;

public class WebLongImageFragment extends ABaseFragment {
    @ViewInject(R.id.loadWebView)
    private WebView loadWebView;
    @ViewInject(R.id.llSaveArea)
    private LinearLayout llSaveArea;
    @ViewInject(R.id.etUrlOld)
    private EditText etUrlOld;
    @ViewInject(R.id.rlLoadWebView)
    private RelativeLayout rlLoadWebView;

    /**
     * Becomes true only after the page reports full progress, and is reset to false on every new
     * load; it gates the save action.
     */
    private boolean isLoadSuccess = false;

    /**
     * Fixed mobile browser user-agent sent with every request, so sites serve their phone layout.
     */
    public static String userAgentIPhone="Mozilla/5.0 (iPhone; CPU iPhone OS 13_2_3 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/13.0.3 Mobile/15E148 Safari/604.1";

    @Override
    public void initContentView(View view) {
        super.initContentView(view);
        initHeaderView(view);
        enableBack();
        setTitleBg(resources.getColor(R.color.theme_color));
        setTitle("长网页截图制作");

        initWebSettings();
    }

    public void initWebSettings(){
        WebSettings webSettings = loadWebView.getSettings();

        // Wide viewport plus overview mode lay the page out at its own width and zoom out to fit
        // the view.
        webSettings.setUseWideViewPort(true);
        webSettings.setUserAgentString(userAgentIPhone);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true); //设置webview支持javascript脚本
        // Skipping the cache makes every load fetch fresh content from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不加载缓存内容
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        loadWebView.setWebViewClient(new WebViewClient() {   //设置Web视图
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can fire while progress is still below 100, for example during
                // redirects, so the save area is revealed only at full progress.
                if(view == null)return;
                if (view.getProgress() >= 100) {
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            isLoadSuccess = true;
                            llSaveArea.setVisibility(View.VISIBLE);
                        }
                    };
                    // The 100 ms delay gives the page a moment to draw before the save action
                    // becomes available.
                    handler.postDelayed(runnable, 100);
                }
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow links itself instead of handing them to
                // another app.
                return false;
            }
        });
        loadWebView.setWebChromeClient(new WebChromeClient());
    }

    //获取web view的bitmap并返回
    public static Bitmap captureWebView(WebView webView) {
        // capturePicture records the whole document, which relies on the whole-document drawing
        // enabled by the hosting activity.
        Picture snapShot = webView.capturePicture();
        // ARGB_4444 uses 2 bytes per pixel, so a 1080 by 20000 page takes 43.2 million bytes; a
        // zero width or height makes createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bmp);
        snapShot.draw(canvas);
        return bmp;
    }


    @Override
    public int getContentView() {
        return R.layout.fragment_web_long_image_maker;
    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
    }

    /**
     * One handler serves clear, load and confirm.
     */
    @OnClick({R.id.tvLoadStart, R.id.tvSure,R.id.tvUrlClear})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvUrlClear:
                etUrlOld.setText("");
                break;
            case R.id.tvLoadStart:
                KeyboardUtils.hideSoftInput(mActivity);
                String url = etUrlOld.getText().toString();
                // An empty address stops here with a toast, so loadUrl is never called with it.
                if (TextUtils.isEmpty(url)){
                    AlertUtil.showLong(mActivity, "网页地址不能为空！");
                    return;
                }

                // The flag is cleared before loading so an older page cannot be saved while the
                // new one is loading.
                isLoadSuccess = false;
                loadWebView.loadUrl(url);
                break;
            case R.id.tvSure:
                // Order of checks: page loaded, then VIP status, then login; a user who is not
                // logged in gets no VIP dialog.
                if (isLoadSuccess) {
                    if (ApplicationLL.getUserSystemUtils().checkIsVip()) {
                        saveViewBitmapToPhotos();
                    } else {
                        //判断当前用户是否为登录状态
                        boolean isLog = ApplicationLL.getUserSystemUtils().checkUserLoginStatus(mActivity);
                        if (!isLog) return;//未登录就直接返回
                        showNeedVipDialog();
                    }
                } else {
                    AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.webUrlNotLoadTip));
                }
                break;
        }
    }

    public void saveViewBitmapToPhotos() {
        // The snapshot is taken here, before the task starts, because the WebView is accessed on
        // the calling UI thread; only the file writing runs in the background.
        Bitmap allBitmap = captureWebView(loadWebView);

        class DoTask extends ThreadTask<Boolean> {
            @Override
            public void onStart() {
                super.onStart();
                LProgressLoadingDialog.initProgressLoadingDialog(mActivity,"正在保存...");
            }

            @Override
            public Boolean onDoInBackground() {
                //先存入sd中
                String savePath = BitmapReadUtils.savePNGToSD(allBitmap, "path_image_web");

                LogUtil.d("CTPJS", "llMakeImageList savePNGToSD = " + savePath);
                //最后，存入相册
                return ApplicationCache.saveToPhotoPath(mActivity, savePath);
            }

            @Override
            public void onResult(Boolean rs) {
                super.onResult(rs);
                LProgressLoadingDialog.closeDialog();
                // The message reflects the flag returned from the background step.
                LDialog.openSureMessageDialog(rs ? "已成功保存到手机相册!" : "保存失败！", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LDialog.closeLDialog();
                        int id = v.getId();
                        if (id == R.id.okView) {
                            userSystemUtils.checkIsVip();
                        }
                    }
                }, mActivity);
                // The result dialog cannot be dismissed by cancelling; the user must press its
                // button.
                LDialog.setLDialogCancel(false);
            }
        }

        new DoTask().execute();
    }
}
