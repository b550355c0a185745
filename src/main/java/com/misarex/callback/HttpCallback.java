/*
 * Splits handling in two: parseResponse turns the response into a result, then exactly one of
 * onResponse or onError receives it, unless the call was cancelled.
 */
package com.misarex.callback;

import okhttp3.Response;

/**
 * parseResponse runs off the main thread, on every response whatever its code; onResponse and
 * onError run on the main thread.
 */
public abstract class HttpCallback {

    public abstract Object parseResponse(Response response, int id) throws Exception;

    public abstract void onResponse(Object result);

    public abstract void onError(Exception e);
}
