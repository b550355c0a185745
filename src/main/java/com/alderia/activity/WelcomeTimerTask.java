/*
 * Timer task that hands each firing to the welcome activity's delayHandler instead of touching the
 * activity from the timer thread.
 */
package com.alderia.activity;

import java.util.TimerTask;

final class WelcomeTimerTask extends TimerTask {
	
	final WelcomeActivity activity;

	WelcomeTimerTask(WelcomeActivity welcomeActivity) {
		activity = welcomeActivity;
	}

	@Override
	public final void run() {
		activity.delayHandler.sendEmptyMessage(-1);
	}
}
