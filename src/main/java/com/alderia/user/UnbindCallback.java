/*
 * Handles the reply to an unbind request from SafeBindActivity. The loading dialog is dismissed
 * first. A status of "1" hides both the safe-check and input layouts. Any other status, or a
 * request error, shows the server's message. Unlike the bind reply, success keeps the activity
 * open.
 */
package com.alderia.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alderia.log.Logger;
import com.alderia.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class UnbindCallback implements ResultCallback {

    final SafeBindActivity activity;

    UnbindCallback(SafeBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        // The result must be the JSON string, because the cast fails for any other type before the
        // dialog is dismissed.
        String json = (String) result;
        activity.loadingDialog.dismiss();
        try {
            JSONObject object = new JSONObject(json);
            if (TextUtils.equals(object.optString("status"), "1")) {
                activity.safeCheckLayout.setVisibility(View.GONE);
                activity.inputLayout.setVisibility(View.GONE);
            } else {
                Toast.makeText(activity, object.optString("info"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, with no toast and no layout change.
            Logger.exception(activity.toString(), e);
        }
    }

    @Override
    public final void onError(String errcode, String msg) {
        activity.loadingDialog.dismiss();
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }
}
