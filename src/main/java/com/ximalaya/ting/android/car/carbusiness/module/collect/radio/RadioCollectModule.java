/*
 * Singleton front for local radio collection: every service method is passed to one
 * RadioCollectServiceImpl created with the module. attach registers a login listener with the
 * LoginService from ModuleRegistry so that logout, login and a user switch each call
 * notifyRadioChanged, which re-saves the list and tells radio listeners to refresh. release must
 * follow attach; it unregisters the same listener object and clears it.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect.radio;

import android.content.Context;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.LazySingleton;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

import java.util.List;

public class RadioCollectModule extends BaseModule implements RadioCollectService {
    /**
     * Supplies the object that getInstance hands out through LazySingleton.get; the constructor is
     * private, so this is the only way to build one.
     */
    private static final LazySingleton<RadioCollectModule> instanceHolder = new LazySingleton<RadioCollectModule>() {
        @Override
        protected RadioCollectModule newInstance() {
            return new RadioCollectModule();
        }
    };

    /**
     * Created together with the module; the implementation's constructor starts loading the saved
     * list, so the collection is read once per module instance.
     */
    private RadioCollectService service = new RadioCollectServiceImpl();

    private RadioCollectModule() {
    }

    public static final RadioCollectModule getInstance() {
        return instanceHolder.get();
    }

    @Override
    public void addRadio(IOTRadio radio) {
        service.addRadio(radio);
    }

    @Override
    public void removeRadio(IOTRadio radio) {
        service.removeRadio(radio);
    }

    @Override
    public boolean isCollected(IOTRadio radio) {
        return service.isCollected(radio);
    }

    @Override
    public List<RadioCollectWrapper> getRadioList() {
        return service.getRadioList();
    }

    @Override
    public void notifyRadioChanged() {
        service.notifyRadioChanged();
    }

    @Override
    public void setRadioList(List<RadioCollectWrapper> radioList) {
        service.setRadioList(radioList);
    }

    @Override
    public void addListener(RadioCollectListener listener) {
        service.addListener(listener);
    }

    @Override
    public void removeListener(RadioCollectListener listener) {
        service.removeListener(listener);
    }


    private LoginListener loginListener;

    /**
     * Login events only make listeners reload the list; the collection itself stays the same for
     * every account.
     */
    @Override
    public void attach(Context context) {
        loginListener = new LoginListener() {
            @Override
            public void onLogout(LoginInfoModel user) {
                notifyRadioChanged();
            }

            @Override
            public void onLogin(LoginInfoModel user) {
                notifyRadioChanged();
            }

            @Override
            public void onUserChange(LoginInfoModel oldUser, LoginInfoModel newUser) {
                // Unlike logout and login, refreshLoginInfo below is left empty and triggers
                // nothing.
                notifyRadioChanged();
            }

            @Override
            public void refreshLoginInfo(LoginInfoModel loginInfo) {

            }
        };
        // Must be matched by release, which removes this exact listener object.
        ModuleRegistry.get(LoginService.class).addLoginListener(loginListener);
    }

    @Override
    public void release() {
        ModuleRegistry.get(LoginService.class).removeLoginListener(loginListener);
        // Cleared so that a later attach registers a fresh listener.
        loginListener = null;
    }

}
