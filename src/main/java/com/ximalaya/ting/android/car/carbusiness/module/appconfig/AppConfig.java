/*
 * App identity values to read, plus the setters inherited from AppConfigListener.
 */
package com.ximalaya.ting.android.car.carbusiness.module.appconfig;

public interface AppConfig extends AppConfigListener {
    int getAppCode();

    String getChannel();

    String getVersion();

    String getDeviceId();

    String getUid();
}
