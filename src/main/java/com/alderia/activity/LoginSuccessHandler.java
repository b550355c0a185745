/*
 * Callback for a login request that remembers whether it was started as an auto-login and compares
 * that with the static LoginActivity.autoLogin when the reply arrives. On a matching success it
 * clears the flag, saves the credentials to Prefs and UserDao, and starts LoginFinishThread. On a
 * matching error it clears the flag and toasts the message.
 */
package com.alderia.activity;

import android.widget.Toast;

import com.alderia.bean.LoginMessageInfo;
import com.alderia.db.UserDao;
import com.alderia.log.Logger;
import com.alderia.net.ResultCallback;
import com.alderia.util.Prefs;

final class LoginSuccessHandler implements ResultCallback {
    final LoginActivity activity;
    private final boolean autoLogin;
    private final String username;
    private final String password;

    LoginSuccessHandler(LoginActivity activity, boolean autoLogin, String username, String password) {
        this.activity = activity;
        this.autoLogin = autoLogin;
        this.username = username;
        this.password = password;
    }

    @Override
    public final void onSuccess(Object rtnStr) {
        LoginMessageInfo info = (LoginMessageInfo) rtnStr;
        this.activity.dismissDialogs();
        // Example: a request started with autoLogin true, after the user has cancelled and the
        // flag is now false, fails this check. Its success then only closes the dialogs.
        if (this.autoLogin == LoginActivity.autoLogin) {
            LoginActivity.autoLogin = false;
            Prefs.putString("sp_username", this.username);
            Prefs.putString("sp_password", this.password);
            UserDao.saveUser(this.activity, new UserDao.UserInfo(this.username, this.password));
            new LoginFinishThread(this, info).start();
        }
    }

    @Override
    public final void onError(String code, String message) {
        this.activity.dismissDialogs();
        // A mismatch here means the auto-login was cancelled, so the error is only logged and no
        // toast appears.
        if (this.autoLogin != LoginActivity.autoLogin) {
            Logger.debug(this.activity.toString(), "用户成功取消自动登录。");
        } else {
            LoginActivity.autoLogin = false;
            Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
        }
    }
}
