/*
 * Handles the server's reply to a bind request made from SafeBindActivity. Both paths dismiss the
 * loading dialog first. A reply with status "1" shows a success toast and closes the activity. Any
 * other status, or a request error, shows the server's message and leaves the screen open.
 */
package com.alderia.user;

import android.text.TextUtils;
import android.widget.Toast;

import com.alderia.log.Logger;
import com.alderia.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class BindCallback implements ResultCallback {

    final SafeBindActivity activity;

    BindCallback(SafeBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        // The result must be the raw JSON text, because any other type fails this cast before the
        // dialog is dismissed.
        String json = (String) result;
        activity.loadingDialog.dismiss();
        try {
            JSONObject object = new JSONObject(json);
            // A missing status reads as empty text, so it counts as a failure and the toast shows
            // whatever "info" holds, possibly nothing.
            if (TextUtils.equals(object.optString("status"), "1")) {
                Toast.makeText(activity, "绑定成功", Toast.LENGTH_LONG).show();
                activity.finish();
            } else {
                Toast.makeText(activity, object.optString("info"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, so the user sees no toast and the activity stays
            // open.
            Logger.exception(activity.toString(), e);
        }
    }

    @Override
    public final void onError(String errcode, String msg) {
        activity.loadingDialog.dismiss();
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }
}
