/*
 * After a login succeeds, waits 300 ms on a background thread. It then finishes the LoginActivity
 * held by the LoginSuccessHandler and reports "ok" with the LoginMessageInfo under "alderia_login"
 * through Alderia.callBack.
 */
package com.alderia.activity;

import com.alderia.bean.LoginMessageInfo;
import com.alderia.common.Alderia;

final class LoginFinishThread extends Thread {
    final LoginSuccessHandler loginHandler;
    private final LoginMessageInfo result;

    LoginFinishThread(LoginSuccessHandler loginHandler, LoginMessageInfo result) {
        this.loginHandler = loginHandler;
        this.result = result;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // finish() runs before the callback, so the login screen is already closing when the
        // listener hears of success.
        this.loginHandler.activity.finish();
        Alderia.callBack("alderia_login", "ok", result);
    }
}
