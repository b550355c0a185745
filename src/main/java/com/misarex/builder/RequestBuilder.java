/*
 * Keeps the url, tag and headers common to every request. Subclasses start from newRequest and add
 * the method and body in build.
 */
package com.misarex.builder;

import com.misarex.request.RequestCall;
import com.misarex.util.Preconditions;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Url, tag and headers shared by the request builders.
 */
public abstract class RequestBuilder {
    protected String url;
    protected Object tag;
    /**
     * Keyed by name, so adding a header twice keeps the last value and sends it once.
     */
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public RequestBuilder addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /**
     * Returns an OkHttp builder holding the url, tag and headers.
     */
    protected Request.Builder newRequest() {
        // The url is checked before OkHttp sees it, so url must be set before build.
        if (url == null) {
            Preconditions.throwIllegalArgument("url can not be null.");
        }
        // A null tag is allowed, but such a request can never be matched by
        // HttpManager.cancelRequests.
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        return builder;
    }

    public abstract RequestCall build();
}
