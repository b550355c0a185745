package com.belsanex.cn.ganga.helper;

// Stand-in for the host framework: the user handed to the game after login.
public class SFOnlineUser {
    private final String id;
    private final String channelUserId;
    private final String token;

    public SFOnlineUser(String id, String channelUserId, String token) {
        this.id = id;
        this.channelUserId = channelUserId;
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public String getToken() {
        return token;
    }
}
