/*
 * Maps service contract classes to the singleton modules that implement them, so callers can look
 * up a module by its contract type. The map is filled once, when this class is first loaded, by
 * calling each module's getInstance. get and getModule do the same lookup.
 */
package com.ximalaya.ting.android.car.carbusiness.module;

import com.ximalaya.ting.android.car.carbusiness.module.album.AlbumSortStatusManager;
import com.ximalaya.ting.android.car.carbusiness.module.album.AlbumSortStatusModule;
import com.ximalaya.ting.android.car.carbusiness.module.appconfig.AppConfig;
import com.ximalaya.ting.android.car.carbusiness.module.appconfig.AppConfigModule;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectApi;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectModule;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectModule;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectModule;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.history.PlayHistoryModule;
import com.ximalaya.ting.android.car.carbusiness.module.history.PlayHistoryModule2;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayListenerRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;

import java.util.HashMap;
import java.util.Map;

public class ModuleRegistry {
    /**
     * Keys are exact Class objects, so a lookup hits only when the caller passes the very class
     * registered here, not a subtype or supertype. AppConfigModule is registered under both
     * AppConfig and its own class, so either key returns the same instance. Because every
     * getInstance runs in this initializer, each listed module is created as soon as any lookup
     * happens.
     */
    private static final Map<Class<?>, Object> modules = new HashMap<Class<?>, Object>() {
        {
            put(AlbumCollectApi.class, AlbumCollectModule.getInstance());
            put(RadioCollectService.class, RadioCollectModule.getInstance());
            put(LiveCollectService.class, LiveCollectModule.getInstance());
            put(LoginService.class, LoginModule.getInstance());
            put(PlayHistoryModule2.class, PlayHistoryModule.getInstance());
            put(PayListenerRegistry.class, PayModule.getInstance());
            put(AppConfig.class, AppConfigModule.getInstance());
            put(AppConfigModule.class, AppConfigModule.getInstance());
            put(AlbumSortStatusManager.class, AlbumSortStatusModule.getInstance());
        }
    };

    /**
     * Returns null for a class that is not in the map. The cast to T is unchecked, so the compiler
     * does not verify the stored object's type.
     */
    public static <T> T get(Class<? extends T> clazz) {
        return (T) modules.get(clazz);
    }

    public static <T> T getModule(Class<? extends T> clazz) {
        return get(clazz);
    }
}
