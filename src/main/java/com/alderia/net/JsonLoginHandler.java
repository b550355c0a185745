/*
 * Handles the login reply. parseResponse reads the body only for HTTP 200 and otherwise keeps the
 * status message; onResponse then parses the JSON. On status "1" it stores the session in
 * CommonParams, so every later HttpRequest.post carries it, and reports a LoginMessageInfo. Other
 * statuses and JSON parse failures go to onError.
 */
package com.alderia.net;

import android.text.TextUtils;

import com.alderia.base.StringCache;
import com.alderia.bean.LoginMessageInfo;
import com.alderia.log.Logger;
import com.alderia.util.DeviceId;
import com.misarex.callback.HttpCallback;

import java.net.HttpURLConnection;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonLoginHandler extends HttpCallback {

    /**
     * Kept for its context, which supplies the device id stored after login.
     */
    final HttpRequest owner;
    private final ResultCallback callback;

    JsonLoginHandler(HttpRequest httpRequest, ResultCallback callback) {
        this.owner = httpRequest;
        this.callback = callback;
    }

    /**
     * Set only for a non-200 reply, and reported by onResponse when the result is null.
     */
    String errorMessage;

    @Override
    public final Object parseResponse(Response response, int id) throws Exception {

        // A non-200 reply yields null, which onResponse reports as an "exception" error with the
        // status message.
        String responseText = response.code() == HttpURLConnection.HTTP_OK
                ? response.body().string() : null;

        if (response.code() != HttpURLConnection.HTTP_OK) {
            errorMessage = response.message();
        }

        return responseText;

    }

    @Override
    public final void onResponse(Object o) {
        String result = (String) o;
        Logger.debug("network-ok", "" + result);
        if (callback != null) {
            if (result == null) {
                callback.onError("exception", errorMessage);
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                String status = json.optString("status");

                // Status is compared as text; optString turns a numeric 1 into "1", so both forms
                // match.
                if (TextUtils.equals(status, "1")) {
                    // Missing uid, timestamp or token fields become empty strings through
                    // optString.
                    JSONObject data = json.optJSONObject("data");
                    String uid = data.optString("uid");
                    String timestamp = data.optString("timestamp");
                    String token = data.optString("token");

                    // These entries outlive this request and stay in the shared map until the next
                    // postLogin clears it.
                    CommonParams.putParam("gid", StringCache.get("cache_gid"));
                    CommonParams.putParam("agentid", StringCache.get("cache_agent"));
                    CommonParams.putParam("appkey", StringCache.get("cache_appkey"));
                    CommonParams.putParam("uid", uid);
                    CommonParams.putParam("token", token);
                    CommonParams.putParam("timestamp", timestamp);
                    CommonParams.putParam("tid", DeviceId.getDeviceId(owner.context));
                    CommonParams.putParam("ostype", "android");

                    LoginMessageInfo loginMessageInfo = new LoginMessageInfo();
                    loginMessageInfo.setUid(uid);
                    loginMessageInfo.setTimestamp(timestamp);
                    loginMessageInfo.setToken(token);

                    callback.onSuccess(loginMessageInfo);
                } else {
                    // The server's status string becomes the error code, and its info field
                    // becomes the message.
                    callback.onError(status, json.optString("info"));
                }

            } catch (JSONException e) {
                Logger.exception("RequestTask", e);
                callback.onError("exception", e.getMessage());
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
