/*
 * Logs each URL the web view is about to load, then returns the default WebViewClient decision, so
 * navigation behaves as without an override.
 */
package com.alderia.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alderia.log.Logger;

final class WebViewClientImpl extends WebViewClient {

	final WebActivity activity;

	WebViewClientImpl(WebActivity webActivity) {
		activity = webActivity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.debug("Web:" + toString(), "Page WebUrl:" + url);
		return super.shouldOverrideUrlLoading(view, url);
	}
}
