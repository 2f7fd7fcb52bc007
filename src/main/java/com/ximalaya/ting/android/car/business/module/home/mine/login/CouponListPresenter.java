/*
 * Loads a paged coupon list for the view, picking the usable or unusable list from the fragment
 * arguments and tracking the next page offset. A login listener is registered in onLazyCreate and
 * removed in onDestroy. On login or an account switch it reloads from the first page; on logout it
 * shows the logged-out state. When the login service reports no user, the fetch is skipped and the
 * logged-out state is shown.
 */
package com.ximalaya.ting.android.car.business.module.home.mine.login;

import android.os.Bundle;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.business.module.home.mine.contract.CouponContract;
import com.ximalaya.ting.android.car.business.module.home.mine.model.CouponModel;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

import java.lang.ref.Reference;

public class CouponListPresenter extends CouponContract.CouponPresenter {
    /**
     * True selects usable coupons and false selects unusable ones. The flag stays false if
     * setArguments is never called, but setArguments turns a missing key into true.
     */
    private boolean typeFlag = false;
    /**
     * Start of the next page. loadData resets it to 0, and each successful page advances it by
     * that page's limit; with a limit of 20 it goes 0, 20, 40.
     */
    private int offset = 0;
    private LoginService userService;

    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLogout(LoginInfoModel loginInfoModel) {
            if (getView() != null && getView().canUpdateUi()){
                getView().showLoggedOut();
            }
        }

        @Override
        public void refreshLoginInfo(LoginInfoModel loginInfoModel) {

        }

        @Override
        public void onLogin(LoginInfoModel loginInfoModel) {
            loadData();
        }

        @Override
        public void onUserChange(LoginInfoModel oldAccount, LoginInfoModel newAccount) {
            loadData();
        }
    };

    public CouponListPresenter() {

        userService = ModuleRegistry.get(LoginService.class);
    }

    @Override
    public CouponContract.CouponModel createModel() {
        // clearArguments builds a new CouponModel on each call.
        return clearArguments();
    }

    @Override
    public void onLazyCreate() {
        super.onLazyCreate();
        userService.addLoginListener(loginListener);
    }

    @Override
    public void onDestroy() {
        userService.removeLoginListener(loginListener);
        super.onDestroy();
    }

    @Override
    public void loadData() {
        offset = 0;
        loadCoupons(true);
    }

    @Override
    public void loadCoupons(boolean refresh) {
        if (refresh) {
            // With refresh, the loading state shows first and is then replaced by the logged-out,
            // content or error state below.
            getView().showLoading();
        }

        // A null userService skips this check, so the model is asked for coupons without the login
        // state being known.
        if (userService != null && !userService.isLogin()) {
            // 未登录
            getView().showLoggedOut();
            return;
        }

        loadData(new SoftDataCallback<IOTPage<IOTCouponInfo>>() {

            @Override
            public void onSuccess(IOTPage<IOTCouponInfo> iotCouponInfo) {
                // The offset grows by the page limit, not by the returned item count, before the
                // page is shown.
                offset += iotCouponInfo.getLimit();
                getView().showNormalContent();
                getView().showCoupons(iotCouponInfo);
            }

            @Override
            public void onError(ErrorResponse error) {
                // The offset is left unchanged, so a retry asks for the same page again.
                getView().showNetError();
            }

        }.attachPresenter(this).getCallbackRef());
    }

    private void loadData(Reference<ResultCallback<IOTPage<IOTCouponInfo>>> softDataCallbackSoftReference) {
        if (typeFlag) {
            getModel().loadUsableCoupons(offset, softDataCallbackSoftReference);
        } else {
            getModel().loadUnusableCoupons(offset, softDataCallbackSoftReference);
        }
    }
    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
        if (arguments.containsKey("bundle_key_type")) {
            typeFlag = getBoolean("bundle_key_type");
        } else {
            typeFlag = true;
        }
    }

    public CouponContract.CouponModel clearArguments() {
        return new CouponModel();
    }

    public void showLoginPage() {
        getView().showLoginPage();
    }

    @Override
    public void reloadOrShowLoginPage() {
            // When logged in, the list restarts from offset 0; when there is no user or no
            // service, the login page is shown.
            if (userService != null && userService.isLogin()) {
                loadData();
            } else {
                showLoginPage();
            }
    }
}
