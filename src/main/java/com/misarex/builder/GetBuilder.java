/*
 * Narrows the return type of the chaining methods to GetBuilder, so a chain can still reach
 * prepare and build without a cast.
 */
package com.misarex.builder;

import com.misarex.request.RequestCall;

/**
 * GET request on the url as given.
 */
public class GetBuilder extends RequestBuilder {

    @Override
    public GetBuilder url(String url) {
        super.url(url);
        return this;
    }

    @Override
    public GetBuilder tag(Object tag) {
        super.tag(tag);
        return this;
    }

    @Override
    public GetBuilder addHeader(String name, String value) {
        super.addHeader(name, value);
        return this;
    }

    /**
     * A GET without params has nothing to add to its url.
     */
    public GetBuilder prepare() {
        return this;
    }

    /**
     * Each build makes a new RequestCall from the current url, tag and headers.
     */
    @Override
    public RequestCall build() {
        return new RequestCall(newRequest().get().build());
    }
}
