/*
 * Splash screen that shows its layout and, after 4000 ms, runs a WelcomeTimerTask on a Timer
 * thread. The back key is swallowed during that wait. The delayHandler field holds a
 * WelcomeHandler built for this activity.
 */
package com.alderia.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.alderia.base.BaseFullScrActivity;
import com.alderia.util.ResUtil;

import java.util.Timer;

public class WelcomeActivity extends BaseFullScrActivity {
    @SuppressLint("HandlerLeak")
    Handler delayHandler = new WelcomeHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayout(this, "lib_activity_wecome"));
        WelcomeTimerTask timerTask = new WelcomeTimerTask(this);
        // true makes the Timer thread a daemon, so it does not keep the process alive by itself.
        Timer timer = new Timer(true);
        timer.schedule(timerTask, 4000L);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, so the splash cannot be left with that key.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }
}
