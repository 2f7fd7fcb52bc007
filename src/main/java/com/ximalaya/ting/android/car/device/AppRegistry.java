/*
 * Brings the app up and tears it down: init runs one-time setup in a fixed order and ends in
 * initModules, and release tears the modules down so a later init can register them again. After
 * AppInitializer is set up, a device id is chosen in the main process or when multiprocess is set,
 * from the first matching AppConfig channel flag, and handed to CommonRequest. Only the
 * multiprocess path styles toasts, installs Fragmentation and registers the business modules,
 * while MMKV is initialized on every path. The static initialized flag is shared by initModules
 * and release, so a repeated init skips module registration until release clears it.
 */
package com.ximalaya.ting.android.car.device;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mmkv.MMKV;
import com.ximalaya.ting.android.car.AppInitializer;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.carbusiness.AsyncBusinessModule;
import com.ximalaya.ting.android.car.carbusiness.BusinessModule;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.xmtrace.XmTraceModule;
import com.ximalaya.ting.android.channel.ChannelManager;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.util.BaseUtil;
import com.ximalaya.ting.android.opensdk.util.BackgroundTask;

import me.yokeyword.fragmentation.Fragmentation;
import me.yokeyword.fragmentation.helper.ExceptionHandler;

public class AppRegistry {

    /**
     * Threshold for release's cache cleanup: 500 * 1024 * 1024 = 524,288,000, so a cache size
     * above that value is cleared.
     */
    private static int CACHE_SIZE = 500 * 1024 * 1024;
    /**
     * Guard shared by initModules and release; volatile so a value written on one thread is seen
     * on another.
     */
    private static volatile boolean initialized = false;

    public static void init(Context context, boolean multiprocess) {
        // A null context returns before any step below runs, so nothing is initialized at all.
        if (context == null) {
            return;
        }
                

        // AppInitializer gets the context before every other step in this method.
        AppInitializer.getInstance().init(context);

        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                
        // The device identity is set when multiprocess is true or BaseUtil.isMainProcess(context) returns true.
        if (BaseUtil.isMainProcess(context) || multiprocess) {
            setDeviceIdentity(context);
        }

                
        if (multiprocess) {
            // The toast style depends on the no-auto-play channel flags; see applyPlayerStyle.
            applyPlayerStyle();

            // The exception handler only prints the stack trace, so exceptions it receives are
            // logged and not rethrown.
            Fragmentation.builder().stackViewMode(2)
                    .debug(false)
                    .handleException(new ExceptionHandler() {
                        @Override
                        public void onException(Exception e) {
                            e.printStackTrace();
                        }
                    }).install();
        }

                
        Log.e("initdebug", "InitUtil/initAll: ");
        // MMKV.initialize runs on both the single-process and the multiprocess path, and always
        // before initModules.
        MMKV.initialize(context);
                
        initModules(context, multiprocess);
    }

    /**
     * The AppConfig channel flags are tested in order and only the first branch whose flag is set
     * runs. An empty or null id from that branch leaves the device id unset rather than falling
     * through to a later branch. Example: with both IMEI_CHANNEL and SERIAL_NO_CHANNEL set, only
     * the IMEI is tried.
     */
    private static void setDeviceIdentity(Context context) {
        if (AppConfig.SD_CID_CHANNEL) {
            String cid = DeviceUtils.getSdCid();
            if (!TextUtils.isEmpty(cid)) {
                CommonRequest.getInstance().setDeviceId(context, cid);
            }
        } else if (AppConfig.ENCODED_SN_CHANNEL) {
            String sn = DeviceUtils.getEncodedSn();
            if (!TextUtils.isEmpty(sn)) {
                CommonRequest.getInstance().setDeviceId(context, sn);
            }
        } else if (AppConfig.IMEI_CHANNEL) {
            String imei = DeviceUtils.getImei(context);
            if (!TextUtils.isEmpty(imei)) {
                CommonRequest.getInstance().setDeviceId(context, imei);
            }
        } else if (AppConfig.VUI_ID_CHANNEL) {
            String vui = DeviceUtils.getVuiId(context);
            if (!TextUtils.isEmpty(vui)) {
                CommonRequest.getInstance().setDeviceId(context, vui);
            }
        } else if (AppConfig.SERIAL_NO_CHANNEL || AppConfig.SECOND_SERIAL_NO_CHANNEL
                || AppConfig.THIRD_SERIAL_NO_CHANNEL || AppConfig.FOURTH_SERIAL_NO_CHANNEL) {
            String serialNo = DeviceUtils.getSerialNo();
            if (!TextUtils.isEmpty(serialNo)) {
                CommonRequest.getInstance().setDeviceId(context, serialNo);
            }
        } else if (AppConfig.UUID_SETTING_CHANNEL) {
            // This branch reads the id from Settings.System under a fixed key instead of asking
            // DeviceUtils.
            String uuid = Settings.System.getString(context.getContentResolver(), "adayo_uuid_key");
            if (!TextUtils.isEmpty(uuid)) {
                CommonRequest.getInstance().setDeviceId(context, uuid);
            }
        } else if (AppConfig.NO_AUTO_PLAY_CHANNEL || AppConfig.SECOND_NO_AUTO_PLAY_CHANNEL
                || AppConfig.SECOND_IMEI_CHANNEL || AppConfig.THIRD_IMEI_CHANNEL
                || AppConfig.FOURTH_IMEI_CHANNEL || AppConfig.FIFTH_IMEI_CHANNEL
                || AppConfig.SIXTH_IMEI_CHANNEL || AppConfig.SEVENTH_IMEI_CHANNEL) {
            // These channels also use the IMEI, as the IMEI_CHANNEL branch does, but are reached
            // only when no earlier flag is set.
            String imei = DeviceUtils.getImei(context);
            if (!TextUtils.isEmpty(imei)) {
                CommonRequest.getInstance().setDeviceId(context, imei);
            }
        } else if (AppConfig.RAMDISK_CID_CHANNEL || AppConfig.SECOND_RAMDISK_CID_CHANNEL) {
            String sn = DeviceUtils.getRamdiskCid();
            if (!TextUtils.isEmpty(sn)) {
                CommonRequest.getInstance().setDeviceId(context, sn);
            }
        }
    }
        
