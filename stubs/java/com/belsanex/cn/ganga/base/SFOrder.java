package com.belsanex.cn.ganga.base;

// Stand-in for the host framework: an order Charger.createOrder made.
public class SFOrder {
    public String orderId;
}
