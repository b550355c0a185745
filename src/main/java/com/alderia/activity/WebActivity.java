/*
 * Shows one URL, taken from the "url" intent extra, in a WebView. Orientation is landscape when
 * the "oritation" extra is "landscape" and portrait otherwise. The page runs with JavaScript
 * enabled, may open windows from script, starts with the cache cleared, and gets a WebJsInterface
 * exposed as "alderiaWeb". The back key steps through WebView history before leaving, while the
 * on-screen button finishes at once through WebBackClickListener.
 */
package com.alderia.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.alderia.base.BaseActivity;
import com.alderia.log.Logger;
import com.alderia.util.ResUtil;

public class WebActivity extends BaseActivity {
    WebView webView;
    Button backButton;
    String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageUrl = this.getIntent().getStringExtra("url");
        // The extra key is matched as spelled. A missing extra compares unequal here, so it gives
        // portrait.
        if (TextUtils.equals(getIntent().getStringExtra("oritation"), "landscape")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(ResUtil.getLayout(this, "lib_webview"));
        webView = (WebView) findViewById(ResUtil.getId(this, "web"));
        backButton = (Button) findViewById(ResUtil.getId(this, "recharge_bill_back_btn"));
        backButton.setOnClickListener(
                new WebBackClickListener(this)
        );
        webView.setWebViewClient(new WebViewClientImpl(this));
        webView.setWebChromeClient(new WebChromeClient());
        // true also removes disk-cached files, so every launch of this activity starts without
        // cache.
        webView.clearCache(true);
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // WebJsInterface declares no @JavascriptInterface methods, so on API 17 and later the page
        // sees the object but can call nothing on it.
        webView.addJavascriptInterface(new WebJsInterface(this), "alderiaWeb");

        Logger.debug("Web:" + this.toString(), "Open WebUrl:" + pageUrl);
        webView.loadUrl(pageUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The method returns true when back is consumed by going back in history. Other keys, and
        // back with no history left, go to the default handling.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && this.webView.canGoBack()) {
            this.webView.goBack();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Holds the activity it was created with and declares no methods.
     */
    final class WebJsInterface {
        Activity activity;

        public WebJsInterface(Activity activity) {
            this.activity = activity;
        }
    }
}
