/*
 * Ties LoginModule listener registration to a page lifecycle: onCreate registers this object with
 * the singleton and onDestroy removes it, so callbacks arrive only between the two. The four login
 * callbacks and the remaining lifecycle and view hooks have empty bodies here. Because LoginModule
 * ignores duplicate adds, calling addListener again while registered changes nothing.
 */
package com.ximalaya.ting.android.car.carbusiness.module.user;

import com.ximalaya.ting.android.car.framework.presenter.ChildPresenter;
import com.ximalaya.ting.android.car.framework.presenter.LifecycleCallback;
import com.ximalaya.ting.android.car.framework.view.PageView;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

/**
 * 监听登录状态变化
 */
public class LoginStateObserver implements LoginListener, LifecycleCallback, ChildPresenter {

    @Override
    public void onLogin(LoginInfoModel loginInfo) {

    }

    @Override
    public void onLogout(LoginInfoModel loginInfoModel) {

    }

    @Override
    public void refreshLoginInfo(LoginInfoModel loginInfoModel) {

    }

    @Override
    public void onUserChange(LoginInfoModel originUserInfo, LoginInfoModel newUserInfo) {

    }

    @Override
    public void onCreate() {
        addListener();

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        removeListener();
    }

    public void addListener() {
        // Reaches the LoginModule singleton directly, not through ModuleRegistry as UploadModule
        // does.
        LoginService loginService = LoginModule.getInstance();
        loginService.addLoginListener(this);
    }

    public void removeListener() {
        LoginService loginService = LoginModule.getInstance();
        loginService.removeLoginListener(this);
    }

    @Override
    public void attachView(PageView pageView) {

    }

    @Override
    public void detachView(boolean destroying) {

    }
}
