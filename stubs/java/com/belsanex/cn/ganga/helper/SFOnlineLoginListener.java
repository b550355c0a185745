package com.belsanex.cn.ganga.helper;

// Stand-in for the host framework: the game's login listener.
public interface SFOnlineLoginListener {
    void onLogout(Object data);

    void onLoginSuccess(SFOnlineUser user, Object data);

    void onLoginFailed(String message, Object data);
}
