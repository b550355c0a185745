/*
 * Runs after the delay posted by AlderiaActivityStub.onCreate: it shows the welcome screen,
 * registers the logout listener, then calls initInterface with appId and appKey from GameConfig
 * and the stub as the listener for the init result.
 */
package com.belsanex.cn.ganga.yx350.stub;

import android.app.Activity;

import com.alderia.common.Alderia;
import com.belsanex.cn.ganga.yx350.config.GameConfig;

/**
 * Runs the deferred part of AlderiaActivityStub.onCreate.
 */
final class WelcomeRunnable implements Runnable {
    private final Activity activity;

    WelcomeRunnable(AlderiaActivityStub activityStub, Activity activity) {
        this.owner = activityStub;
        this.activity = activity;
    }
    @Override
    public final void run() {
        Alderia.startWelcome(activity);

        Alderia.setUserListener(new LogoutListener());
        Alderia.initInterface(activity, GameConfig.getInstance().appId, GameConfig.getInstance().appKey, "1", true, owner);
    }
    /**
     * Set in the constructor; this stub receives success or fail from initInterface.
     */
    private AlderiaActivityStub owner;
}
