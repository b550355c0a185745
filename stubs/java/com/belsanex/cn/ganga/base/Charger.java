package com.belsanex.cn.ganga.base;

import android.content.Context;

import java.util.concurrent.atomic.AtomicLong;

// Stand-in for the host framework: makes the host order (a unique id) and answers through DoAfter.
public abstract class Charger implements ICharger {
    private static final AtomicLong counter = new AtomicLong();

    public void createOrder(Context context, PayInfo payInfo, DoAfter doAfter, Object extra) {
        if (payInfo == null) {
            doAfter.afterFailed("no pay info", null);
            return;
        }
        SFOrder order = new SFOrder();
        order.orderId = System.currentTimeMillis() + "" + counter.incrementAndGet();
        doAfter.afterSuccess(order);
    }
}
