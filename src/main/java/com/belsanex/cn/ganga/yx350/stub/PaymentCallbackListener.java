/*
 * Reads charger.payInfo when the result arrives, not when the listener is built. A newer pay or
 * charge call on the same charger that comes before the result therefore sends the result to the
 * newer callback.
 */
package com.belsanex.cn.ganga.yx350.stub;

import android.util.Log;

import com.alderia.common.ApiListener;

/**
 * Forwards the Alderia payment result to the callback of the charger's current payInfo.
 */
final class PaymentCallbackListener implements ApiListener {

    private PaymentCharger charger;

    PaymentCallbackListener(PaymentCharger charger) {
        this.charger = charger;
    }

    @Override
    public final void fail(String code, String msg) {
        if (charger.payInfo.payCallback != null) {
            charger.payInfo.payCallback.onFailed(msg);
        }

        Log.w("sfwarning", "支付失败 " + msg);
    }

    @Override
    public final void success(Object msg) {
        // Passes the fixed text success; the Alderia msg is ignored.
        if (charger.payInfo.payCallback != null) {
            charger.payInfo.payCallback.onSuccess("success");
        }
        Log.w("sfwarning", "支付成功");
    }
}
