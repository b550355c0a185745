package com.belsanex.cn.ganga.base;

import com.belsanex.cn.ganga.helper.SFPayResultListener;

// Stand-in for the host framework: what the game asks to buy (price in fen).
public class PayInfo {
    public boolean isCharge;
    public SFPayResultListener payCallback;
    public long unitPrice;
    public int defaultCount;
    public String itemName;
}
