/*
 * Handles the verification-code reply for FindPasswordDialog. On status "1" it stores the returned
 * verify timestamp for the later reset request and starts a countdown on the code button. Any
 * other status or an error shows a toast.
 */
package com.alderia.base;

import android.text.TextUtils;
import android.widget.Toast;

import com.alderia.log.Logger;
import com.alderia.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class SendCodeCallback implements ResultCallback {
    final FindPasswordDialog dialog;

    SendCodeCallback(FindPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onSuccess(Object obj) {
        // 倒计时秒数上限
        int countdownSeconds = 180;
        String responseText = (String) obj;
        // Dismissed first so the loading dialog closes on every reply.
        dialog.loadingDialog.dismiss();
        try {
            JSONObject json = new JSONObject(responseText);
            String status = json.optString("status");
            if (TextUtils.equals(status, "1")) {
                Toast.makeText(dialog.getContext(), "验证码已发送", Toast.LENGTH_LONG).show();

                JSONObject data = json.optJSONObject("data");
                dialog.verifyTimestamp = data.optString("verifytstamp");
                int expire = data.optInt("expire");
                // The countdown is the smaller of expire and 180: expire 60 gives 60, expire 300
                // gives 180, and a missing expire reads as 0 and gives 0.
                if (expire <= countdownSeconds) {
                    countdownSeconds = expire;
                }
                ButtonCountdown.startCountdown(dialog.btnGetCode, countdownSeconds);
            } else {
                Toast.makeText(dialog.getContext(), json.optString("info"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            Logger.exception(dialog.toString(), e);
        }
    }

    @Override
    public final void onError(String errno, String errMsg) {
        dialog.loadingDialog.dismiss();
        Toast.makeText(dialog.getContext(), errMsg, Toast.LENGTH_LONG).show();
    }
}
