/*
 * Handles an order reply for PaymentActivity, always dismissing the loading dialog first. Any
 * failure (a non-"1" status, invalid JSON or a network error) reports "cancel" under
 * "alderia_payment" via Alderia.callBack and finishes the activity. On status "1" the activity is
 * neither finished nor reported as cancelled.
 */
package com.alderia.activity;

import android.text.TextUtils;

import com.alderia.common.Alderia;
import com.alderia.log.Logger;
import com.alderia.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class PaymentResponseHandler implements ResultCallback {
    final PaymentActivity activity;

    PaymentResponseHandler(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object rtnStr) {
        String resultString = (String) rtnStr;
        this.activity.loadingDialog.dismiss();

        try {
            JSONObject response = new JSONObject(resultString);
            if (TextUtils.equals(response.optString("status"), "1")) {
                JSONObject data = response.optJSONObject("data");
                // Note the crossed names: the server's transid is read into orderId, and orderid
                // into payOrderId.
                String orderId = data.optString("transid");
                String payOrderId = data.optString("orderid");
                String money = data.optString("money");
            } else {
                Alderia.callBack("alderia_payment","cancel",response.optString("info", "下单失败"));
                activity.finish();
            }
        } catch (JSONException e) {
            Logger.exception(this.activity.toString(), e);
            // The exception message is sent as the cancel reason before the activity closes.
            Alderia.callBack("alderia_payment","cancel",e.getMessage());
            activity.finish();
        }
    }

    @Override
    public final void onError(String code, String message) {
        this.activity.loadingDialog.dismiss();
        Alderia.callBack("alderia_payment","cancel",message);
        activity.finish();
    }
}
