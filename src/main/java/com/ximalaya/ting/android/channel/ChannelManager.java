/*
 * Lazily created singleton that registers vehicle-channel modules with BusinessModule according to
 * AppConfig flags, and decides whether the Ecarx integration is used. registerModules adds each
 * enabled module in a fixed order, and adds the Harman module if any of its three flags is set.
 * isEcarxAvailable and initEcarx share one rule: Ecarx must be enabled in AppConfig, and it is
 * skipped on SDK levels above 25 while isSupported is true. Otherwise availability is decided by
 * McApiProvider and init requests authorisation.
 */
package com.ximalaya.ting.android.channel;

import android.os.Build;

import com.ximalaya.ting.android.car.base.LazySingleton;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.carbusiness.BusinessModule;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.channel.changcheng.ChangChengDsvModule;
import com.ximalaya.ting.android.channel.changcheng.ChangChengHarmanModule;
import com.ximalaya.ting.android.channel.changcheng.ChangChengSystemServiceModule;
import com.ximalaya.ting.android.channel.changchengXiandouV3.ChangchengV3Module;
import com.ximalaya.ting.android.channel.wotewode.WoteWodeModule;
import com.ximalaya.ting.android.ecarx.mcapi.EcarxAuthManager;
import com.ximalaya.ting.android.ecarx.mcapi.EcarxModule;
import com.ximalaya.ting.android.ecarx.mcapi.McApiProvider;

public class ChannelManager {
    /**
     * Set once from the debuggable flag when the class loads; it is public and not final, so code
     * can change it before the Ecarx checks run.
     */
    public static boolean isSupported =  AppContext.isDebuggable();
    private static final LazySingleton<ChannelManager> holder = new LazySingleton<ChannelManager>() {
        @Override
        protected ChannelManager createInstance() {
            return new ChannelManager();
        }
    };

    private ChannelManager() {
    }

    public static ChannelManager getInstance() {
        return holder.get();
    }

    public void registerModules(boolean isTest) {
        if (AppConfig.ecarxEnabled) {
            BusinessModule.getInstance().registerModule(EcarxModule.getInstance());
        }
        if (AppConfig.isDsvEnabled()) {
            BusinessModule.getInstance().registerModule(ChangChengDsvModule.getInstance());
        }

        if (AppConfig.isSystemServiceEnabled()) {
            BusinessModule.getInstance().registerModule(ChangChengSystemServiceModule.getInstance());
        }
        if (AppConfig.woteWodeEnabled) {
            BusinessModule.getInstance().registerModule(WoteWodeModule.getInstance());
        }

        if(AppConfig.changchengV3Enabled){
            BusinessModule.getInstance().registerModule(ChangchengV3Module.getInstance());
        }

        // One module serves all three flags and is registered once, even when several flags are
        // set.
        if (AppConfig.harmanEnabled || AppConfig.harmanAltEnabled
                || AppConfig.harmanExtraEnabled) {
            BusinessModule.getInstance().registerModule(ChangChengHarmanModule.getInstance());
        }
    }


    public boolean isEcarxAvailable(){
        if (AppConfig.ecarxEnabled) {
            // For example, on SDK 28 with isSupported true this returns false without asking
            // McApiProvider; on SDK 25, McApiProvider decides.
            if (Build.VERSION.SDK_INT > 25 && isSupported) {
                return false;
            }

            return McApiProvider.isMCAppSupported();
        }

        return false;
    }

    public void initEcarx() {
        if (AppConfig.ecarxEnabled) {
            // Same condition as in isEcarxAvailable, so authorisation is skipped exactly when
            // availability reports false for this reason; changing one check means changing both.
            if (Build.VERSION.SDK_INT > 25 && isSupported) {
                return;
            }

            EcarxAuthManager.requestAuth();
        }
    }
}
