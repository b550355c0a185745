/*
 * Creates a payment order as soon as it starts. It reads a PaymentInfo from the "payment_info"
 * extra, or builds a default one when the extra is absent. It then shows a cancellable loading
 * dialog and posts the order fields to ApiUrls.createOrderUrl, and PaymentResponseHandler handles
 * the reply.
 */
package com.alderia.activity;

import android.os.Bundle;

import com.alderia.api.ApiUrls;
import com.alderia.base.BaseFullScrActivity;
import com.alderia.base.LoadingDialog;
import com.alderia.bean.PaymentInfo;
import com.alderia.net.HttpRequest;

import java.util.LinkedHashMap;

public class PaymentActivity extends BaseFullScrActivity {

    PaymentInfo paymentInfo;

    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化支付信息
        paymentInfo = (PaymentInfo) getIntent().getSerializableExtra("payment_info");
        if (paymentInfo == null) {
            paymentInfo = new PaymentInfo();
        }
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        loadingDialog.setMessage("");
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // Each value is joined with "" so numbers become strings and a null becomes the text
        // "null". pmid is the same "15" for every order.
        params.put("sid", paymentInfo.getSid() + "");
        params.put("pmid", "15");
        params.put("buyamount", paymentInfo.getBuyAmount() + "");
        params.put("buytype", paymentInfo.getBuyType() + "");
        params.put("gameorderid", paymentInfo.getBillNo() + "");
        // 游戏角色id
        params.put("roleid", paymentInfo.getRoleId() + "");
        // 扩展字段
        params.put("gameextrainfo", paymentInfo.getExtraInfo() + "");
        params.put("rolename", paymentInfo.getRoleName() + "");
        params.put("rolelevel", paymentInfo.getRoleLevel() + "");
        new HttpRequest(this).post(ApiUrls.createOrderUrl(), params,
                new PaymentResponseHandler(this));
    }

}
