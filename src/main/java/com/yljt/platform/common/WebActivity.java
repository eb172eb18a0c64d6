/*
 * Activity with a title bar, whose back button finishes it, and a WebView with JavaScript enabled
 * that loads the "url" extra. It stays registered with AppManager between onCreate and onDestroy,
 * so finishAllActivity can close it.
 */
package com.yljt.platform.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.yljt.platform.utils.AppManager;

import company.szkj.pintu.R;

/**
 * Shows the page of the "url" extra under the "title" extra.
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.lib_activity_web);
        ((TextView) findViewById(R.id.libWebTitle)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.libWebBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.libWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing links
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
