/*
 * Callbacks fired by LoginModule.setLoginInfo on each state change. Which one runs depends on
 * whether the old and new login info are null and whether their uids match.
 */
package com.ximalaya.ting.android.car.carbusiness.module.user;

import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

public interface LoginListener {

    /**
     * 登录
     */
    void onLogin(LoginInfoModel loginInfo);


    /**
     * 退出登录
     *
     */
    void onLogout(LoginInfoModel loginInfoModel);


    /**
     * 刷新登录信息
     *
     */
    void refreshLoginInfo(LoginInfoModel loginInfoModel);

    /**
     * 切换账号
     **/
    void onUserChange(LoginInfoModel originUserInfo, LoginInfoModel newUserInfo);
}
