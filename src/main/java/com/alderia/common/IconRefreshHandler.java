/*
 * Runs on the main looper; for message 1 from RefreshTimerTask it half-hides the floating icon and
 * reapplies its window layout.
 */
package com.alderia.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class IconRefreshHandler extends Handler {
	IconRefreshHandler(Looper looper) {
		super(looper);
	}
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// The icon may have been removed by exit after the timer posted the message.
			if (Alderia.icon != null) {
				Alderia.icon.halfHide();
				Alderia.wm.updateViewLayout(Alderia.icon, Alderia.icon.getWindowParams());
			}
			break;
		}
	}
	
}
