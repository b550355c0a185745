/*
 * Message what 1 calls window.halfHideAtEdge(); any other value does nothing here before the base
 * handler runs.
 */
package com.alderia.base;

import android.os.Handler;
import android.os.Message;

final class WindowHandler extends Handler {
    final FloatingWindow window;

    WindowHandler(FloatingWindow window) {
        this.window = window;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                window.halfHideAtEdge();
                break;
        }
        super.handleMessage(msg);
    }
}
