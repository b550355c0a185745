package com.belsanex.cn.ganga.base;

import android.content.Context;

import com.belsanex.cn.ganga.helper.SFOnlineInitListener;

// Stand-in for the host framework: where the game's init listener is handed to an adapter.
public interface IInitListener {
    void setInitListener(Context context, SFOnlineInitListener listener);
}
