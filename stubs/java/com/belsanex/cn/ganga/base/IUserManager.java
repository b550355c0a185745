package com.belsanex.cn.ganga.base;

import android.app.Activity;

import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;

// Stand-in for the host framework: an adapter's login entry points.
public interface IUserManager {
    void login(Activity activity, Object data);

    void logout(Activity activity, Object data);

    void setUserListener(Activity activity, SFOnlineLoginListener listener);
}
