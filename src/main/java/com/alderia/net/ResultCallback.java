/*
 * Generic callback that receives either a result of type T, or an error as a code and message.
 */
package com.alderia.net;

public interface ResultCallback<T> {
	void onSuccess(T result);

	void onError(String code, String message);
}
