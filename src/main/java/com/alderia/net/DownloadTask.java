package com.alderia.net;

import android.content.Context;

import com.alderia.log.Logger;
import com.misarex.callback.FileCallback;

import java.io.File;
import java.util.ArrayList;

final class DownloadTask extends FileCallback {
    private final Context context;
    private final String callbackKey;

    DownloadTask(String dir, String str2, Context context, String callbackKey) {
        super(dir, str2);
        this.context = context;
        this.callbackKey = callbackKey;
    }

    @Override
    public final void onResponse(Object o) {
        File file = (File) o;
        Logger.debug("DownLoadManager-" + context, "end path:" + file.getAbsolutePath());
        ArrayList<PathCallback> remove = DownloadManager.pendingCallbacks.remove(callbackKey);
        for (int i = 0; i < remove.size(); i++) {
            remove.get(i).onPath(file.getAbsolutePath());
        }
    }

    @Override
    public final void onError(Exception e) {
        Logger.exception("DownLoadManager-" + context, e);
        ArrayList<PathCallback> remove = DownloadManager.pendingCallbacks.remove(callbackKey);
        for (int i = 0; i < remove.size(); i++) {
            remove.get(i);
            e.getMessage();
        }
    }
}
