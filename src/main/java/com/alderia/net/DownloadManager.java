/*
 * Resolves a URL to a local file path and downloads each URL at most once into the external cache
 * dir. The file name is the URL's MD5 plus its extension, and an existing file answers at once.
 * Otherwise callbacks queue in pendingCallbacks under that MD5, only the first caller starts the
 * HTTP request, and DownloadTask later drains the queue.
 */
package com.alderia.net;

import android.content.Context;
import android.text.TextUtils;

import com.alderia.log.Logger;
import com.alderia.util.Md5Util;
import com.misarex.HttpManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class DownloadManager {
    // Callbacks waiting for a running download, keyed by the MD5 of the URL
    static final LinkedHashMap<String, ArrayList<PathCallback>> pendingCallbacks = new LinkedHashMap<String, ArrayList<PathCallback>>();

    public static void loadFile(Context context, String url, PathCallback pathCallback) {
        // URLs without a scheme are dropped silently, and the callback is never called.
        if (TextUtils.isEmpty(url) || !url.contains("://")) {
            return;
        }
        if (url.startsWith("file://")) {
            if (pathCallback != null) {
                pathCallback.onPath(url);
                return;
            }
            return;
        }
        String md5 = Md5Util.md5(url);
        int dot = url.lastIndexOf('.');
        // The suffix is taken only when the last dot comes after the last slash: a/b.png gives
        // .png, while host.com/path gives an empty suffix, so a dot in the host is ignored.
        String suffix = dot > url.lastIndexOf('/') ? url.substring(dot) : "";
        String absolutePath = context.getExternalCacheDir().getAbsolutePath();
        File file = new File(absolutePath + "/" + md5 + suffix);
        if (file.exists() && file.isFile()) {
            if (pathCallback != null) {
                pathCallback.onPath(file.getAbsolutePath());
                return;
            }
            return;
        }
        if (!pendingCallbacks.containsKey(md5)) {
            pendingCallbacks.put(md5, new ArrayList<PathCallback>());
        }
        ArrayList<PathCallback> callbacks = pendingCallbacks.get(md5);
        // The size is read before the new callback is added, so a nonzero size means a request is
        // already running and this caller only joins the queue.
        int size = callbacks.size();
        if (pathCallback != null) {
            callbacks.add(pathCallback);
        }
        if (size > 0) {
            Logger.debug("DownLoadManager-" + context, "downloading url:" + url);
            return;
        }
        Logger.debug("DownLoadManager-" + context, "start url:" + url);
        // The task gets the same MD5 key, so it can find and remove this queue when the file
        // arrives.
        HttpManager.get().url(url).tag(context).addHeader("hhhhhh", "hhh").prepare().build().execute(new DownloadTask(absolutePath, md5 + suffix, context, md5));
    }
}
