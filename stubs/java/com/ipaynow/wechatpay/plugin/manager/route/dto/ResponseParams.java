package com.ipaynow.wechatpay.plugin.manager.route.dto;

// Stand-in for the WeChat pay plugin SDK: a pay result.
public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;
}
