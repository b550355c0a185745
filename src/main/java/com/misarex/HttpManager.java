/*
 * Keeps one shared HttpManager whose OkHttpClient every RequestCall runs on. get and post only
 * create new builders and touch no shared state.
 */
package com.misarex;

import com.misarex.builder.FormRequestBuilder;
import com.misarex.builder.GetBuilder;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Entry point of the HTTP helper: builders for GET and form POST requests, all run on one
 * OkHttpClient.
 */
public final class HttpManager {
    /**
     * Created lazily with a default client by getInstance, or replaced by setClient. Both are
     * synchronized, so all callers see the same instance.
     */
    private static HttpManager instance;
    private final OkHttpClient client;

    private HttpManager(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Replaces the instance, so calls executed afterwards use the new client; calls already
     * enqueued stay on the old one.
     */
    public static synchronized void setClient(OkHttpClient client) {
        instance = new HttpManager(client);
    }

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager(new OkHttpClient());
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static FormRequestBuilder post() {
        return new FormRequestBuilder();
    }

    /**
     * Cancels the queued and running calls built with this tag; they deliver nothing.
     */
    public void cancelRequests(Object tag) {
        // Checks queued calls, then running ones. The tag must be non-null since equals is called
        // on it, and calls built without a tag never match.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
