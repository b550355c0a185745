/*
 * Runs on Alderia's Timer thread and posts message 1 to the handler, so the icon update itself
 * happens on the handler's looper.
 */
package com.alderia.common;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {
	private final Handler handler;

	RefreshTimerTask(Handler h) {
		handler = h;
	}

	@Override
	public final void run() {
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}
}
