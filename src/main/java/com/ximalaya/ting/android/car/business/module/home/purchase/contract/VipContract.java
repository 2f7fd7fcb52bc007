/*
 * Declares the view, model and presenter roles for buying a VIP product: the presenter is typed by
 * VipView and VipModel through BaseFragmentPresenter and exposes product selection, coupon codes,
 * auto-renew and checkout. VipModel extends LoadCallback rather than ContentRepository, unlike the
 * pay and coupon contracts. Eight of its nine calls report through a ResultCallback; loadVipInfo
 * takes no callback and returns nothing. An order number string links the order context, payment,
 * QR code, sign status and order detail calls.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.contract;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentManager;

import com.ximalaya.ting.android.car.base.LoadCallback;
import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTOrderContext;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTOrderContextWrapper;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidOrderDetailResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPlaceOrderAndMakePaymentResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTProduct;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTSignStatus;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTVipProducts;
import com.ximalaya.ting.android.car.business.module.home.purchase.model.PayQrCode;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;

import java.util.List;

public interface VipContract {

    interface VipView extends RefreshCallback {

        void showProductCount(int matchCouponCount);

        void showVipExpiry(long expireTime, boolean isFree);

        void showQrCode(Bitmap bitmap);

        void showOrderInfo(IOTOrderContext orderContext);

        void showCouponSelected(IOTCouponInfo couponInfo, String couponName, boolean isDoNotUse);

        void showProducts(List<IOTProduct> vipProducts);

        void setSubmitEnabled(boolean b);

        void setLoading(boolean isLoading);

        void hideLoading();
    }

    interface VipModel extends LoadCallback {

        void loadVipInfo();

        void loadVipProducts(ResultCallback<IOTVipProducts> callback);

        /**
         * Creating an order yields a PayQrCode, while loadQrCode returns a plain Bitmap for a pay
         * type and an order number that already exists.
         */
        void createVipOrder(IOTProduct product, IOTCouponInfo couponInfo, ResultCallback<PayQrCode> callback);

        void createOrderContext(String orderNumber, ResultCallback<IOTOrderContextWrapper> callback);

        void placeOrderAndPay(String orderNumber, IOTCouponInfo couponInfo, ResultCallback<IOTPlaceOrderAndMakePaymentResult> callback);

        void loadQrCode(String payType, String orderNumber, ResultCallback<Bitmap> callback);

        /**
         * Sign status here is scoped by pay type, order number and auto-renew channel type,
         * whereas queryAutoRenewStatus takes no arguments at all.
         */
        void querySignStatus(String payType, String orderNumber, String autoRenewChannelType, ResultCallback<IOTSignStatus> callback);

        void queryAutoRenewStatus(ResultCallback<IOTSignStatus> callback);

        void queryOrderDetail(String orderNumber, ResultCallback<IOTPaidOrderDetailResult> callback);
    }

    abstract class VipPresenter extends BaseFragmentPresenter<VipView, VipModel> {

        public abstract void setAutoRenew(boolean isAutoRenew);

        /**
         * The caller supplies the FragmentManager used to show the checkout, so the presenter
         * needs no host of its own.
         */
        public abstract void showCheckout(FragmentManager fragmentManager);

        public abstract void selectProduct(IOTProduct iotProduct);

        public abstract void applyCouponCode(String giftCode);

        /**
         * Returns a boolean here, as in AlbumListContract, while the coupon, pay and VIP purchase
         * contracts declare clearArguments as void.
         */
        public abstract boolean clearArguments();

        public abstract void clearReferences();
    }
}
