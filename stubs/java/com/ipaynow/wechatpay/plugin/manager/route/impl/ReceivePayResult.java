package com.ipaynow.wechatpay.plugin.manager.route.impl;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;

// Stand-in for the WeChat pay plugin SDK: receives a pay result.
public interface ReceivePayResult {
    void onIpaynowTransResult(ResponseParams responseParams);
}
