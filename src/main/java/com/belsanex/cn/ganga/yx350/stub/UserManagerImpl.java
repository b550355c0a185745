/*
 * Runs the Alderia login once AlderiaActivityStub reports init success, and turns the result into
 * an SFOnlineUser for the game. login passes this object as the Alderia listener. success and fail
 * then report to the static loginListener, which setUserListener must set first. LogoutListener
 * uses the same static field, so a listener set on any instance serves all of them.
 */
package com.belsanex.cn.ganga.yx350.stub;

import android.app.Activity;
import android.util.Log;

import com.alderia.bean.LoginInfo;
import com.alderia.bean.LoginMessageInfo;
import com.alderia.common.ApiListener;
import com.alderia.common.Alderia;
import com.belsanex.cn.ganga.base.ISFOnlineUserHoloder;
import com.belsanex.cn.ganga.base.IUserManager;
import com.belsanex.cn.ganga.base64.Base64;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;
import com.belsanex.cn.ganga.yx350.config.GameConfig;

/**
 * Runs the Alderia login and passes its result to the game's login listener.
 */
public final class UserManagerImpl implements ApiListener, IUserManager, SFOnlineLoginListener {

    private Activity activity;
    /**
     * Static and shared with LogoutListener; the last setUserListener call wins.
     */
    public static SFOnlineLoginListener loginListener;

    @Override
    public final void login(Activity activity, Object data) {
        this.activity = activity;
        // Before init success the login request is only logged and dropped, and the game's
        // listener hears nothing.
        if(!AlderiaActivityStub.isInitialized()){
            Log.e("sfwarning", "init failed");
        }else{
            Log.e("sfwarning", "Init success do login");
            String orientation = "landscape";
            if(GameConfig.getInstance().orientation == 0){
                orientation = "landscape";
            }else{
                orientation = "portrait";
            }
            Log.e("sfwarning", "do login with so == " + orientation);
            LoginInfo loginInfo = new LoginInfo();
            // An empty server id is sent; orientation follows GameConfig, with 0 meaning
            // landscape.
            loginInfo.setServerId("");
            loginInfo.setOritation(orientation);
            Alderia.login(activity, loginInfo, this);
        }
    }

    @Override
    public final void logout(Activity activity, Object data) {
        loginListener.onLogout(data);
    }

    @Override
    public final void setUserListener(Activity activity, SFOnlineLoginListener listener) {
        loginListener = listener;
    }

    @Override
    public final void onLogout(Object data) {
        if (loginListener != null)
            loginListener.onLogout(data);
    }

    @Override
    public final void onLoginSuccess(SFOnlineUser user, Object data) {
        if (loginListener != null)
            loginListener.onLoginSuccess(user, data);
    }

    @Override
    public final void onLoginFailed(String msg, Object data) {
        if (loginListener != null)
            loginListener.onLoginFailed(msg, data);
    }

    @Override
    public final void fail(String code, String msg) {
        Log.d("sfwarning", "登陆失败！code:" + code + " -- " + msg);
        loginListener.onLoginFailed(msg, "fail");

    }

    @Override
    public final void success(Object msg) {

        // The success value is cast to LoginMessageInfo; activity must already have been set by
        // login, because createUser receives it.
        LoginMessageInfo loginMessage = (LoginMessageInfo)msg;
        String uid = loginMessage.getUid();
        String timeStamp = loginMessage.getTimestamp();
        String token = loginMessage.getToken();
        // The token passed on is token##timestamp turned into bytes with the default charset and
        // encoded as URL-safe Base64; for example token ab and timestamp 1 give ab##1 before
        // encoding.
        token = token + "##" + timeStamp;
        byte[] uuid = token.getBytes();
        token = Base64.encodeBase64URLSafeString(uuid);
        // uid is passed twice, and the encoded token takes the place of the raw one.
        SFOnlineUser user = ISFOnlineUserHoloder.createUser(activity, uid, uid, token);
        loginListener.onLoginSuccess(user, "login");
    }

}
