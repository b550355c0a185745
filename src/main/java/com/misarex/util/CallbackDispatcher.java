/*
 * Posts runnables to the main looper through a Handler made per call. They run in the order
 * posted, after the main thread's current work.
 */
package com.misarex.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs callbacks on the main thread.
 */
public final class CallbackDispatcher {
    private static final CallbackDispatcher instance = new CallbackDispatcher();

    private final Executor executor = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    public static CallbackDispatcher getInstance() {
        return instance;
    }

    public Executor getExecutor() {
        return executor;
    }
}
