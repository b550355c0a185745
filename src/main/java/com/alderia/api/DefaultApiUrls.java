/*
 * Fixed fallback endpoints that ApiUrls returns when useDefaultUrls is set. Each method appends a
 * suffix to the single baseUrl.
 */
package com.alderia.api;

public final class DefaultApiUrls implements ApiUrlProvider {

    /**
     * baseUrl ends in "?", so each "m=...&n=..." suffix below becomes its query string.
     */
    public final String baseUrl = "http://192.168.1.198/gapi.php?";
    @Override
    public final String initUrl() {
        // The result is rebuilt by concatenation on every call, and nothing is cached.
        return baseUrl + "m=UserApp&n=appinit";
    }

    @Override
    public final String registerUrl() {
        return baseUrl + "m=UserApp&n=register";
    }

    @Override
    public final String quickRegisterUrl() {
        return baseUrl + "m=UserApp&n=onekeyregister";
    }

    @Override
    public final String loginUrl() {
        return baseUrl + "m=UserApp&n=login";
    }

    @Override
    public final String createOrderUrl() {
        return baseUrl + "m=Order&n=createOrder";
    }

    @Override
    public final String updatePwdUrl() {
        return baseUrl + "/V1/ChangePassword";
    }

    @Override
    public final String extraInfoUrl() {
        return baseUrl + "/V1/SetSecurityQuestion";
    }

    @Override
    public final String checkPriceUrl() {
        return baseUrl + "m=Order&n=ConfirmAmount";
    }

    @Override
    public final String payRecordUrl() {
        return baseUrl + "m=PayApp&n=queryPayRecord";
    }

    @Override
    public final String moreGamesUrl() {
        return baseUrl + "m=Extra&n=MoreGameList";
    }
}
