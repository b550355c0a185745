/*
 * Posts form-encoded requests and routes replies to a ResultCallback, through TextResponseHandler
 * or, for login, JsonLoginHandler. Before a normal post, the caller's map is completed in place:
 * null values become empty strings, the device id and OS type are added, and every CommonParams
 * entry is copied over it. Login first clears CommonParams so no earlier session values are sent,
 * and its handler fills them again on success.
 */
package com.alderia.net;

import android.content.Context;
import android.text.TextUtils;

import com.alderia.bean.LoginMessageInfo;
import com.alderia.log.Logger;
import com.alderia.util.DeviceId;
import com.misarex.HttpManager;
import com.misarex.builder.FormRequestBuilder;

import java.util.Arrays;
import java.util.LinkedHashMap;

public final class HttpRequest {

	Context context;

	public HttpRequest(Context context) {
		this.context = context;
	}

	public final void post(String url, LinkedHashMap<String, String> params, ResultCallback<String> callback) {
		postWithDelay(url, params, 0L, callback);
	}

	public final void postWithDelay(String url, LinkedHashMap<String, String> params, long delayMs,
									ResultCallback<String> callback) {

		// Only http and https URLs are accepted; anything else gets error code 404 through the
		// callback, and no request is made.
		if (TextUtils.isEmpty(url) || !(url.startsWith("https://") || url.startsWith("http://"))) {
			Logger.warn("network-err", "url不合法.请求终止\nurl:" + url);
			if (callback != null) {
				callback.onError("404", "url不合法");
			}
			return;
		}

		if (params == null) {
			params = new LinkedHashMap<String, String>();
		}

		// Only existing keys are overwritten, which is not a structural change, so iterating
		// keySet stays valid while the caller's map is edited.
		for (String key : params.keySet()) {
			if (params.get(key) == null) {
				params.put(key, "");
			}
		}

		params.put("tid", DeviceId.getDeviceId(context) + "");
		params.put("ostype", "android");

		// Common params are copied last, so after login their uid, token, tid, ostype and the rest
		// override same-named caller values.
		LinkedHashMap<String, String> commonParams = CommonParams.getParams();
		for (String key : commonParams.keySet()) {
			params.put(key, commonParams.get(key));
		}

		Logger.debug("network-req", "url:" + url + "\nparams:" + loggable(params));

		((FormRequestBuilder) HttpManager.post().url(url).tag(context).addHeader("Content-Type", "application/x-www-form-urlencoded"))
				.params(params)
				.build().execute(new TextResponseHandler(this, delayMs, callback));

	}

	/**
	 * Unlike post, params must be non-null and the URL is not checked; CommonParams is cleared
	 * before anything is sent.
	 */
	public final void postLogin(String url, LinkedHashMap<String, String> params,
				ResultCallback<LoginMessageInfo> callback) {
		CommonParams.clearParams();
		params.put("ostype", "android");
		params.put("tid", DeviceId.getDeviceId(context) + "");

		Logger.debug("network-req", "url:" + url + "\nparams:" + loggable(params));
		((FormRequestBuilder) HttpManager.post().url(url).tag(context).addHeader("Content-Type", "application/x-www-form-urlencoded"))
				.params(params)
				.build().execute(new JsonLoginHandler(this, callback));
		
	}

	// What a request log line shows: the params without the passwords they carry
	private static String loggable(LinkedHashMap<String, String> params) {
		LinkedHashMap<String, String> shown = new LinkedHashMap<String, String>(params);
		// Removing through keySet drops those entries only from the copy, so the request still
		// sends them.
		shown.keySet().removeAll(Arrays.asList("password", "oldpassword", "newpassword"));
		return shown.toString();
	}
}
