package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.switfpass.pay.bean.RequestMsg;

import java.lang.reflect.Method;

// Stand-in for the H5 pay SDK, a billing service: unifiedH5Pay answers unpaid (resultCode "cancel")
// through the activity's onActivityResult; only a test's answerPaid(true) makes it answer "success".
public class PayPlugin {
    private static boolean paid = false;

    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public static void unifiedH5Pay(final Activity activity, RequestMsg msg) {
        final Intent data = new Intent();
        data.putExtra("resultCode", paid ? "success" : "cancel");
        final int resultCode = paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, 0, resultCode, data);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
