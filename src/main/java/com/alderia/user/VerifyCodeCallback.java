/*
 * Handles the reply to a verification-code request made from SafeBindActivity, and the loading
 * dialog is dismissed first in either path. On status "1" it stores the server's verify timestamp
 * on the activity and starts a countdown on the get-code button. On a failure status or a request
 * error it shows the message and re-enables the info and password inputs.
 */
package com.alderia.user;

import android.text.TextUtils;
import android.widget.Toast;

import com.alderia.base.ButtonCountdown;
import com.alderia.log.Logger;
import com.alderia.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class VerifyCodeCallback implements ResultCallback {

    final SafeBindActivity activity;

    VerifyCodeCallback(SafeBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        // The result must be the JSON string, because the cast fails for other types before the
        // dialog is dismissed.
        String json = (String) result;
        activity.loadingDialog.dismiss();
        try {
            JSONObject object = new JSONObject(json);
            if (TextUtils.equals(object.optString("status"), "1")) {
                Toast.makeText(activity, "验证码已发送", Toast.LENGTH_LONG).show();
                JSONObject data = object.optJSONObject("data");
                activity.verifyTimestamp = data.optString("verifytstamp");
                int expire = data.optInt("expire");
                // The countdown is capped at 180: an expire of 300 starts at 180, one of 60 stays
                // 60, and a missing expire reads as 0.
                if (expire > 180) {
                    expire = 180;
                }
                ButtonCountdown.startCountdown(activity.getCodeButton, expire);
            } else {
                Toast.makeText(activity, object.optString("info"), Toast.LENGTH_LONG).show();
                activity.infoInput.setEnabled(true);
                activity.passwordInput.setEnabled(true);
            }
        } catch (JSONException e) {
            // On malformed JSON the inputs are not re-enabled and no countdown starts; the error
            // is only logged.
            Logger.exception(activity.toString(), e);
        }
    }

    @Override
    public final void onError(String errcode, String msg) {
        activity.loadingDialog.dismiss();
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        activity.infoInput.setEnabled(true);
        activity.passwordInput.setEnabled(true);
    }
}
