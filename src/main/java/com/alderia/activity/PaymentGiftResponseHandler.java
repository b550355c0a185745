/*
 * Handles a reply carrying a money amount for PaymentActivity2. It always dismisses the loading
 * dialog first. On status "1" it passes data.money to PaymentActivity2.showPrice; otherwise it
 * toasts the server's info or a default message.
 */
package com.alderia.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.alderia.log.Logger;
import com.alderia.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class PaymentGiftResponseHandler implements ResultCallback {
    final PaymentActivity2 activity;

    PaymentGiftResponseHandler(PaymentActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object rtnStr) {
        String string = (String) rtnStr;
        this.activity.loadingDialog.dismiss();

        try {
            JSONObject json = new JSONObject(string);
            if (TextUtils.equals(json.optString("status"), "1")) {
                String money = json.optJSONObject("data").optString("money");
                PaymentActivity2.showPrice(activity ,money);
            } else {
                Toast.makeText(this.activity, json.optString("info", "获取游戏礼包异常"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // Invalid JSON is only logged. The loading dialog has already been dismissed above, so
            // the screen is not left blocked.
            Logger.exception(this.activity.toString(), e);
        }
    }

    @Override
    public final void onError(String code, String message) {
        this.activity.loadingDialog.dismiss();
        Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
    }
}
