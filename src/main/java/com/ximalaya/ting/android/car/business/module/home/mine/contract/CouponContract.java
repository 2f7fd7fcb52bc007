/*
 * Defines the three roles of the coupon list. The presenter loads pages and reloads them. The view
 * shows coupon pages, a login prompt or a logged-out state. The model fetches usable or unusable
 * coupons starting from an offset.
 */
package com.ximalaya.ting.android.car.business.module.home.mine.contract;

import com.ximalaya.ting.android.car.base.LoadCallback;
import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;

import java.lang.ref.Reference;

public interface CouponContract {
    abstract class CouponPresenter extends BaseFragmentPresenter<CouponView, CouponModel> {
        public abstract void loadCoupons(boolean refresh);
        public abstract void reloadOrShowLoginPage();
    }

    interface CouponView extends RefreshCallback {
        void showCoupons(IOTPage<IOTCouponInfo> data);

        void showLoginPage();

        void showLoggedOut();
    }

    /**
     * Results come back through a java.lang.ref.Reference, so the model reaches the callback
     * through get and loses it once that reference is cleared.
     */
    interface CouponModel extends LoadCallback {
        <R extends Reference<ResultCallback<IOTPage<IOTCouponInfo>>>> void loadUsableCoupons(
                int offset, R callbackReference);

        <R extends Reference<ResultCallback<IOTPage<IOTCouponInfo>>>> void loadUnusableCoupons(
                int offset, R callbackReference);
    }
}
