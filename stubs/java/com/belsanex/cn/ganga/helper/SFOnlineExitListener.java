package com.belsanex.cn.ganga.helper;

// Stand-in for the host framework: the game's exit listener.
public interface SFOnlineExitListener {
    void onNoExiterProvide();
}
