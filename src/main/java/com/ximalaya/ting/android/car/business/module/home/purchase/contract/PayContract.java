/*
 * Declares the view, model and presenter roles for paying for a product: the presenter is typed by
 * PayView and PayModel through BaseFragmentPresenter. Every model call is asynchronous and reports
 * through a ResultCallback. The model offers separate calls for creating an order, requesting a
 * payment token and paying, and also a combined placeOrderAndPay. loadOrderDetail takes only an
 * order number string, so it can be used once any of those calls has produced one. The view
 * receives price text, QR codes, results and a no-login state.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.contract;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentManager;

import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTOrderContextWrapper;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidCalculateResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidOrderDetailResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidOrderResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPlaceOrderAndMakePaymentResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPrepareVipInfo;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.business.common.repository.ContentRepository;

public interface PayContract {

    interface PayView extends RefreshCallback {

        void setLoading(boolean isLoading);

        void showMessage(String msg);

        void showPrice(String price);

        void showCouponName(String name);

        void showPaySuccess(String headPic, String title, String newExpire);

        void showPayResult(String msg, String productName, boolean isPaid);

        void showNoLogin();

        void showQrCode(Bitmap qrCode, String title);

        void dismissDialog();
    }

    interface PayModel extends ContentRepository {

        void createOrder(int type, String productId, IOTCouponInfo couponInfo, ResultCallback<IOTOrderContextWrapper> callback);

        /**
         * The price is a primitive float, while storeId is a boxed Long and so can carry null.
         */
        void calculatePrice(float price, Long storeId, IOTPrepareVipInfo vipInfo, ResultCallback<IOTPaidCalculateResult> callback);

        void requestPaymentToken(String orderNo, IOTCouponInfo couponInfo, IOTPrepareVipInfo vipInfo, ResultCallback<String> callback);

        /**
         * Takes the same type, product id and coupon as createOrder plus the prepared VIP info, so
         * one call covers what the separate order and payment calls take.
         */
        void placeOrderAndPay(int type, String productId, IOTCouponInfo couponInfo, IOTPrepareVipInfo vipInfo, ResultCallback<IOTPlaceOrderAndMakePaymentResult> callback);

        void payOrder(int source, String payNo, String orderId, IOTCouponInfo couponInfo, ResultCallback<IOTPaidOrderResult> callback);

        void loadAlbum(long albumId, ResultCallback<IOTAlbumFull> callback);

        void loadOrderDetail(String orderNo, ResultCallback<IOTPaidOrderDetailResult> callback);
    }

    abstract class PayPresenter extends BaseFragmentPresenter<PayView, PayModel> {

        /**
         * Returns a long, while the view's showPrice takes a String, so any conversion to text
         * happens before showPrice is called.
         */
        public abstract long getPrice();

        public abstract void clearArguments();

        public abstract void clearReferences();

        public abstract void cancel();

        /**
         * The caller supplies the FragmentManager, so the presenter needs no host of its own to
         * show the dialog.
         */
        public abstract void showDialog(FragmentManager fm);
    }
}
