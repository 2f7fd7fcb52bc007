/*
 * Implements the VIP purchase model by handing network calls to PaymentApi and rendering payment
 * URLs as QR code bitmaps. createVipOrder places an order for a product once, caches its order
 * number by product item id, and turns that order's detail URL, with any coupon, into a PayQrCode;
 * loadVipInfo empties that cache. QR generation runs on an IO thread, and results come back on the
 * UI thread through AsyncTasks. The remaining methods pass their arguments straight to PaymentApi
 * for product lists, sign status, order context, payment and order detail.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.VipPurchaseContract;
import com.ximalaya.ting.android.car.carbusiness.async.AsyncCallback;
import com.ximalaya.ting.android.car.carbusiness.async.AsyncTasks;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.PaymentApi;
import com.ximalaya.ting.android.car.carbusiness.util.QrCodeUtil;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTOrderContextWrapper;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidOrderDetailResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidOrderResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPlaceOrderAndMakePaymentResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTProduct;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTSignStatus;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTVipProducts;

import java.util.HashMap;
import java.util.Map;

public class PurchaseOrderModel implements VipPurchaseContract.VipPurchaseModel {

    // Order numbers already created, keyed by product item id
    private Map<String, String> orderNoByProduct = new HashMap<>();

    @Override
    public void loadVipProducts(ResultCallback<IOTVipProducts> callback) {
        PaymentApi.getVipProduct(callback);
    }

    @Override
    public void createVipOrder(final IOTProduct product, IOTCouponInfo coupon, final ResultCallback<PayQrCode> callback) {
        // Reuses the cached order, so no second order is created for this product until loadVipInfo
        // empties the cache.
        if (orderNoByProduct.containsKey(product.getProductItemId())) {
            // The coupon only goes into the detail URL, so a cached order can still be shown with
            // a different coupon.
            buildQrCode(orderNoByProduct.get(product.getProductItemId()), coupon, callback);
            return;
        }
        // Charges the introductory price when one is set, otherwise the discounted price; for
        // example, an empty introductory price and a discounted price of 15 sends 15.
        PaymentApi.createXimaOrder(TextUtils.isEmpty(product.getIntroductoryPrice()) ? product.getProductDiscountedPrice() : product.getIntroductoryPrice(),
                product.getProductItemId(), new ResultCallback<IOTPaidOrderResult>() {

            @Override
            public void onError(ErrorResponse error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(IOTPaidOrderResult orderResult) {
                // A null result or a blank order number counts as a failure and nothing is cached,
                // so the next call places a fresh order.
                if (orderResult == null || TextUtils.isEmpty(orderResult.getXimaOrderNo())) {
                    callback.onError(new ErrorResponse(-1, "下单失败"));
                } else  {

                    String orderNo = orderResult.getXimaOrderNo();
                    // Cached before the QR code is built, so a repeated request for this product
                    // reuses the order even while rendering is still in progress.
                    orderNoByProduct.put(product.getProductItemId(), orderNo);

                    buildQrCode(orderNo, coupon, callback);
                }
            }
        });
    }

    @Override
    public void loadVipInfo() {
        // Empties the order cache, so the next createVipOrder places new orders.
        orderNoByProduct.clear();
    }

    /**
     * Builds the URL on the calling thread, renders the bitmap off the UI thread, then hands it
     * back with the order number on the UI thread.
     */
    private void buildQrCode(String orderNo, IOTCouponInfo coupon, final ResultCallback<PayQrCode> callback) {

        // Renders the payment page URL of the order as a QR code
        final String url = PaymentApi.buildOrderDetailUrl(orderNo, coupon);
        AsyncTasks.executeAsync(new AsyncCallback<Bitmap>() {

            @Override
            public Bitmap doInIOThread() {
                // The code is square, with a side equal to the pixel size of the size_160px
                // dimension resource.
                int pixel = ResourceUtil.getDimenPixelSize(R.dimen.size_160px);
                return QrCodeUtil.createQrCode(url, pixel, pixel);
            }

            @Override
            public void doInUIThread(Bitmap qrBitmap) {
                callback.onSuccess(new PayQrCode(qrBitmap, orderNo));
            }
        });
    }

    @Override
    public void queryAutoRenewStatus(ResultCallback<IOTSignStatus> callback) {
        PaymentApi.getSignStatus(callback);
    }

    @Override
    public void loadQrCode(String productId, String productType, ResultCallback<Bitmap> callback) {
        // Renders the same way as buildQrCode, but for a product pay URL, with no order created or
        // cached.
        final String url = PaymentApi.buildProductPayUrl(productId, productType);
        AsyncTasks.executeAsync(new AsyncCallback<Bitmap>() {

            @Override
            public Bitmap doInIOThread() {
                int pixel = ResourceUtil.getDimenPixelSize(R.dimen.size_160px);
                return QrCodeUtil.createQrCode(url, pixel, pixel);
            }

            @Override
            public void doInUIThread(Bitmap qrBitmap) {
                callback.onSuccess(qrBitmap);
            }
        });
    }

    @Override
    public void querySignStatus(String productId, String productType, String userString, ResultCallback<IOTSignStatus> callback) {
        PaymentApi.querySignStatus(productId, productType, userString, callback);
    }

    @Override
    public void placeOrderAndPay(String orderId, IOTCouponInfo couponInfo, ResultCallback<IOTPlaceOrderAndMakePaymentResult> callback) {
        // Passes the fixed value 5 as the first argument, the same value createOrderContext uses,
        // and null as the fourth.
        PaymentApi.placeOrderAndPay(5, orderId, couponInfo, null, callback);
    }

    @Override
    public void createOrderContext(String orderId, ResultCallback<IOTOrderContextWrapper> callback) {
        PaymentApi.createOrderContext(5, orderId, null, callback);
    }

    @Override
    public void queryOrderDetail(String ximaOrderNo, ResultCallback<IOTPaidOrderDetailResult> callback) {
        PaymentApi.getOrderDetail(ximaOrderNo, callback);
    }
}
