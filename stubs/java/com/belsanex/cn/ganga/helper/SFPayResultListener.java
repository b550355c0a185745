package com.belsanex.cn.ganga.helper;

// Stand-in for the host framework: the game's pay callback (PayInfo.payCallback).
public interface SFPayResultListener {
    void onSuccess(String message);

    void onFailed(String message);
}
