/*
 * Hands out the server endpoint for each API call. Every getter first resolves a key such as
 * "login" through SecurityInterface.value, passing it along with Md5Util.md5WithSalt of the same
 * key. The first ten getters return the DefaultApiUrls value instead when useDefaultUrls is true,
 * while the last five always return the resolved value.
 */
package com.alderia.api;

import com.alderia.base.SecurityInterface;
import com.alderia.util.Md5Util;

/**
 * 接口请求地址获取类
 *
 */
public final class ApiUrls {

    /**是否使用默认api地址。如果为true，则使用默认地址，如果为false，使用加密读取的地址。
     *
     */
    static boolean useDefaultUrls = false;
    /**
     * provider is read only when useDefaultUrls is true, and that flag starts out false.
     */
    static ApiUrlProvider provider = new DefaultApiUrls();

    /**
     * Both arguments derive from the one key string, so each getter needs to pass only its key
     * name.
     */
    private static String resolveUrl(String value){
        return SecurityInterface.value(value, Md5Util.md5WithSalt(value));
    }
    /**
     * 初始化接口地址
     */
    public final static String initUrl(){
        // The resolved value is computed even when useDefaultUrls discards it, so
        // SecurityInterface is called on every getter call.
        String url = resolveUrl("init");
        return useDefaultUrls?provider.initUrl():url;
    }
    /**
     * 注册接口地址
     */
    public final static String registerUrl(){
        String url = resolveUrl("register");
        return useDefaultUrls?provider.registerUrl():url;
    }

    /**
     * 一键注册接口地址
     */
    public final static String quickRegisterUrl(){
        String url = resolveUrl("q_register");
        return useDefaultUrls?provider.quickRegisterUrl():url;
    }

    /**
     * 登录接口地址
     */
    public final static String loginUrl(){
        String url = resolveUrl("login");
        return useDefaultUrls?provider.loginUrl():url;
    }


    /**
     * 创建订单接口地址
     */
    public static String createOrderUrl(){
        String url = resolveUrl("create_order");
        return useDefaultUrls?provider.createOrderUrl():url;
    }

    /**
     * 额外信息接口地址
     */
    public static String extraInfoUrl(){
        String url = resolveUrl("extra_info");
        return useDefaultUrls?provider.extraInfoUrl():url;
    }

    /**
     * 修改密码接口
     */
    public static String updatePwdUrl(){
        String url = resolveUrl("update_pwd");
        return useDefaultUrls?provider.updatePwdUrl():url;
    }

    /**
     * 验证商品价格
     */
    public static String checkPriceUrl(){
        String url = resolveUrl("check_price");
        return useDefaultUrls?provider.checkPriceUrl():url;
    }

    /**
     * 支付记录
     */
    public static String payRecordUrl(){
        String url = resolveUrl("pay_record");
        return useDefaultUrls?provider.payRecordUrl():url;
    }

    /**
     * 更多游戏
     */
    public static String moreGamesUrl(){
        String url = resolveUrl("more_games");
        return useDefaultUrls?provider.moreGamesUrl():url;
    }

    /**
     * 获取验证码
     */
    public static String checkUrl(){

        // From here on there is no fallback through provider, and DefaultApiUrls has no methods
        // for these keys.
        return resolveUrl("get_check");
    }

    /**
     * 获取手机验证码
     */
    public static String checkPhoneUrl(){
        return resolveUrl("get_check_phone");
    }
    /**
     * 绑定
     */
    public static String bindUrl(){
        return resolveUrl("bind");
    }

    /**
     * 获取用户信息
     */
    public static String userInfoUrl(){
        return resolveUrl("get_user_info");
    }

    /**
     * 忘记密码
     */
    public static String findPasswordUrl(){
        return resolveUrl("find_password");
    }
}
