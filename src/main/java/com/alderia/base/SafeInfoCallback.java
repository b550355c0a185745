/*
 * Handles the step-one reply of FindPasswordDialog. On status "1" it stores the username, shows it
 * and the contact in masked form, and switches the dialog to the reset layout. Any other status or
 * an error only shows a toast, so the dialog stays on step one.
 */
package com.alderia.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alderia.log.Logger;
import com.alderia.net.ResultCallback;
import com.alderia.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class SafeInfoCallback implements ResultCallback {
    final FindPasswordDialog dialog;

    SafeInfoCallback(FindPasswordDialog dialog) {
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
                dialog.username = data.optString("username");
                // Each run of two or more word characters keeps its first and last character
                // around four asterisks: "player01" becomes "p****1", "ab.cd" becomes
                // "a****b.c****d", and a single character stays as it is.
                dialog.tvUsername.setText(dialog.username.replaceAll("(\\w)\\w*(\\w)", "$1****$2"));
                dialog.tvSafeInfo.setText(AppUtils.maskSensitive(dialog.safeInfoValue));
                dialog.btnReset.setText("");
                dialog.layoutInputSafeInfo.setVisibility(View.GONE);
                dialog.layoutResetPassword.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(dialog.getContext(), json.optString("info"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            Logger.exception(dialog.getContext().toString(), e);
        }
    }

    @Override
    public final void onError(String errno, String errMsg) {
        Toast.makeText(dialog.getContext(), errMsg, Toast.LENGTH_LONG).show();
    }
}
