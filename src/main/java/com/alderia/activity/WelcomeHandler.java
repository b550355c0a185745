/*
 * Closes the welcome activity when any message arrives, passing -1 for both transition animations;
 * the message itself is never read.
 */
package com.alderia.activity;

import android.os.Handler;
import android.os.Message;

final class WelcomeHandler extends Handler {
	
	final WelcomeActivity activity;

	WelcomeHandler(WelcomeActivity welcomeActivity) {
		activity = welcomeActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.finish();
		activity.overridePendingTransition(-1, -1);
	}
}
