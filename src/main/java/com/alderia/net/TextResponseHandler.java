/*
 * Delivers a plain-text reply to a ResultCallback. parseResponse returns the body for HTTP 200, or
 * null with the status message saved, and may sleep first. onResponse passes non-empty text to
 * onSuccess and anything else to onError with code "exception".
 */
package com.alderia.net;

import android.text.TextUtils;

import com.alderia.log.Logger;
import com.misarex.callback.HttpCallback;

import java.net.HttpURLConnection;

import okhttp3.Response;

final class TextResponseHandler extends HttpCallback {

    final HttpRequest owner;
    private final long delayMs;
    private final ResultCallback callback;

    TextResponseHandler(HttpRequest httpRequest,
                        long delayMs, ResultCallback callback) {
        this.owner = httpRequest;
        this.delayMs = delayMs;
        this.callback = callback;
    }

    String errorMessage;

    @Override
    public final Object parseResponse(Response response, int id) throws Exception {

        String responseText = response.code() == HttpURLConnection.HTTP_OK
                ? response.body().string() : null;
        if (response.code() != HttpURLConnection.HTTP_OK) {
            errorMessage = response.message();
        }
        // Delays over 50 ms hold the thread that runs parseResponse before the result is handed
        // on; 50 ms or less, including the 0 from post, adds no wait.
        if (delayMs > 50) {
            Thread.sleep(delayMs);
        }

        return responseText;
    }

    @Override
    public final void onResponse(Object o) {
        String result = (String) o;
        Logger.debug("network-ok", result);
        if (callback != null) {
            // An empty 200 body also counts as failure, and then errorMessage is null because it
            // is set only for non-200 replies.
            if (!TextUtils.isEmpty(result)) {
                callback.onSuccess(result);
            } else {
                callback.onError("exception", errorMessage);
            }

        }

    }

    @Override
    public final void onError(Exception e) {
        Logger.warn("network-err", e.getMessage());
        Logger.exception("OkHttp", e);
        if (callback != null) {
            callback.onError("exception", e.getMessage());
        }
    }
}
