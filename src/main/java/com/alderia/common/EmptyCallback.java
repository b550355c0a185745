/*
 * Result callback that ignores both outcomes; setExtData uses it because the reply is not needed.
 */
package com.alderia.common;

import com.alderia.net.ResultCallback;

final class EmptyCallback implements ResultCallback {

	@Override
	public final void onSuccess(Object result) {
	}

	@Override
	public final void onError(String code, String message) {
	}
}
