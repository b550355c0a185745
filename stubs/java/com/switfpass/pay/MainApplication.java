package com.switfpass.pay;

// Stand-in for the H5 pay SDK: its trade types.
public class MainApplication {
    public static final String PAY_WX_WAP = "wx_wap";
    public static final String PAY_ZFB_WAP = "zfb_wap";
    public static final String PAY_QQ_WAP = "qq_wap";
}
