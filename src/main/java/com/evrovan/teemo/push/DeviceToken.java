/*
 * Immutable pair of a push channel and the device token reported for it.
 */
package com.evrovan.teemo.push;

import com.evrovan.teemo.pushlibrary.PushManager;

public class DeviceToken {

    private PushManager.PushChannel channel;

    private String token;

    public DeviceToken(PushManager.PushChannel channel, String token){
        this.channel = channel;
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public PushManager.PushChannel getChannel() {
        return channel;
    }
}
