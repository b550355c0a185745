/*
 * Handles the order-creation reply for PaymentActivity2. On status "1" it reads transid, orderid,
 * money and transdata from data and calls PaymentActivity2.startPay with the type given at
 * construction. On every other path (a non-"1" status, invalid JSON or a network error) it reports
 * "cancel" under "alderia_payment" through Alderia.callBack. Each path dismisses the loading
 * dialog first.
 */
package com.alderia.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.alderia.common.Alderia;
import com.alderia.log.Logger;
import com.alderia.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class PaymentOrderResponseHandler implements ResultCallback {
    final PaymentActivity2 activity;
    /**
     * This class does not read type; it only forwards it unchanged to startPay.
     */
    private final int type;

    PaymentOrderResponseHandler(PaymentActivity2 activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onSuccess(Object rtnStr) {
        String str = (String) rtnStr;
        this.activity.loadingDialog.dismiss();

        try {
            JSONObject response = new JSONObject(str);
            if (TextUtils.equals(response.optString("status"), "1")) {
                JSONObject jsonObject = response.optJSONObject("data");
                String transid = jsonObject.optString("transid");
                String orderid = jsonObject.optString("orderid");
                String money = jsonObject.optString("money");
                String transdata = jsonObject.optString("transdata");
                PaymentActivity2.startPay(activity ,this.type, transid, orderid, money , transdata);
            } else {
                // The same text, the info field or a default when it is absent, goes both to the
                // callback and to the toast.
                Alderia.callBack("alderia_payment","cancel",response.optString("info", "下单失败"));
                Toast.makeText(this.activity, response.optString("info", "下单失败"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Logger.exception(this.activity.toString(), e);
            // For invalid JSON the parser's exception message is sent as the cancel reason, and no
            // toast is shown.
            Alderia.callBack("alderia_payment","cancel",e.getMessage());
        }
    }

    @Override
    public final void onError(String code, String message) {
        this.activity.loadingDialog.dismiss();
        Alderia.callBack("alderia_payment","cancel",message);
        Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
    }
}
