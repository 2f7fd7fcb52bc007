/*
 * IoT screens get the same UserSessionManager singleton, so both names share one session and its
 * tokens.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

/**
 * The session under the name the IoT login screens use; it is the SDK session.
 */
public class IotUserSessionManager {

    public static UserSessionManager getInstance() {
        return UserSessionManager.getInstance();
    }
}
