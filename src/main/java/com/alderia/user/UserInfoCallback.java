/*
 * Receives the user-info reply posted by UserCenterActivity.onResume. On status "1" it copies
 * email, phone and gold from the "data" object into the activity's static fields, then passes them
 * to the safety and info fragments. Other statuses, malformed JSON and request errors leave the
 * fields and fragments untouched. Request errors are ignored without any message.
 */
package com.alderia.user;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.alderia.log.Logger;
import com.alderia.net.ResultCallback;

final class UserInfoCallback implements ResultCallback {

    final UserCenterActivity activity;

    UserInfoCallback(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        String json = (String) result;
        try {
            JSONObject object = new JSONObject(json);
            if (TextUtils.equals(object.optString("status"), "1")) {
                JSONObject data = object.optJSONObject("data");
                // optString gives empty text for a missing email or phone, so after a reply these
                // hold "" rather than null. A missing gold falls back to 0.
                UserCenterActivity.email = data.optString("email");
                UserCenterActivity.phone = data.optString("phone");
                UserCenterActivity.gold = data.optInt("gold", 0);
                // The fields are set before both fragment calls, so the fragments and the static
                // fields agree.
                activity.safeFragment.updateBindState(UserCenterActivity.phone, UserCenterActivity.email);
                activity.infoFragment.updateGoldAndHint(UserCenterActivity.gold, UserCenterActivity.phone, UserCenterActivity.email);
            }
        } catch (JSONException e) {
            Logger.exception(activity.toString(), e);
        }
    }

    @Override
    public final void onError(String errcode, String msg) {

    }
}
