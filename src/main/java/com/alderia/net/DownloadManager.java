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

    public static void loadFile(Context context, String str, PathCallback pathCallback) {
        if (TextUtils.isEmpty(str) || !str.contains("://")) {
            return;
        }
        if (str.startsWith("file://")) {
            if (pathCallback != null) {
                pathCallback.onPath(str);
                return;
            }
            return;
        }
        String md5 = Md5Util.md5(str);
        int dot = str.lastIndexOf(46);
        String substring = dot > str.lastIndexOf(47) ? str.substring(dot) : "";
        String absolutePath = context.getExternalCacheDir().getAbsolutePath();
        String sb = new StringBuilder(String.valueOf(absolutePath)).append("/").append(md5).append(substring).toString();
        File file = new File(sb);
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
        ArrayList<PathCallback> arrayList = pendingCallbacks.get(md5);
        int size = arrayList.size();
        if (pathCallback != null) {
            arrayList.add(pathCallback);
        }
        if (size > 0) {
            Logger.debug("DownLoadManager-" + context, "downloading url:" + str);
            return;
        }
        Logger.debug("DownLoadManager-" + context, "start url:" + str);
        HttpManager.get().url(str).tag(context).addHeader("hhhhhh", "hhh").prepare().build().execute(new DownloadTask(absolutePath, new StringBuilder(String.valueOf(md5)).append(substring).toString(), context, md5));
    }
}
