/*
 * Collects params in insertion order and turns them into a FormBody only at build time.
 */
package com.misarex.builder;

import com.misarex.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;

/**
 * POST request whose body is the url-encoded form of its params.
 */
public class FormRequestBuilder extends RequestBuilder {
    /**
     * putAll keeps a key's first position but takes its latest value. url, tag and addHeader
     * return RequestBuilder here, so call params before them in a chain.
     */
    private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    public FormRequestBuilder params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    @Override
    public RequestCall build() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        return new RequestCall(newRequest().post(body.build()).build());
    }
}
