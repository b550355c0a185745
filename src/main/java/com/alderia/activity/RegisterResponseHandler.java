/*
 * Shared reply handler for both the register and the phone-bind requests from RegisterActivity. It
 * always dismisses the progress dialog. On status "1" it starts RegisterResultThread to return the
 * credentials and close the screen. Any other status or network error toasts the message, and
 * invalid JSON is only logged.
 */
package com.alderia.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.alderia.log.Logger;
import com.alderia.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterResponseHandler implements ResultCallback {
    final RegisterActivity activity;

    RegisterResponseHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object rtnStr) {
        String string = (String) rtnStr;
        this.activity.progressDialog.dismiss();

        try {
            JSONObject json = new JSONObject(string);
            if (TextUtils.equals(json.optString("status"), "1")) {
                // The screen is not closed here; the thread does that after its pause.
                new RegisterResultThread(this).start();
            } else {
                Toast.makeText(this.activity, json.optString("info"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            Logger.exception(this.activity.toString(), e);
        }
    }

    @Override
    public final void onError(String code, String message) {
        this.activity.progressDialog.dismiss();
        Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
    }
}
