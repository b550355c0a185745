/*
 * Delivers one routed result to a listener; Alderia.callBack runs it on the dispatcher's executor.
 */
package com.alderia.common;

import android.text.TextUtils;

import com.alderia.base.SafeWarnDialog;

final class CallbackRunnable implements Runnable {
	private final ApiListener listener;
	private final String code;
	private final String from;
	private final Object data;

	CallbackRunnable(ApiListener listener, String code, String from, Object data) {
		this.listener = listener;
		this.code = code;
		this.from = from;
		this.data = data;
	}

	@Override
	public final void run() {
		if (listener != null) {
			// Only the code "ok" counts as success: it first runs the warning check for the source
			// on Alderia.mContextTmp, then calls success.
			if (TextUtils.equals(code, ApiListener.OK)) {
				new SafeWarnDialog(Alderia.mContextTmp).checkWarn(from);
				listener.success(data);
			} else {
				// Every other code casts data to String, so non-ok results must carry a String
				// message or a ClassCastException is thrown.
				listener.fail(code, (String) data);
			}
		}
	}
}
