package com.ipaynow.wechatpay.plugin.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;

// Stand-in for the WeChat pay plugin SDK, a billing service: pay answers unpaid (respCode "02",
// cancelled) on the main thread; only a test's answerPaid(true) makes it answer "00".
public class WechatPayPlugin {
    private static final WechatPayPlugin instance = new WechatPayPlugin();
    private static boolean paid = false;
    private ReceivePayResult receiver;

    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public static WechatPayPlugin getInstance() {
        return instance;
    }

    public WechatPayPlugin init(Activity activity) {
        return this;
    }

    public WechatPayPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String transData) {
        final ReceivePayResult r = receiver;
        final ResponseParams params = new ResponseParams();
        params.respCode = paid ? "00" : "02";
        params.errorCode = "";
        params.respMsg = paid ? "paid" : "cancelled";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                r.onIpaynowTransResult(params);
            }
        });
    }
}
