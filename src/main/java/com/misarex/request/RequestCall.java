/*
 * Wraps one immutable OkHttp Request and enqueues it on HttpManager's shared client. The response
 * is parsed on OkHttp's thread, and the parsed result, the parse exception or the network failure
 * is posted through CallbackDispatcher.
 */
package com.misarex.request;

import com.misarex.HttpManager;
import com.misarex.callback.HttpCallback;
import com.misarex.util.CallbackDispatcher;
import com.misarex.util.DebugLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request. execute runs it off the main thread, parses the response there, then hands the
 * result or the error to the callback on the main thread. A cancelled call delivers nothing.
 */
public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final HttpCallback callback) {
        DebugLog.log(request.method() + " " + request.url());
        // The client is fetched at execute time, so an earlier setClient takes effect. Each
        // execute makes a new Call, so one RequestCall can run more than once.
        final Call call = HttpManager.getInstance().getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(call, callback, null, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    // parseResponse always gets id 0. An exception it throws reaches onError just
                    // like a network failure.
                    deliver(call, callback, callback.parseResponse(response, 0), null);
                } catch (Exception e) {
                    deliver(call, callback, null, e);
                } finally {
                    // The response is closed right after parsing, before the posted delivery runs,
                    // so the result must not read from the response later.
                    response.close();
                }
            }
        });
    }

    private static void deliver(final Call call, final HttpCallback callback, final Object result,
                                final Exception error) {
        CallbackDispatcher.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread at delivery time, so a cancel that lands after the
                // reply arrived but before this runs still suppresses both callbacks.
                if (call.isCanceled()) {
                    return;
                }
                if (error != null) {
                    DebugLog.log(error.toString());
                    callback.onError(error);
                } else {
                    callback.onResponse(result);
                }
            }
        });
    }
}
