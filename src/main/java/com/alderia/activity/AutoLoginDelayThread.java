/*
 * Waits delayTime milliseconds on its own thread, then calls LoginActivity.autoLoginIfEnabled on
 * the UI thread; an interrupt only shortens the wait, and the login step still runs.
 */
package com.alderia.activity;

final class AutoLoginDelayThread extends Thread {
    final LoginActivity activity;
    private final long delayTime;

    AutoLoginDelayThread(LoginActivity activity, long delayTime) {
        this.activity = activity;
        this.delayTime = delayTime;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(this.delayTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Posting through runOnUiThread keeps the activity method off this worker thread.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.autoLoginIfEnabled();
            }
        });
    }
}
