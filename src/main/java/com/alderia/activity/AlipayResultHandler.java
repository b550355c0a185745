/*
 * Receives the Alipay result map posted by AlipayPayRunnable, wraps it in the activity's
 * PayResult, and passes PayResult's resultStatus to onOfficialPayResult, tagged "ALIPAY", together
 * with the order id captured at construction.
 */
package com.alderia.activity;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

final class AlipayResultHandler extends Handler {
    final PaymentActivity2 activity;
    private final String transOrder;

    AlipayResultHandler(PaymentActivity2 activity, String transOrder) {
        this.activity = activity;
        this.transOrder = transOrder;
    }

    @Override
    public final void dispatchMessage(Message message) {
        Map result = (Map) message.obj;
        // PayResult is a non-static inner class of PaymentActivity2, so it has to be created
        // through an activity instance.
        PaymentActivity2.PayResult payResult = this.activity.new PayResult(result);
        this.activity.onOfficialPayResult(this.transOrder, "ALIPAY", payResult.resultStatus);
    }
}
