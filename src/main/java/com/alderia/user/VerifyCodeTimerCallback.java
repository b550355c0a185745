/*
 * Handles a verification-code reply the same way as VerifyCodeCallback, except that the countdown
 * runs on the activity's currentBindGetButton. On status "1" the verify timestamp is stored on the
 * activity and the countdown starts. Failure statuses and request errors only dismiss the dialog
 * and show the message, and no inputs are re-enabled.
 */
package com.alderia.user;

import android.text.TextUtils;
import android.widget.Toast;

import com.alderia.base.ButtonCountdown;
import com.alderia.log.Logger;
import com.alderia.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class VerifyCodeTimerCallback implements ResultCallback {

    final SafeBindActivity activity;

    VerifyCodeTimerCallback(SafeBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        String json = (String) result;
        activity.loadingDialog.dismiss();
        try {
            JSONObject object = new JSONObject(json);
            if (TextUtils.equals(object.optString("status"), "1")) {
                Toast.makeText(activity, "验证码已发送", Toast.LENGTH_LONG).show();
                JSONObject data = object.optJSONObject("data");
                activity.verifyTimestamp = data.optString("verifytstamp");
                int expire = data.optInt("expire");
                // The expire value is capped at 180, so 600 becomes 180 while 90 is kept. A
                // missing expire reads as 0 and is passed on unchanged.
                if (expire > 180) {
                    expire = 180;
                }
                ButtonCountdown.startCountdown(activity.currentBindGetButton, expire);
            } else {
                Toast.makeText(activity, object.optString("info"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // A malformed reply is only logged: the code-sent toast is not shown and no countdown
            // starts.
            Logger.exception(activity.toString(), e);
        }
    }

    @Override
    public final void onError(String errcode, String msg) {
        // The dialog is dismissed before the toast, matching the success path, so it never stays
        // up after a failed request.
        activity.loadingDialog.dismiss();
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }
}
