/*
 * Streams a successful response body into dir/fileName on the HTTP thread and returns that File as
 * the result for onResponse.
 */
package com.misarex.callback;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Saves the response body to dir/fileName and hands on the File.
 */
public abstract class FileCallback extends HttpCallback {
    private final String dir;
    private final String fileName;

    public FileCallback(String dir, String fileName) {
        this.dir = dir;
        this.fileName = fileName;
    }

    @Override
    public Object parseResponse(Response response, int id) throws Exception {
        // A non-2xx status becomes an IOException, which RequestCall hands to onError, and no file
        // is written.
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        // dir must already exist; an existing file of that name is overwritten from the start.
        File file = new File(dir, fileName);
        BufferedSink sink = Okio.buffer(Okio.sink(file));
        sink.writeAll(response.body().source());
        sink.close();
        return file;
    }
}
