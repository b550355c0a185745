package com.belsanex.cn.ganga.base;

// Stand-in for the host framework: the answer to Charger.createOrder.
public interface DoAfter {
    void afterSuccess(SFOrder order);

    void afterFailed(String message, Exception e);
}
