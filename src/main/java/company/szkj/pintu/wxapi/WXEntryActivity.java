/*
 * WeChat sign-in in two halves. startWxLogin checks that WeChat is installed, keeps the listener
 * in a static field and sends an auth request; WeChat then starts this activity, whose onCreate
 * lets the SDK route the intent to onResp. onResp copies the listener, exchanges the granted code
 * for an openid over HTTPS on a background thread and posts the result back to the main thread;
 * any other response or error code reports failure. The activity finishes at once without waiting
 * for the network call.
 */
package company.szkj.pintu.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yljt.platform.utils.AlertUtil;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * WeChat sign-in: sends the auth request and, as the SDK's callback, turns the granted code into the openid.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static final String APP_SECRET = "YOUR_WX_APP_SECRET";
    private static OnRequestListener<String> requestListener;

    public static void startWxLogin(Activity activity, OnRequestListener<String> listener) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
        if (!api.isWXAppInstalled()) {
            AlertUtil.showLong(activity, "未安装微信，请先下载安装微信!");
            // Failure is reported straight away so the caller can reset its state.
            listener.loadFailed();
            return;
        }
        // Kept static because the SDK starts a fresh instance of this activity, which reaches the
        // caller only through this field.
        requestListener = listener;
        api.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "pintu_wx_login";
        api.sendReq(req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // An intent that is not an SDK callback leaves nothing to handle.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Copied before the thread starts, so the result goes to the listener that was current
        // when the response arrived.
        final OnRequestListener<String> listener = requestListener;
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            final String code = ((SendAuth.Resp) resp).code;
            new Thread() {
                @Override
                public void run() {
                    final String openId = requestOpenId(code);
                    // The result is posted to the main thread because callers may touch views.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener == null) {
                                return;
                            }
                            if (TextUtils.isEmpty(openId)) {
                                listener.loadFailed();
                            } else {
                                listener.loadSuccess(openId);
                            }
                        }
                    });
                }
            }.start();
        } else if (listener != null) {
            listener.loadFailed();
        }
        // Finishes without waiting; the thread keeps only the copied code and listener.
        finish();
    }

    private static String requestOpenId(String code) {
        try {
            URL url = new URL("https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + APP_ID
                    + "&secret=" + APP_SECRET + "&code=" + code + "&grant_type=authorization_code");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                // The \A delimiter reads the whole body as one token; an empty body gives "" and
                // the JSON parse then throws.
                String body = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
                // optString gives "" when openid is absent, as in an error reply, and the caller
                // treats an empty value as failure.
                return new JSONObject(body).optString("openid");
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            // Any network or parse error yields null, which the caller also reports as failure.
            return null;
        }
    }
}
