/*
 * Waits 300 ms on its own thread, then posts AutoLoginStartRunnable to the login activity's UI
 * thread. An interrupt only cuts the wait short.
 */
package com.alderia.activity;

final class RegisterResultTask extends Thread {
    final LoginActivity activity;

    RegisterResultTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        activity.runOnUiThread(new AutoLoginStartRunnable(this));
    }
}
