/*
 * Rewrites each outgoing request to carry the packageName given at construction, then lets the
 * chain continue.
 */
package com.misarex.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app's package name to every request, as the X-Package-Name header.
 */
public class PackageNameInterceptor implements Interceptor {
    private final String packageName;
    private final byte mode;

    public PackageNameInterceptor(String packageName, byte mode) {
        this.packageName = packageName;
        this.mode = mode;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header replaces any X-Package-Name already set, so the request never carries two.
        Request request = chain.request().newBuilder().header("X-Package-Name", packageName).build();
        return chain.proceed(request);
    }
}
