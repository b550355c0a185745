/*
 * Sets the shared static LoginActivity.autoLogin flag, then asks the activity held by the
 * RegisterResultTask to auto-login after 1700 ms.
 */
package com.alderia.activity;

final class AutoLoginStartRunnable implements Runnable {
    final RegisterResultTask task;

    AutoLoginStartRunnable(RegisterResultTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        LoginActivity.autoLogin = true;
        this.task.activity.autoLogin(1700L);
    }
}
