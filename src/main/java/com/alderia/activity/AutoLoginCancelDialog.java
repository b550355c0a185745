/*
 * When the player cancels the auto-login dialog, this logs it and clears LoginActivity.autoLogin.
 * Later login screens in the same process then skip auto login until the flag is set again.
 */
package com.alderia.activity;

import android.content.Context;

import com.alderia.base.AutoLoginDialog;
import com.alderia.log.Logger;

final class AutoLoginCancelDialog extends AutoLoginDialog {
    final LoginActivity activity;

    AutoLoginCancelDialog(LoginActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void onCancelled() {
        Logger.debug(this.activity.toString(), "用户取消自动登录.");
        LoginActivity.autoLogin = false;
    }
}
