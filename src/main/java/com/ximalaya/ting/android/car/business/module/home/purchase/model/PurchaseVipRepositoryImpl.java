/*
 * VIP purchase model. It loads products and sign status through PaymentApi and turns payment URLs
 * into QR bitmaps sized by the size_160px dimension. createVipOrder reuses a cached order number
 * per product item id, and loadVipInfo clears that cache. QR bitmaps are drawn by AsyncTasks in
 * doInIOThread and handed to the callback from doInUIThread.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.VipContract;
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

public class PurchaseVipRepositoryImpl implements VipContract.VipModel {
    /**
     * Maps product item id to order number; an entry is added only after a successful create, so a
     * failed create is tried again on the next call.
     */
    private Map<String, String> orderNoByProductId = new HashMap<>();

    @Override public void loadVipProducts(ResultCallback<IOTVipProducts> callback) {
        PaymentApi.getVipProducts(callback);
    }

    /**
     * product and callback must be non-null, since both are dereferenced without checks.
     */
    @Override public void createVipOrder(IOTProduct product,
                                         IOTCouponInfo iotCouponInfo,
                                         ResultCallback<PayQrCode> callback) {

        // A cached order skips the create request, but the coupon passed now still goes into the
        // QR URL.
        if (orderNoByProductId.containsKey(product.getProductItemId())) {
            loadOrderQr(orderNoByProductId.get(product.getProductItemId()), iotCouponInfo, callback);
            return;
        }

        // Charges the introductory price when getIntroductoryPrice is non-empty, otherwise the
        // discounted price.
        PaymentApi.createPaidOrder(TextUtils.isEmpty(product.getIntroductoryPrice()) ? product
                .getProductDiscountedPrice() : product
                .getIntroductoryPrice(), product.getProductItemId(), new ResultCallback<IOTPaidOrderResult>() {
            @Override public void onError(ErrorResponse errorResponse) {
                callback.onError(errorResponse);
            }

            @Override public void onSuccess(IOTPaidOrderResult result) {
                // A null result or an empty order number is reported as error code -1 instead of
                // success.
                if (result == null || TextUtils.isEmpty(result.getXimaOrderNo())) {
                    callback.onError(new ErrorResponse(-1, "下单失败"));
                    return;
                }
                final String orderNo = result.getXimaOrderNo();
                // Cached before the QR is requested, so later calls for this product reuse this
                // order number.
                orderNoByProductId.put(product.getProductItemId(), orderNo);
                loadOrderQr(orderNo, iotCouponInfo, callback);
            }
        });
    }

    /**
     * Only empties the order cache, so the next createVipOrder places a new order for each
     * product.
     */
    @Override public void loadVipInfo() {
        orderNoByProductId.clear();
    }

    /**
     * Builds the order-detail URL on the calling thread, then renders it off the UI thread; the
     * PayQrCode pairs the bitmap with the order number passed in as descriptor.
     */
    private void loadOrderQr(String descriptor,
                             IOTCouponInfo iotCouponInfo,
                             ResultCallback<PayQrCode> callback) {
        final String url = PaymentApi.buildOrderDetailUrl(descriptor, iotCouponInfo);
        AsyncTasks.executeAsync(new AsyncCallback() {
            @Override public Object doInIOThread() {
                return createQrBitmap();
            }

            @Override public void doInUIThread(Object result) {
                deliver(((Bitmap) result));
            }

            public Bitmap createQrBitmap() {
                return QrCodeUtil.createQrCode(url, ResourceUtil
                                .getDimenPixelSize(R.dimen.size_160px),
                        ResourceUtil
                                .getDimenPixelSize(R.dimen.size_160px));
            }

            public void deliver(Bitmap bitmap) {
                callback.onSuccess(new PayQrCode(bitmap, descriptor));
            }
        });

    }

    /**
     * Hands the caller's callback straight to PaymentApi, with no null guard or result mapping, as
     * do querySignStatus and queryOrderDetail.
     */
    @Override public void queryAutoRenewStatus(ResultCallback<IOTSignStatus> callback) {
        PaymentApi.getSignStatus(callback);
    }

    /**
     * Same QR pipeline as loadOrderQr, but for a product pay URL built from uid and coupon batch
     * id; the callback gets the bare bitmap, and onError is never called here.
     */
    @Override public void loadQrCode(String uid, String couponBatchId, ResultCallback<Bitmap> callback) {
        final String url = PaymentApi.buildProductPayUrl(uid, couponBatchId);
        AsyncTasks.executeAsync(new AsyncCallback() {
            @Override public Object doInIOThread() {
                return createQrBitmap();
            }

            @Override public void doInUIThread(Object result) {
                deliver(((Bitmap) result));
            }

            public Bitmap createQrBitmap() {
                return QrCodeUtil.createQrCode(url, ResourceUtil
                                .getDimenPixelSize(R.dimen.size_160px),
                        ResourceUtil
                                .getDimenPixelSize(R.dimen.size_160px));
            }

            public void deliver(Bitmap bitmap) {
                callback.onSuccess(bitmap);
            }
        });
    }

    @Override public void querySignStatus(String uid,
                                          String appName,
                                          String platform,
                                          ResultCallback<IOTSignStatus> callback) {
        PaymentApi.querySignStatus(uid, appName, platform, callback);
    }

    @Override
    public void placeOrderAndPay(String orderId,
                                 IOTCouponInfo coupon,
                                 ResultCallback<IOTPlaceOrderAndMakePaymentResult> callback) {
        // Payment type is fixed at 5 and no VIP info is sent, whereas the order repository takes
        // the type from its caller.
        PaymentApi.placeOrderAndPay(5, orderId, coupon, null, callback);
    }

    @Override public void createOrderContext(String orderId,
                                              ResultCallback<IOTOrderContextWrapper> callback) {
        // Uses the same fixed payment type 5, with no coupon.
        PaymentApi.createOrderContext(5, orderId, null, callback);
    }

    @Override public void queryOrderDetail(String orderId, ResultCallback<IOTPaidOrderDetailResult> callback) {
        PaymentApi.getPaidOrderDetail(orderId, callback);
    }
}
