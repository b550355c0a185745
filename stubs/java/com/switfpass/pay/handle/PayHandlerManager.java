package com.switfpass.pay.handle;

import android.os.Handler;

// Stand-in for the H5 pay SDK: takes the caller's handler and sends it nothing.
public class PayHandlerManager {
    public static void registerHandler(int what, Handler handler) {
    }
}