    /**
     * Runs once until release resets the flag; a second call returns at once. On the multiprocess
     * path the channel and business modules are registered before initAsync and before
     * BusinessModule.initialize, so they are present when those chains start. autoPlay is set on
     * every call that gets past the guard, before initialize.
     */
    public static void initModules(Context context, boolean multiprocess) {
        if (initialized) return;
        initialized = true;
                
        if (multiprocess) {
                        
            ChannelManager.getInstance().registerModules(true);

                        BusinessModule.getInstance().registerModule(PlayStateModule.getInstance());
                        
            BusinessModule.getInstance().registerModule(CarModeModule.getInstance());
            AsyncBusinessModule.getInstance().registerModule(XmTraceModule.getInstance());
            // The APM module is named by its class name here rather than passed as an instance
            // like XmTraceModule.
            AsyncBusinessModule.getInstance().loadModuleByName("com.ximalaya.ting.android.car.xmapm.XmApmModule");

            AsyncBusinessModule.getInstance().initAsync(context);
        }

        // autoPlay is false exactly for the two no-auto-play channels, the same flags
        // applyPlayerStyle tests.
        if (AppConfig.SECOND_NO_AUTO_PLAY_CHANNEL || AppConfig.NO_AUTO_PLAY_CHANNEL) {
                        PlayerModule.getInstance().autoPlay = false;
        } else {
            PlayerModule.getInstance().autoPlay = true;
        }
                
        BusinessModule.getInstance().initialize(context);
    }

    /**
     * Clears the flag first so initModules can run again later. The cache cleanup is handed to
     * BackgroundTask.execute, and dispatchRelease runs right after without waiting for it.
     */
    public static void release(boolean quitProcess) {
        initialized = false;
                BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                long size = DeviceUtils.getCacheSize();
                // Example: a reported size of 600,000,000 exceeds CACHE_SIZE and is cleared, while
                // 400,000,000 is kept unless the low-storage check below clears it. Both checks
                // can clear in the same run.
                if (size > CACHE_SIZE) {
                    DeviceUtils.clearCache();
                }

                if (AppConfig.CLEAN_CACHE_ON_LOW_STORAGE) {
                    long availableSize = DeviceUtils.getAvailableStorageMb();
                    // A reading of 0 or below skips this clear; example: 300 clears, while 0 and
                    // 800 do not.
                    if (availableSize > 0 && availableSize < 500) {
                        DeviceUtils.clearCache();
                    }
                }
            }
        });
                // Foreground modules are released on the calling thread right away, so this can
                // finish before the queued cache task has run.
                BusinessModule.getInstance().dispatchRelease();
        // the background chain is released off the main thread, as initAsync started it
        BackgroundTask.execute(() -> AsyncBusinessModule.getInstance().dispatchRelease());
    }
    
    /**
     * The no-auto-play channels reset ToastUtils to its default style; every other channel gets a
     * dark rounded background, padding and text size from dimension resources, and white text.
     */
    private static void applyPlayerStyle() {
        if (AppConfig.NO_AUTO_PLAY_CHANNEL || AppConfig.SECOND_NO_AUTO_PLAY_CHANNEL) {
            ToastUtils.resetStyle();
        } else {
            ToastUtils.setBgResource(R.drawable.shape_radius_4px_black_sixty);
            
            int width = ResourceUtil.getDimenPixelSize(R.dimen.size_24px);
            int paddingHorizontal = ResourceUtil.getDimenPixelSize(R.dimen.size_20px);
            int textSize = ResourceUtil.getDimenPixelSize(R.dimen.size_14px);
            // The first two arguments use the size_24px dimension and the last two use size_20px.
            ToastUtils.setPadding(width, width, paddingHorizontal, paddingHorizontal);
            ToastUtils.setMsgTextSize(textSize);
            ToastUtils.setMsgColor(ResourceUtil.getColorById(R.color.white));
            ToastUtils.setGravity(17, 0, 0);
        }
    }

    public static void register(Context context, boolean multiprocess) {
        // Same as init; unregister likewise forwards straight to release.
        init(context, multiprocess);
    }

    public static void unregister(boolean quitProcess) {
        release(quitProcess);
    }
}
