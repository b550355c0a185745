/*
 * Handles a server reply that carries a username and password in data. On status "1" it stores the
 * password in Prefs under the username, fills the login form, waits 300 ms and starts a normal
 * login with activity.login(false). Any other status closes the activity's dialogs and toasts the
 * server's info text.
 */
package com.alderia.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.alderia.log.Logger;
import com.alderia.net.ResultCallback;
import com.alderia.util.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginResponseHandler implements ResultCallback {
    final LoginActivity activity;

    LoginResponseHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object rtnStr) {
        String resultString = (String) rtnStr;

        try {
            JSONObject json = new JSONObject(resultString);
            // The status is compared as a string, and optString converts a numeric 1 in the JSON
            // to "1", so both forms match.
            if (TextUtils.equals(json.optString("status"), "1")) {
                JSONObject data = json.optJSONObject("data");
                String username = data.optString("username");
                String password = data.optString("password");
                // The key is the username itself, which is the same key LoginAutoFillCallback
                // removes when an account is deleted.
                Prefs.putString(username , password);

                this.activity.usernameEdit.setText(username);
                this.activity.passwordEdit.setText(password);

                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                this.activity.login(false);
            } else {
                this.activity.dismissDialogs();
                Toast.makeText(this.activity, json.optString("info"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON is only logged. No toast is shown and login is not
            // started.
            Logger.exception(this.activity.toString(), e);
        }
    }

    @Override
    public final void onError(String code, String message) {
        this.activity.dismissDialogs();
        Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
    }
}
