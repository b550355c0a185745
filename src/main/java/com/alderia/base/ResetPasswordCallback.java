/*
 * Handles the reset reply for FindPasswordDialog. On status "1" it removes the stored preference
 * keyed by the username, saves the username with the new password through UserDao and closes the
 * dialog. Any other status shows the server's info text and leaves the dialog open for another
 * try.
 */
package com.alderia.base;

import android.text.TextUtils;
import android.widget.Toast;

import com.alderia.db.UserDao;
import com.alderia.log.Logger;
import com.alderia.net.ResultCallback;
import com.alderia.util.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

final class ResetPasswordCallback implements ResultCallback {
    final FindPasswordDialog dialog;
    /**
     * The password captured when the request was built, so what is saved matches what was sent.
     */
    private final String newPassword;

    ResetPasswordCallback(FindPasswordDialog dialog, String newPassword) {
        this.dialog = dialog;
        this.newPassword = newPassword;
    }

    @Override
    public final void onSuccess(Object obj) {
        String responseText = (String) obj;
        // Dismissed before parsing so the spinner closes on every reply, including unreadable
        // JSON.
        dialog.loadingDialog.dismiss();
        try {
            JSONObject json = new JSONObject(responseText);
            String status = json.optString("status");
            if (TextUtils.equals(status, "1")) {
                Toast.makeText(dialog.getContext(), "密码重置成功", Toast.LENGTH_LONG).show();
                Prefs prefs = Prefs.getInstance(dialog.getContext());
                prefs.remove(dialog.username);
                UserDao.saveUser(dialog.getContext(), new UserDao.UserInfo(dialog.username, newPassword));
                dialog.dismiss();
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
