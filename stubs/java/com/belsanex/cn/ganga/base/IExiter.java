package com.belsanex.cn.ganga.base;

import android.app.Activity;

import com.belsanex.cn.ganga.helper.SFOnlineExitListener;

// Stand-in for the host framework: an adapter's exit entry point.
public interface IExiter {
    void exit(Activity activity, SFOnlineExitListener callback);
}
