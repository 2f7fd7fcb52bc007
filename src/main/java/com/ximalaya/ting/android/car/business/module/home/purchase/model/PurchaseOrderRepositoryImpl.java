/*
 * Order and payment model for paid content. Each method forwards its arguments to PaymentApi or
 * AlbumApi and relays the result or error unchanged to the caller's callback. Nothing is cached
 * and no state is shared between calls, so call order is left to the caller. When the callback
 * check fails, the response is silently dropped.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.model;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.common.repository.ContentRepositoryImpl;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.PayContract;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.AlbumApi;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.PaymentApi;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTOrderContextWrapper;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidCalculateResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidOrderDetailResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidOrderResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPlaceOrderAndMakePaymentResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPrepareVipInfo;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;

public class PurchaseOrderRepositoryImpl extends ContentRepositoryImpl implements
        PayContract.PayModel {

    /**
     * Asks PaymentApi for an order context for this payment type and order id, with an optional
     * coupon; the wrapper is relayed unmodified.
     */
    @Override public void createOrder(int paymentType,
                                      String orderId,
                                      IOTCouponInfo selectedCoupon,
                                      ResultCallback<IOTOrderContextWrapper> callback) {

        PaymentApi.createOrderContext(paymentType, orderId, selectedCoupon, new ResultCallback<IOTOrderContextWrapper>() {
            @Override public void onSuccess(IOTOrderContextWrapper iotOrderContextWrapper) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onSuccess(iotOrderContextWrapper);
                }
            }

            @Override public void onError(ErrorResponse errorResponse) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onError(errorResponse);
                }
            }
        });
    }

    /**
     * Synchronous, with no network call: the pay URL built from order number, coupon and VIP info
     * reaches onSuccess before this method returns, and onError is never called here.
     */
    @Override public void requestPaymentToken(String orderNo,
                                              IOTCouponInfo selectedCoupon,
                                              IOTPrepareVipInfo prepareVipInfo,
                                              ResultCallback<String> callback) {
        if (EmptyUtil.isNotEmpty(callback)) {
            callback.onSuccess(PaymentApi.buildOrderPayUrl(orderNo, selectedCoupon, prepareVipInfo));
        }
    }

    /**
     * Places and pays the order in a single PaymentApi request, passing the coupon and VIP info
     * through untouched.
     */
    @Override public void placeOrderAndPay(int paymentType,
                                           String orderId,
                                           IOTCouponInfo selectedCoupon,
                                           IOTPrepareVipInfo prepareVipInfo,
                                           ResultCallback<IOTPlaceOrderAndMakePaymentResult> callback) {
        PaymentApi.placeOrderAndPay(paymentType, orderId, selectedCoupon,
                prepareVipInfo, new ResultCallback<IOTPlaceOrderAndMakePaymentResult>() {

                    @Override public void onSuccess(IOTPlaceOrderAndMakePaymentResult iotPaidOrderResult) {
                        if (EmptyUtil.isNotEmpty(callback)) {
                            callback.onSuccess(iotPaidOrderResult);
                        }
                    }

                    @Override public void onError(ErrorResponse errorResponse) {
                        if (EmptyUtil.isNotEmpty(callback)) {
                            callback.onError(errorResponse);
                        }
                    }
                });
    }

    /**
     * Fetches detail for one order number and relays it as is; an error is passed on, not retried.
     */
    @Override public void loadOrderDetail(String orderNo,
                                          ResultCallback<IOTPaidOrderDetailResult> callback) {
        PaymentApi.getPaidOrderDetail(orderNo, new ResultCallback<IOTPaidOrderDetailResult>() {
            @Override public void onSuccess(IOTPaidOrderDetailResult iotOrderDetailResult) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onSuccess(iotOrderDetailResult);
                }
            }

            @Override public void onError(ErrorResponse errorResponse) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onError(errorResponse);
                }
            }
        });
    }

    /**
     * Loads album metadata by id through AlbumApi; a plain null check guards the callback, so only
     * a null callback drops the reply.
     */
    @Override public void loadAlbum(long albumId, final ResultCallback<IOTAlbumFull> callback) {
        AlbumApi.getAlbum(albumId, new ResultCallback<IOTAlbumFull>() {
            @Override public void onSuccess(IOTAlbumFull album) {
                if (callback != null) {
                    callback.onSuccess(album);
                }
            }

            @Override public void onError(ErrorResponse errorResponse) {
                if (callback != null) {
                    callback.onError(errorResponse);
                }
            }
        });
    }

    /**
     * Creates a paid order for albumId at the given amount; both are strings passed on without
     * parsing or validation here.
     */
    @Override public void payOrder(int paymentType,
                                   String albumId,
                                   String amount,
                                   IOTCouponInfo selectedCoupon,
                                   final ResultCallback<IOTPaidOrderResult> callback) {
        PaymentApi.createPaidOrderWithPrice(paymentType, albumId, amount,
                selectedCoupon,
                new ResultCallback<IOTPaidOrderResult>() {

                    @Override public void onSuccess(IOTPaidOrderResult iotPaidOrderResult) {
                        if (null != callback) {
                            callback.onSuccess(iotPaidOrderResult);
                        }
                    }

                    @Override public void onError(ErrorResponse errorResponse) {
                        if (null != callback) {
                            callback.onError(errorResponse);
                        }
                    }
                });
    }

    /**
     * The payable amount is computed by PaymentApi.calculatePaidAmount from the original price,
     * coupon id and VIP info; no price arithmetic happens locally.
     */
    @Override public void calculatePrice(float originalPrice,
                                         Long coupnId,
                                         IOTPrepareVipInfo prepareVipInfo,
                                         final ResultCallback<IOTPaidCalculateResult> callback) {

        PaymentApi.calculatePaidAmount(originalPrice,
                coupnId, prepareVipInfo, new ResultCallback<IOTPaidCalculateResult>() {

                    @Override
                    public void onSuccess(IOTPaidCalculateResult iotPaidCalculateResult) {
                        if (null != callback) {
                            callback.onSuccess(iotPaidCalculateResult);
                        }
                    }

                    @Override public void onError(ErrorResponse errorResponse) {
                        if (null != callback) {
                            callback.onError(errorResponse);
                        }
                    }
                });
    }

}
