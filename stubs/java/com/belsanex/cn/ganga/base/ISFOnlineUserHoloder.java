package com.belsanex.cn.ganga.base;

import android.app.Activity;

import com.belsanex.cn.ganga.helper.SFOnlineUser;

// Stand-in for the host framework: makes the user handed to the game after login.
public class ISFOnlineUserHoloder {
    public static SFOnlineUser createUser(Activity activity, String id, String channelUserId, String token) {
        return new SFOnlineUser(id, channelUserId, token);
    }
}
