/*
 * Singleton front for album subscriptions that forwards every API method to one
 * AlbumCollectApiImpl held in a nested holder. So listeners added here are the ones notified by
 * subscribe and unsubscribe calls made through this module. Between attach and release it also
 * listens for login changes, and on login or logout calls syncSubscriptions so every subscription
 * listener is told to refresh. attach must come before release, since release removes the login
 * listener that attach creates.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect.album;

import android.content.Context;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.LazySingleton;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.model.PostResponse;

import java.util.List;

public class AlbumCollectModule extends BaseModule implements AlbumCollectApi {

    private static final LazySingleton<AlbumCollectModule> instanceHolder = new LazySingleton<AlbumCollectModule>() {
        @Override
        protected AlbumCollectModule newInstance() {
            return new AlbumCollectModule();
        }
    };

    /**
     * Private, so getInstance is the only way to obtain the module.
     */
    private AlbumCollectModule() {
    }

    public static final AlbumCollectModule getInstance() {
        return instanceHolder.get();
    }

    @Override
    public void subscribe(long uid, ResultCallback<PostResponse> callback) {
        AlbumCollectServiceHolder.getService().subscribe(uid, callback);
    }

    @Override
    public void unsubscribe(long uid, ResultCallback<PostResponse> callback) {
        AlbumCollectServiceHolder.getService().unsubscribe(uid, callback);
    }

    @Override
    @Deprecated
    public void isSubscribed(long uid, ResultCallback<Boolean> callback) {
        AlbumCollectServiceHolder.getService().isSubscribed(uid, callback);
    }

    @Override
    @Deprecated
    public void syncSubscriptions(ResultCallback<Boolean> callback) {
        AlbumCollectServiceHolder.getService().syncSubscriptions(callback);
    }

    @Override
    public void getSubscribedAlbums(int pageIndex, int pageSize, ResultCallback<List<IOTAlbumFull>> callback) {
        AlbumCollectServiceHolder.getService().getSubscribedAlbums(pageIndex, pageSize, callback);
    }

    @Override
    public void addListener(AlbumSubscriptionListener listener) {
        // getSharedService returns the same object as getService, so this is the list that
        // subscribe and unsubscribe notify.
        AlbumCollectServiceHolder.getSharedService().addListener(listener);
    }

    @Override
    public void removeListener(AlbumSubscriptionListener listener) {
        AlbumCollectServiceHolder.getSharedService().removeListener(listener);
    }

    @Override
    public void attach(Context context) {
        loginListener = new LoginListener() {
            @Override
            public void onLogout(LoginInfoModel loginInfo) {
                // With the held implementation, this tells the listeners at once on the thread
                // that delivers onLogout. That implementation does not invoke the callback, so its
                // error toast is not shown.
                AlbumCollectServiceHolder.getService().syncSubscriptions(new ResultCallback<Boolean>() {
                    @Override
                    public void onError(ErrorResponse error) {
                        ToastUtils.show("查阅订阅状态失败");
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                    }
                });
            }

            @Override
            public void onLogin(LoginInfoModel loginInfo) {
                //刷新订阅列表
                AlbumCollectServiceHolder.getService().syncSubscriptions(new ResultCallback<Boolean>() {
                    @Override
                    public void onError(ErrorResponse error) {
                        ToastUtils.show("查阅订阅状态失败");
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                    }
                });
            }

            // Refreshing login info or switching users does not tell subscription listeners; only
            // login and logout trigger a sync.
            @Override
            public void refreshLoginInfo(LoginInfoModel loginInfo) {

            }

            @Override
            public void onUserChange(LoginInfoModel oldUser, LoginInfoModel newUser) {

            }
        };
        // LoginService must already be registered when attach runs, since it is looked up here.
        ModuleRegistry.get(LoginService.class).addLoginListener(loginListener);
    }

    @Override
    public void release() {
        ModuleRegistry.get(LoginService.class).removeLoginListener(loginListener);
        loginListener = null;
    }

    /**
     * Set only by attach; release unregisters it and sets it to null.
     */
    private LoginListener loginListener;

    /**
     * Static holder whose field is created when the holder class is first used; Java class
     * initialization makes that happen once, even when first calls arrive at the same time.
     */
    private static class AlbumCollectServiceHolder {
        /**
         * The one instance behind both getters; its constructor binds a handler to the main
         * looper.
         */
        private static AlbumCollectApi service = new AlbumCollectApiImpl();

        private static AlbumCollectApi getService() {
            return service;
        }

        private static AlbumCollectApi getSharedService() {
            return service;
        }
    }
}
