package com.belsanex.cn.ganga.helper;

// Stand-in for the host framework: the game's init listener.
public interface SFOnlineInitListener {
    void onResponse(String result, String message);
}
