/*
 * Singleton front for live-stream follow features: each service call is forwarded to one shared
 * LiveCollectServiceImpl held in the nested ServiceHolder class. attach registers a login listener
 * with the LoginService from ModuleRegistry, so that login and logout each trigger a change
 * broadcast to the registered live collection listeners. release unregisters that same listener
 * object and drops the reference, so attach must have run before release. Because every getter in
 * the holder returns the same object, listeners added here also receive the broadcasts caused by
 * followLive and by login events.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect.live;

import android.content.Context;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.LazySingleton;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveDynamicContent;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveFansFollow;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

public class LiveCollectModule extends BaseModule implements LiveCollectService {
    /**
     * Supplies the object that getInstance hands out through LazySingleton.get.
     */
    private static final LazySingleton<LiveCollectModule> instanceHolder = new LazySingleton<LiveCollectModule>() {
        @Override
        protected LiveCollectModule newInstance() {
            return new LiveCollectModule();
        }
    };

    public static final LiveCollectModule getInstance() {
        return instanceHolder.get();
    }

    /**
     * Set by attach and cleared by release; release hands this exact object back to LoginService
     * so the registration can be removed.
     */
    private LoginListener loginListener;

    @Override
    public void attach(Context context) {
        // Only logout and login broadcast a change; a user switch and a login info refresh do
        // nothing here.
        loginListener = new LoginListener() {
            @Override
            public void onLogout(LoginInfoModel user) {
                ServiceHolder.getService().notifyListeners();
            }

            @Override
            public void onLogin(LoginInfoModel user) {
                ServiceHolder.getService().notifyListeners();
            }

            @Override
            public void onUserChange(LoginInfoModel oldUser, LoginInfoModel newUser) {

            }

            @Override
            public void refreshLoginInfo(LoginInfoModel loginInfo) {

            }
        };
        // Every registration made here must be matched by release, which removes this same
        // listener instance.
        ModuleRegistry.get(LoginService.class).addLoginListener(loginListener);
    }

    @Override
    public void release() {
        ModuleRegistry.get(LoginService.class).removeLoginListener(loginListener);
        // Cleared after unregistering, so a later attach builds and registers a new listener.
        loginListener = null;
    }

    @Override
    public void fetchDynamicContent(int page, ResultCallback<IOTLiveDynamicContent> callback) {
        ServiceHolder.getService().fetchDynamicContent(page, callback);
    }

    @Override
    public void fetchFansFollow(long liveId, ResultCallback<IOTLiveFansFollow> callback) {
        ServiceHolder.getService().fetchFansFollow(liveId, callback);
    }

    @Override
    public void setUserId(long userId) {
        ServiceHolder.getService().setUserId(userId);
    }

    @Override
    public long getUserId() {
        return ServiceHolder.getService().getUserId();
    }

    @Override
    public void followLive(boolean followed, long liveId,IOTLive content, ResultCallback<IOTLiveFansFollow> callback) {
        ServiceHolder.getService().followLive(followed, liveId,content, callback);
    }

    @Override
    public void notifyListeners() {
        ServiceHolder.getService().notifyListeners();
    }

    @Override
    public void addListener(LiveCollectListener listener) {
        // Goes to the same shared implementation as the other calls, so a listener added here
        // hears both login-driven and follow-driven changes.
        ServiceHolder.getServiceInstance().addListener(listener);
    }

    @Override
    public void removeListener(LiveCollectListener listener) {
        ServiceHolder.getServiceInstance().removeListener(listener);
    }

    private static class ServiceHolder {
        /**
         * Built when ServiceHolder is first touched, per Java class initialization, and then
         * shared by every call on this module.
         */
        private static LiveCollectService instance = new LiveCollectServiceImpl();
        private static LiveCollectService getService() {
            return instance;
        }
        private static LiveCollectService getServiceInstance() {
            return instance;
        }
    }


}
