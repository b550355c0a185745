/*
 * File download callback for DownloadManager: the base class writes the body to dir/fileName. On
 * success the task removes the queue stored under callbackKey and passes the file path to every
 * waiting PathCallback.
 */
package com.alderia.net;

import android.content.Context;

import com.alderia.log.Logger;
import com.misarex.callback.FileCallback;

import java.io.File;
import java.util.ArrayList;

final class DownloadTask extends FileCallback {
    private final Context context;
    private final String callbackKey;

    DownloadTask(String dir, String fileName, Context context, String callbackKey) {
        super(dir, fileName);
        this.context = context;
        this.callbackKey = callbackKey;
    }

    @Override
    public final void onResponse(Object o) {
        File file = (File) o;
        Logger.debug("DownLoadManager-" + context, "end path:" + file.getAbsolutePath());
        // The entry is removed before notifying, so the next loadFile for this URL finds the file
        // on disk instead of joining a finished queue.
        ArrayList<PathCallback> callbacks = DownloadManager.pendingCallbacks.remove(callbackKey);
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onPath(file.getAbsolutePath());
        }
    }

    @Override
    public final void onError(Exception e) {
        Logger.exception("DownLoadManager-" + context, e);
        // The queue is removed on failure too, so a later loadFile for the same URL starts a new
        // request.
        ArrayList<PathCallback> callbacks = DownloadManager.pendingCallbacks.remove(callbackKey);
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i);
            e.getMessage();
        }
    }
}
