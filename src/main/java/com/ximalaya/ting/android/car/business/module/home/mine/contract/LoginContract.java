/*
 * Declares the presenter, model and view of the login page. They cover QR-code login with polling,
 * SMS-code login, bind state, listen time, activity loading and a coupon button toggle. Presenter
 * methods are void and answer through LoginView callbacks, except isPhoneRejected, which answers
 * directly. The model reports back through ResultCallback objects, most of them wrapped in a
 * Reference.
 */
package com.ximalaya.ting.android.car.business.module.home.mine.contract;

import android.app.Activity;

import com.ximalaya.ting.android.car.base.LoadCallback;
import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.customActivity.IotCustomizedActivityBean;
import com.ximalaya.ting.android.car.opensdk.model.user.IOTUserListenLoginTime;
import com.ximalaya.ting.android.opensdk.login.model.BitmapResponse;
import com.ximalaya.ting.android.opensdk.login.model.LoginResponse;

import java.lang.ref.Reference;

public interface LoginContract {
    abstract class Presenter extends BaseFragmentPresenter<LoginContract.LoginView, LoginModel> {
        public abstract void refreshBindState();

        public abstract void stopQrPolling();

        public abstract void startQrPolling();

        public abstract void loadActivities();

        public abstract void requestSmsCode(String phone);

        public abstract void loginByCode(String phone, String smsCode);

        public abstract void refreshLoginState();

        public abstract void loadLoginQrCode(boolean autoLogin);

        public abstract void clearArguments();

        public abstract void refreshCouponButton(boolean agreed);

        public abstract boolean isPhoneRejected(String phone);
    }


    interface LoginModel extends LoadCallback {
        <R extends Reference<ResultCallback<BitmapResponse>>> void fetchLoginQrCode(
                R callbackReference);

        /**
         * Unlike the Reference-taking loaders, fetchActivities and loginWithCode take the callback
         * itself.
         */
        void fetchActivities(ResultCallback<IotCustomizedActivityBean[]> callback);

        //手机验证码登录
        void loginWithCode(String mobileNum, long captcha,
                           ResultCallback<LoginResponse> callback);

        <R extends Reference<ResultCallback<IOTUserListenLoginTime>>> void fetchListenLoginTime(
                R callbackReference);

        <R extends Reference<ResultCallback<Boolean>>> void checkBindState(
                R callbackReference);
        //获取用户登录状态
        <R extends Reference<ResultCallback<Boolean>>> void fetchLoginState(
                R callbackReference);
    }

    interface LoginView extends RefreshCallback {

        void showVipRemainingDays(String message);

        /**
         * Lets the presenter reach the hosting Activity through the view instead of holding one
         * itself.
         */
        Activity getHostActivity();

        void showCouponButton(boolean selected);

        void showLoginQrCode(BitmapResponse data);

        /**
         * Receives the whole outcome of a login in one call: whether it was the first login, the
         * nickname, the uid, VIP validity and a session id.
         */
        void showLoginState(boolean firstLogin, String nickname, long uid, boolean vipValid, String sessionId);

        /**
         * The first flag marks an expired or mismatched verification code, and msg carries the
         * text to show.
         */
        void showLoginResult(boolean validcodeExpiredOrMisMatch, String msg);

        void showActivities(IotCustomizedActivityBean[] activitys);

        void showBindState(boolean success, boolean first, String sessionId, String nickname);

        void showListenLoginTime(IOTUserListenLoginTime data);

        void showCodeCountdown(boolean isSuccess, String msg);

        void showCodeSent();
    }
}
