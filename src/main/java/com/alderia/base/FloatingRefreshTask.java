/*
 * On each timer firing, sends a message with what=1 to the floating window's handler, so the work
 * runs on the handler rather than the timer thread.
 */
package com.alderia.base;

import android.os.Message;

import java.util.TimerTask;

final class FloatingRefreshTask extends TimerTask {

	final FloatingWindow window;

	FloatingRefreshTask(FloatingWindow floatingWindow) {
		this.window = floatingWindow;
	}

	@Override
	public final void run() {
		Message message = new Message();
		message.what = 1;
		window.handler.sendMessage(message);
	}
}
