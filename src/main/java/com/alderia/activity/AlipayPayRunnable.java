/*
 * Runs an Alipay payV2 call for one order string on whatever thread executes it, then posts the
 * returned result map to the given Handler as the obj of a new Message; AlipayResultHandler is the
 * class that reads such a map from message.obj.
 */
package com.alderia.activity;

import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

final class AlipayPayRunnable implements Runnable {
    final PaymentActivity2 activity;
    private final String orderInfo;
    private final Handler handler;

    AlipayPayRunnable(PaymentActivity2 activity, String orderInfo, Handler handler) {
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.handler = handler;
    }

    @Override
    public final void run() {
        PayTask payTask = new PayTask(activity);
        // payV2 blocks until the Alipay flow ends, so run() must be on a worker thread; true asks
        // the SDK to show its own loading indicator.
        Map result = payTask.payV2(orderInfo, true);
        Message message = new Message();
        message.obj = result;
        this.handler.sendMessage(message);
    }
}
