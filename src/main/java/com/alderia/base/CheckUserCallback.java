/*
 * Handles the user-info reply for SafeWarnDialog. A success reply with neither email nor phone
 * bound shows the warning, and a success reply with either one bound does nothing further. A
 * failed status, unreadable JSON or a network error only calls notifyListener.
 */
package com.alderia.base;

import android.text.TextUtils;

import com.alderia.log.Logger;
import com.alderia.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class CheckUserCallback implements ResultCallback {
    final SafeWarnDialog dialog;

    CheckUserCallback(SafeWarnDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onSuccess(Object obj) {
        String responseText = (String) obj;
        try {
            JSONObject json = new JSONObject(responseText);
            String status = json.optString("status");
            if (TextUtils.equals(status, "1")) {
                JSONObject data = json.optJSONObject("data");
                // 获取绑定的邮箱、手机号
                String email = data.optString("email");
                String phone = data.optString("phone");
                // Both must be empty; one bound contact is enough to skip the warning.
                if (TextUtils.isEmpty(email) && TextUtils.isEmpty(phone)) {
                    dialog.show();
                }
            } else {
                dialog.notifyListener();
            }
        } catch (JSONException e) {
            Logger.exception(dialog.toString(), e);
            dialog.notifyListener();
        }
    }

    @Override
    public final void onError(String errno, String errMsg) {
        dialog.notifyListener();
    }
}
