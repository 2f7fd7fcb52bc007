/*
 * Holds channel, version, device id and uid strings in a map and pushes each new value to
 * registered listeners. Each setter swaps a missing value for a fixed placeholder before storing
 * and forwarding it. Each getter returns the same placeholder while nothing is stored, so readers
 * never get null. The listener list starts filled in and is set to null only by release; after
 * that, setters still store values but tell no one until attach creates a fresh list.
 */
package com.ximalaya.ting.android.car.carbusiness.module.appconfig;

import android.content.Context;
import android.text.TextUtils;

import com.ximalaya.ting.android.car.base.Attachable;
import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.LazySingleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppConfigModule extends BaseModule implements Attachable, AppConfig {

    private static LazySingleton<AppConfigModule> instanceHolder = new LazySingleton<AppConfigModule>() {
        @Override
        protected AppConfigModule newInstance() {
            return new AppConfigModule();
        }
    };

    public static final AppConfigModule getInstance() {
        return instanceHolder.get();
    }

    /**
     * Fixed value with no setter; getAppCode always returns it.
     */
    private int appCode = 9998;
    private List<AppConfigListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Keys used are channel, version, device_id and uid.
     */
    private Map<String, String> settings = new HashMap<>();

    @Override
    public void attach(Context context) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
    }

    @Override
    public void release() {
        if (listeners != null && listeners.size() > 0) {
            listeners.clear();
        }
        listeners = null;
    }

    @Override
    public int getAppCode() {
        return appCode;
    }

    @Override
    public void setChannel(String channel) {
        // Only null is replaced here, so an empty channel string is stored and forwarded as is.
        if (channel == null) {
            channel = "can_not_get_channel";
        }
        settings.put("channel", channel);
        // The size check skips the loop when no listener is set; the value is stored either way.
        if (listeners != null && listeners.size() > 0) {
            for (AppConfigListener listener : listeners) {
                listener.setChannel(channel);
            }
        }
    }

    @Override
    public String getChannel() {
        String channel = settings.get("channel");
        return channel == null ? "can_not_get_channel" : channel;
    }

    @Override
    public void setVersion(String version) {
        if (version == null) {
            version = "1.0.0.0";
        }
        settings.put("version", version);
        if (listeners != null && listeners.size() > 0) {
            for (AppConfigListener listener : listeners) {
                listener.setVersion(version);
            }
        }
    }

    @Override
    public String getVersion() {
        String version = settings.get("version");
        return version == null ? "1.0.0.0" : version;
    }

    @Override
    public void setDeviceId(String deviceId) {
        // Unlike the other setters, this also replaces an empty string: setDeviceId("") stores
        // can_not_get_device_id, and listeners receive that placeholder rather than the empty
        // value.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "can_not_get_device_id";
        }
        settings.put("device_id", deviceId);
        if (listeners != null && listeners.size() > 0) {
            for (AppConfigListener listener : listeners) {
                listener.setDeviceId(deviceId);
            }
        }
    }

    @Override
    public String getDeviceId() {
        String deviceId = settings.get("device_id");
        return deviceId == null ? "can_not_get_device_id" : deviceId;
    }

    @Override
    public void setUid(String uid) {
        if (uid == null) {
            uid = "can_not_get_uid";
        }
        settings.put("uid", uid);
        if (listeners != null && listeners.size() > 0) {
            for (AppConfigListener listener : listeners) {
                listener.setUid(uid);
            }
        }
    }

    @Override
    public String getUid() {
        String uid = settings.get("uid");
        return uid == null ? "can_not_get_uid" : uid;
    }

    /**
     * Makes listener the only one told of new values; null leaves none.
     */
    public void setListener(AppConfigListener listener) {
        // After release the list is null, so this call does nothing until attach runs again.
        if (listeners == null) {
            return;
        }
        // Clearing first drops every listener, including ones left from earlier calls.
        listeners.clear();
        if (listener != null) {
            listeners.add(listener);
        }
    }
}
