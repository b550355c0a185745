package com.alipay.sdk.app;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for the Alipay SDK, a billing service: payV2 answers unpaid (resultStatus "6001",
// cancelled); only a test's answerPaid(true) makes it answer "9000".
public class PayTask {
    private static boolean paid = false;

    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new LinkedHashMap<String, String>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", paid ? "paid" : "cancelled");
        return result;
    }
}
