/*
 * Supplies one URL per server operation: init, registration, login, orders, password change, extra
 * info, price check, pay records and more games.
 */
package com.alderia.api;

public interface ApiUrlProvider {

    String initUrl();

    String registerUrl();

    String quickRegisterUrl();

    String loginUrl();

    String createOrderUrl();

    String updatePwdUrl();

    String extraInfoUrl();

    String checkPriceUrl();

    String payRecordUrl();

    String moreGamesUrl();
}
