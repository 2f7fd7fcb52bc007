/*
 * Receives updated channel, version, device id and uid values as strings.
 */
package com.ximalaya.ting.android.car.carbusiness.module.appconfig;

public interface AppConfigListener {
    void setChannel(String channel);

    void setVersion(String version);

    void setDeviceId(String deviceId);

    void setUid(String uid);
}
