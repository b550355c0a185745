/*
 * Holds the WeChat app id in a mutable static string that callers can replace at runtime.
 */
package com.alderia.base;

public final class WxConfig {
    public static String appId = "YOUR_WECHAT_APP_ID";
}
