/*
 * Relays an Alderia logout to the game's login listener, passing the fixed text Logout instead of
 * the received message.
 */
package com.belsanex.cn.ganga.yx350.stub;

import com.alderia.common.UserApiListener;

final class LogoutListener extends UserApiListener {

    @Override
    public final void onLogout(String message) {
        UserManagerImpl.loginListener.onLogout("Logout");
    }
}
