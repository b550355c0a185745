/*
 * Handles the reply to RegisterActivity's SMS code request. It dismisses the progress dialog and
 * toasts the server info whatever the status. On status "1" it stores verifytstamp for the later
 * bind request, records expire and starts a ButtonCountdown on the send-code button. On any
 * failure it re-enables the username and password fields that were locked before sending.
 */
package com.alderia.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.alderia.base.ButtonCountdown;
import com.alderia.log.Logger;
import com.alderia.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class VerifyCodeResponseHandler implements ResultCallback {
    final RegisterActivity activity;

    VerifyCodeResponseHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object rtnStr) {
        String resultString = (String) rtnStr;
        this.activity.progressDialog.dismiss();

        try {
            JSONObject response = new JSONObject(resultString);
            String status = response.optString("status");
            // The toast comes before the status check, so success messages are shown too.
            Toast.makeText(this.activity, response.optString("info"), Toast.LENGTH_LONG).show();
            if (TextUtils.equals(status, "1")) {
                JSONObject data = response.optJSONObject("data");
                this.activity.verifyTimestamp = data.optString("verifytstamp");
                // optInt gives 0 when expire is missing or not a number.
                int expire = data.optInt("expire");
                // This is stored before the cap below, so a server expire of 300 stores "300"
                // while the countdown runs for 180.
                this.activity.expireSeconds = "" + expire;
                // the countdown lasts at most 180 seconds
                if (expire > 180) {
                    expire = 180;
                }

                // The fields are left disabled on success, which keeps the phone that received the
                // code in place.
                ButtonCountdown.startCountdown(this.activity.sendCodeButton, expire);
            } else {
                this.activity.usernameEdit.setEnabled(true);
                this.activity.passwordEdit.setEnabled(true);
            }
        } catch (JSONException e) {
            Logger.exception(this.activity.toString(), e);
            this.activity.usernameEdit.setEnabled(true);
            this.activity.passwordEdit.setEnabled(true);
        }
    }

    @Override
    public final void onError(String code, String message) {
        this.activity.progressDialog.dismiss();
        Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
        this.activity.usernameEdit.setEnabled(true);
        this.activity.passwordEdit.setEnabled(true);
    }
}
