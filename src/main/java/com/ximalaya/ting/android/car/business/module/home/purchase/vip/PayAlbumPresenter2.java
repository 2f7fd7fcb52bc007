/*
 * Runs the album purchase screen. loadData checks login, then chains album info, the no-password
 * sign status and an order context, optionally recalculates the price with the optimal coupon or
 * VIP info, and ends in showPayView. showPayView renders the current payMode: 0 shows a QR code
 * for a created order, 1 shows the balance, and 2 uses no-password payment. Two 3-second RxJava
 * interval polls share the presenter's fields. One watches the sign status and starts a
 * no-password payment right after signing. The other queries orderNo until the order is paid, then
 * subscribes the album and notifies pay listeners. setArguments must run before loadData, and
 * onDestroy disposes both polls.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.vip;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.module.home.purchase.PayDialogFragment;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.CouponContract;
import com.ximalaya.ting.android.car.carbusiness.async.AsyncCallback;
import com.ximalaya.ting.android.car.carbusiness.async.AsyncTasks;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectApi;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayListenerRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginStateObserver;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.AlbumApi;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.PaymentApi;
import com.ximalaya.ting.android.car.carbusiness.util.QrCodeUtil;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTNoPasswordPaySignStatus;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTOrderContextWrapper;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTOrderItem;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidCalculateResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidOrderDetailResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidOrderResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPlaceOrderAndMakePaymentResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.xmtrace.XmTraceLogUtil;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.model.PostResponse;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * 专辑购买页面presenter
 * 同时包含展示优惠券列表功能
 */
public class PayAlbumPresenter2 extends CouponContract.CouponPresenter {

    /**
     * Filled from the argument bundle. payType 1 buys the whole album and payType 2 buys the
     * tracks in trackIds.
     */
    private long albumId;
    private String trackIds;
    private int payType;

    /**
     * Both are set in loadData from the album and payType and are passed to every order and
     * payment call. priceTypeId 1 or 4 makes placeOrder price by the first order item's unit
     * price.
     */
    private int priceTypeId;
    private String goodsId;
    /**
     * Set by cancelSelection (0), showCouponList (1) and confirmSelection (2). It decides what
     * showPayView renders, whether a new QR order sets orderNo, and whether the sign poll
     * re-renders.
     */
    private int payMode = 2;//0：扫码下单支付，1：余额支付，2：免密支付
    /* 专辑基本信息 */
    private IOTAlbumFull album;
    //支付状态轮询相关
    private Disposable orderPollDisposable;
    /**
     * Kept so a restart or onDestroy can dispose the running sign-status interval.
     */
    private Disposable signPollDisposable;
    /**
     * Cached QR-mode order. placeOrder reuses it while isExpire() is false instead of creating a
     * new order.
     */
    private IOTPaidOrderResult paidOrderResult;
    /**
     * Order number the order poll queries. While it is null or empty, each tick returns without a
     * request. It is set from QR orders in mode 0 or from the two place-and-pay calls.
     */
    private String orderNo;
    /**
     * A Handler built without a Looper binds to the thread creating the presenter. It is used to
     * get back from the sleeping thread and to delay the jump after payment.
     */
    private Handler handler = new Handler();
    /**
     * Flipped by clearReferences and passed to showCouponItems. loadData resets it to false.
     */
    private boolean useVip = false;
    /**
     * True once the order context carries coupon info. showAlbumInfo and clearReferences then show
     * coupon items instead of showLoading4.
     */
    private boolean hasCoupons = false;
    /**
     * Only "y" counts as signed. The poll treats a change from "n" to "y" as a fresh signing, so
     * the initial "n" matters.
     */
    private String signStatus = "n";

    /**
     * True for about one second after the poll sees a fresh signing. During that time
     * confirmSelection shows the signed message instead of enabling or disabling submit.
     */
    private boolean justSigned;//刚刚签约

    /**
     * Null until createOrderContext succeeds. The poll, queryAlbumCoupons and selectCoupon check
     * for null, but the price, order and balance methods dereference it, so they need the context
     * to be loaded first.
     */
    IOTOrderContextWrapper orderWrapper;
    /**
     * Changes only when a price calculation succeeds. selectCoupon compares it by reference to
     * toggle a coupon off.
     */
    private IOTCouponInfo selectedCoupon;

    private LoginService userModule = ModuleRegistry.get(LoginService.class);
    private AlbumCollectApi collectAlbumModule = ModuleRegistry.get(AlbumCollectApi.class);

    /**
     * Returns createView(), which in this class returns null.
     */
    @Override
    public CouponContract.CouponModel createModel() {
        return createView();
    }

    /**
     * A login fired through this listener reloads the whole screen. onDestroy removes the listener
     * again.
     */
    @Override
    public void onLazyCreate() {
        super.onLazyCreate();
        userModule.addLoginListener(loginListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        userModule.removeLoginListener(loginListener);
        // Disposing stops further interval ticks, so no status requests keep running after the
        // presenter is destroyed.
        if (orderPollDisposable != null) {
            orderPollDisposable.dispose();
            orderPollDisposable = null;
        }
        if (signPollDisposable != null) {
            signPollDisposable.dispose();
            signPollDisposable = null;
        }
    }

    /**
     * Any login reruns loadData, which resets the coupon and VIP flags and restarts sign polling.
     */
    private LoginStateObserver loginListener = new LoginStateObserver() {
        @Override
        public void onLogin(LoginInfoModel loginInfoModel) {
            loadData();
        }
    };

    /**
     * A null bundle leaves the fields at their previous values, initially 0 and null.
     */
    @Override
    public void setArguments(Bundle arg) {
        super.setArguments(arg);
        if (arg == null) {
            return;
        }
        albumId = arg.getLong("bundle_key_album_id");
        trackIds = arg.getString("bundle_key_track_ids");
        payType = arg.getInt("bundle_key_pay_type");
    }

    /**
     * Calls run strictly in sequence (album, sign status, order context, optional price
     * calculation), because each step needs fields set by the one before. Every failure ends in
     * showNetError.
     */
    @Override
    public void loadData() {
        if (!userModule.isLogin()) {
            getView().showNoLogin();
            return;
        }
        // Reset so a reload after login starts without coupon items and with VIP toggled off.
        hasCoupons = false;
        useVip = false;
        getView().showLoading();
        // Started before the album loads. The first tick comes after 3 seconds, and the poll runs
        // until onDestroy or a restart.
        startSignStatusPolling();

        AlbumApi.getAlbumInfo(albumId, new ResultCallback<IOTAlbumFull>() {

            @Override
            public void onSuccess(IOTAlbumFull iotAlbumFull) {
                // The view can be detached before the response arrives. Each callback then returns
                // without touching it.
                if (getView() == null) {
                    return;
                }
                if (iotAlbumFull == null) {
                    ToastUtils.showToast("获取专辑信息失败，获取为空！请重试");
                    Log.i("PayAlbumPresenter", "PayAlbumSubFragmentPresenter,onDataSuccess: albuminfo == null !!");
                    getView().showNetError();
                    return;
                }
                album = iotAlbumFull;
                // Any payType other than 1 or 2 leaves priceTypeId and goodsId unchanged. For
                // example, payType 1 with albumId 123 gives goodsId "123".
                switch (payType) {
                    /* 1:整张专辑购买,2:声音购买 */
                    case 1:
                        if (album.isOnlySupportOneSeriesBuy()) {//线性剧
                            priceTypeId = 4;
                        } else {
                            priceTypeId = album.getPriceTypeId();
                        }
                        goodsId = String.valueOf(albumId);
                        break;
                    case 2:
                        priceTypeId = album.getPriceTypeId();
                        goodsId = trackIds;
                        break;
                }
                // Requested only after the album so that priceTypeId and goodsId are ready for
                // loadPrePayInfo3.
                PaymentApi.getNoPasswordSignStatus(new ResultCallback<IOTNoPasswordPaySignStatus>() {

                    @Override
                    public void onSuccess(IOTNoPasswordPaySignStatus iotNoPasswordPaySignStatus) {
                        if (getView() == null) {
                            return;
                        }
                        if (iotNoPasswordPaySignStatus == null) {
                            ToastUtils.showToast("获取免密支付状态失败，获取为空！请重试");
                            Log.i("PayAlbumPresenter", "PayAlbumSubFragmentPresenter,getNoPasswordPaySignStatus onDataSuccess: signStatus == null !!");
                            getView().showNetError();
                            return;
                        }
                        // Stored before the order context loads so that confirmSelection, run from
                        // showPayView, can enable or disable submit.
                        signStatus = iotNoPasswordPaySignStatus.isSigned;
                        loadPrePayInfo3();
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        if (getView() == null) {
                            return;
                        }
                        getView().showNetError();
                        ToastUtils.showToast("获取免密支付状态失败，请检查网络是否正常");
                        Log.i("PayAlbumPresenter", "PayAlbumSubFragmentPresenter,getNoPasswordPaySignStatus onDataError: " + errorResponse.describe());
                    }
                });
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (getView() == null) {
                    return;
                }
                getView().showNetError();
                ToastUtils.showToast("获取该专辑信息失败，请检查网络是否正常");
                Log.i("PayAlbumPresenter", "PayAlbumSubFragmentPresenter,getAlbumInfo onDataError: " + errorResponse.describe());
            }
        });
    }

    /**
     * Builds the order context with no coupon id. With coupon info, the first coupon marked
     * optimal is priced and showPayView comes from that calculation. With no optimal coupon, it
     * shows directly with no coupon. The VIP calculation runs only when there is no coupon info at
     * all. For example, coupons [A, B] with only B optimal lead to calculateCouponPrice(false, B).
     */
    private void loadPrePayInfo3() {
        PaymentApi.createOrderContext(priceTypeId, goodsId, null, new ResultCallback<IOTOrderContextWrapper>() {

            @Override
            public void onSuccess(IOTOrderContextWrapper iotOrderContextWrapper) {
                if (getView() == null) {
                    return;
                }
                if (iotOrderContextWrapper == null) {
                    ToastUtils.showToast("获取预支付信息失败，获取为空！请重试");
                    Log.i("PayAlbumPresenter", "PayAlbumSubFragmentPresenter,loadPrePayInfo( onDataSuccess: prepayinfo == null !!");
                    getView().showNetError();
                    return;
                }

                if (iotOrderContextWrapper.getOrderContext() == null) {
                    ToastUtils.showToast("获取预支付的订单信息失败，获取为空！请重试");
                    Log.i("PayAlbumPresenter", "PayAlbumSubFragmentPresenter,loadPrePayInfo( onDataSuccess: prepayinfo.ordercontext == null !");
                    getView().showNetError();
                    return;
                }
                orderWrapper = iotOrderContextWrapper;
                if (orderWrapper.getOrderContext().getCouponInfo() != null){
                    hasCoupons = true;
                    for (IOTCouponInfo couponInfo : orderWrapper.getOrderContext().getCouponInfo().getPromoCodeList()) {
                        if(couponInfo.isOptimal()){
                            calculateCouponPrice(false, couponInfo);
                            return;
                        }
                    }
                }else if(orderWrapper.getOrderContext().getVipInfo() != null){
                    calculateCouponPrice(false, null);
                    return;
                }
                showPayView();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (getView() == null) {
                    return;
                }
                getView().showNetError();
                ToastUtils.showToast("获取预支付信息失败，请重试！");
                Log.i("PayAlbumPresenter", "PayAlbumSubFragmentPresenter,loadPrePayInfo( onDataError: " + errorResponse.describe());
            }
        });
    }

    /**
     * Sends the order's total amount, the coupon id or null, and the VIP info. On success the
     * result is applied to the stored order context through changeIotOrderContext, and only then
     * is the coupon recorded. On any failure the previous selectedCoupon stays. Every path that
     * still has a view ends in showPayView, which restarts order polling.
     */
    private void calculateCouponPrice(boolean showLoading, IOTCouponInfo couponInfo) {
        PaymentApi.calculatePaidAmount(orderWrapper.getOrderContext().getTotalAmount(),
                couponInfo == null ? null : couponInfo.getCouponId(),
                orderWrapper.getOrderContext().getVipInfo(),
                new ResultCallback<IOTPaidCalculateResult>() {
                    @Override
                    public void onSuccess(IOTPaidCalculateResult iotPaidCalculateResult) {
                        if (getView() == null) {
                            return;
                        }
                        if (iotPaidCalculateResult == null) {
                            Log.i("PayAlbumPresenter", "PayAlbumSubFragmentPresenter,calculateCouponPrice onDataSuccess: getCalculateResult == null");
                            ToastUtils.showToast("获取优惠券对应的价格失败");
                            // showLoading is true only for user taps from selectCoupon. Those
                            // calls also flip useVip through clearReferences.
                            if (showLoading) {
                                clearReferences();
                            }
                            showPayView();
                            return;
                        }
                        iotPaidCalculateResult.changeIotOrderContext(orderWrapper.getOrderContext());
                        selectedCoupon = couponInfo;
                        if (showLoading) {
                            clearReferences();
                        }
                        showPayView();
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        if (getView() == null) {
                            return;
                        }
                        Log.i("PayAlbumPresenter", "PayAlbumSubFragmentPresenter,calculateCouponPrice onDataError: " + errorResponse.describe());
                        ToastUtils.showToast("获取优惠券对应的价格失败");
                        if (showLoading) {
                            clearReferences();
                        }
                        showPayView();
                    }
                });
    }

    /**
     * Re-running the current payMode's handler makes every recalculation redraw that mode with the
     * new price.
     */
    private void showPayView() {
        getView().showNormalContent();
        showAlbumInfo();
        switch (payMode) {
            case 0:
                cancelSelection();
                break;
            case 1:
                showCouponList();
                break;
            case 2:
                confirmSelection();
                break;
            default:
                break;
        }
        startOrderStatusPolling();
    }

    private boolean isNoPasswordSigned() {
        return TextUtils.equals(signStatus, "y");
    }

    /**
     * The discount is total minus pay amount, rounded to two decimals. For example, total "30.00"
     * and pay "25.50" give Math.round(450.0)/100 = 4.5, so the tip reads "券后价（-4.5元）". A coupon
     * takes precedence over VIP, and with neither the discount stays null and no discount is
     * shown.
     */
    private void showPriceInfo() {
        String tip = "购买专辑，畅快收听";
        String discUP = orderWrapper.getOrderContext().getPayAmountStr();
        String discDOWN = null;
        if (selectedCoupon != null) {
            tip = "券后价";
            discDOWN = "" + Math.round((Float.valueOf(orderWrapper.getOrderContext().getTotalAmountStr()) - Float.valueOf(discUP)) * 100f) / 100f;
        } else if (orderWrapper.getOrderContext().getVipInfo() != null && orderWrapper.getOrderContext().getVipInfo().isUseVip()) {
            tip = "VIP尊享价";
            discDOWN = "" + Math.round((Float.valueOf(orderWrapper.getOrderContext().getTotalAmountStr()) - Float.valueOf(discUP)) * 100f) / 100f;
        }
        if (TextUtils.isEmpty(discDOWN)) {
            getView().showCouponResult(tip, "￥" + discUP);
        } else {
            getView().showCouponResult(tip + "（-" + discDOWN + "元）", "￥" + discUP);
        }
        loadQrCode();
        // Landscape folds the discount into the tip text. Portrait passes it as a separate third
        // argument.
        if (ScreenUtil.isLandscape()) {
            if (TextUtils.isEmpty(discDOWN)) {
                getView().showExpireInfo(tip, "￥" + discUP, null);
            } else {
                getView().showExpireInfo(tip + "（-" + discDOWN + "元）", "￥" + discUP, null);
            }
        } else {
            if (!TextUtils.isEmpty(discDOWN)) {
                getView().showExpireInfo(tip, "￥" + discUP, "（-" + discDOWN + "元）");
            } else {
                getView().showExpireInfo(tip, "￥" + discUP, null);
            }
        }
    }

    /**
     * Shows the same tip and price as showPriceInfo, with the discount already wrapped in
     * brackets. It then reuses an unexpired cached order or requests a new one.
     */
    private void placeOrder() {
        String tip = "购买专辑，畅快收听";
        String discUP = orderWrapper.getOrderContext().getPayAmountStr();
        String discDOWN = null;
        if (selectedCoupon != null) {
            tip = "券后价";
            discDOWN = "" + Math.round((Float.valueOf(orderWrapper.getOrderContext().getTotalAmountStr()) - Float.valueOf(discUP)) * 100f) / 100f;
        } else if (orderWrapper.getOrderContext().getVipInfo() != null && orderWrapper.getOrderContext().getVipInfo().isUseVip()) {
            tip = "VIP尊享价";
            discDOWN = "" + Math.round((Float.valueOf(orderWrapper.getOrderContext().getTotalAmountStr()) - Float.valueOf(discUP)) * 100f) / 100f;
        }
        if (!TextUtils.isEmpty(discDOWN)) {
            discDOWN = "（-" + discDOWN + "元）";
        }
        getView().showCouponInfo(tip, "￥" + discUP, discDOWN);
        if (paidOrderResult != null && !paidOrderResult.isExpire()) {
            showOrderQrCode();
            return;
        }

        String price;
        // For example, priceTypeId 4 sends the first order item's unit price, while priceTypeId 2
        // sends String.valueOf(totalAmount).
        if (priceTypeId == 1 || priceTypeId == 4) {
            price = ((IOTOrderItem) orderWrapper.getOrderContext().getOrderItemList().get(0)).getUnitPrice();
        } else {
            price = String.valueOf(orderWrapper.getOrderContext().getTotalAmount());
        }

        getView().hideLoading();
        // Cleared before the request, so callers that read paidOrderResult right after this call
        // see null until the response arrives.
        paidOrderResult = null;
        PaymentApi.createPaidOrderWithPrice(priceTypeId, goodsId, price, selectedCoupon, new ResultCallback<IOTPaidOrderResult>() {
            @Override
            public void onSuccess(IOTPaidOrderResult iotPaidOrderResult) {
                if (getView() == null) {
                    return;
                }
                getView().hideProgressDialog();
                if (iotPaidOrderResult == null) {
                    ToastUtils.showToast("获取订单号失败，请重试！");
                    getView().showEmpty();
                    return;
                }

                XmTraceLogUtil.logWithParams(17542, "order", new HashMap<String, String>() {
                    {
                        put("goodId", String.valueOf(albumId));
                        put("orderId", String.valueOf(iotPaidOrderResult.getXimaOrderNo()));
                        put("goodsType", "专辑");
                    }
                });
                paidOrderResult = iotPaidOrderResult;
                // Only QR mode hands the new number to the order poll. Other modes get orderNo
                // from the place-and-pay calls.
                if (payMode == 0) {
                    orderNo = paidOrderResult.getXimaOrderNo();
                }
                // Stamped with the local receive time.
                paidOrderResult.setCreateTime(System.currentTimeMillis());
                showOrderQrCode();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (getView() == null) {
                    return;
                }
                ToastUtils.showToast("获取订单号失败，请重试！");
                getView().hideProgressDialog();
                getView().showEmpty();
                Log.i("PayAlbumPresenter", "PayAlbumSubFragmentPresenter,getPlaceOrder onDataError: " + errorResponse.describe());
            }
        });
    }

    /**
     * Encodes PaymentApi.buildPaymentPageUrl() as a 500x500 QR bitmap on the IO thread and shows
     * it through showIcon on the UI thread. A null bitmap or a detached view is skipped.
     */
    private void loadQrCode() {
        AsyncTasks.execute(new AsyncCallback<Bitmap>() {
            @Override
            public Bitmap doInIOThread() {
                return buildQrBitmap();
            }

            @Override
            public void doInUIThread(Bitmap bitmap) {
                showQrBitmap(bitmap);
            }

            public Bitmap buildQrBitmap() {
                return QrCodeUtil.createQrCode(PaymentApi.buildPaymentPageUrl(), 500, 500);
            }

            public void showQrBitmap(Bitmap bitmap) {
                if (bitmap == null || getView() == null) {
                    return;
                }
                getView().hideProgressDialog();
                getView().showIcon(bitmap);
            }
        });
    }

    /**
     * Disposes any previous interval first, so at most one sign poll subscription is tracked.
     * Ticks run every 3000 ms, and an error resubscribes by calling this method again.
     */
    private void startSignStatusPolling() {
        if (signPollDisposable != null) {
            signPollDisposable.dispose();
        }
        Observable.interval(3 * 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        signPollDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        pollSignStatus(aLong);
                    }

                    @Override
                    public void onError(Throwable e) {
                        startSignStatusPolling();
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Request errors and null results are ignored, so the next tick simply tries
                    // again.
                    public void pollSignStatus(Long aLong) {
                        PaymentApi.getNoPasswordSignStatus(new ResultCallback<IOTNoPasswordPaySignStatus>() {

                            @Override
                            public void onSuccess(IOTNoPasswordPaySignStatus iotNoPasswordPaySignStatus) {
                                if (getView() == null) {
                                    return;
                                }
                                if (iotNoPasswordPaySignStatus == null) {
                                    return;
                                }
                                String isSigned = iotNoPasswordPaySignStatus.isSigned;
                                // On a fresh signing, a background thread waits 1 second, clears
                                // justSigned, and posts to the handler. In mode 2 that redraws,
                                // and in any mode queryAlbumCoupons is called to start the
                                // no-password payment.
                                if (TextUtils.equals(signStatus, "n") && TextUtils.equals(isSigned, "y")) {//签约成功
                                    justSigned = true;
                                    new Thread(new Runnable() {

                                        @Override
                                        public void run() {
                                            SystemClock.sleep(1000);
                                            justSigned = false;
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (payMode == 2 && orderWrapper != null) {
                                                        confirmSelection();
                                                    }
                                                    queryAlbumCoupons();
                                                }
                                            });
                                        }
                                    }).start();
                                }
                                // Runs on every tick in mode 2, so the price view and payment-page
                                // QR code are rebuilt every 3 seconds. On the signing tick
                                // justSigned is still true here.
                                if (payMode == 2 && orderWrapper != null) {
                                    confirmSelection();
                                }
                                // Updated last so the transition check above compares against the
                                // previous tick's value.
                                signStatus = isSigned;
                            }

                            @Override
                            public void onError(ErrorResponse errorResponse) {
                            }
                        });
                    }
                });
    }

    /**
     * Needs paidOrderResult to be set. It encodes the order pay URL built from the order number,
     * the selected coupon and the VIP info, then shows it through showBanner.
     */
    private void showOrderQrCode() {
        AsyncTasks.execute(new AsyncCallback<Bitmap>() {
            @Override
            public Bitmap doInIOThread() {
                return buildOrderQrBitmap();
            }

            @Override
            public void doInUIThread(Bitmap bitmap) {
                showOrderQrBitmap(bitmap);
            }

            public Bitmap buildOrderQrBitmap() {
                return QrCodeUtil.createQrCode(PaymentApi.buildOrderPayUrl(
                        paidOrderResult.getXimaOrderNo(),
                        selectedCoupon,
                        orderWrapper.getOrderContext().getVipInfo()), 500, 500);
            }

            public void showOrderQrBitmap(Bitmap bitmap) {
                if (bitmap == null || getView() == null) {
                    return;
                }
                getView().hideProgressDialog();
                getView().showBanner(bitmap);
            }
        });
    }

    /**
     * Same pattern as the sign poll. Each call from showPayView disposes the previous interval and
     * starts a new one.
     */
    private void startOrderStatusPolling() {
        if (orderPollDisposable != null) {
            orderPollDisposable.dispose();
        }
        Observable.interval(3 * 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        orderPollDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        pollOrderStatus(aLong);
                    }

                    @Override
                    public void onError(Throwable e) {
                        startOrderStatusPolling();
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void pollOrderStatus(Long aLong) {
                        if (TextUtils.isEmpty(orderNo)) {
                            return;
                        }
                        PaymentApi.getPaidOrderDetail(orderNo, new ResultCallback<IOTPaidOrderDetailResult>() {

                            @Override
                            public void onSuccess(IOTPaidOrderDetailResult iotPaidOrderDetailResult) {
                                Log.d("abc456", "getOrderPayStatus->" + orderNo);
                                if (getView() == null) {
                                    return;
                                }
                                if (EmptyUtil.isEmpty2(iotPaidOrderDetailResult)) {
                                    return;
                                }
                                // Disposing stops this subscription's ticks, so onPaySuccess is
                                // reached once for it.
                                if (iotPaidOrderDetailResult.isPaid()) {
                                    if (orderPollDisposable != null) {
                                        orderPollDisposable.dispose();
                                    }
                                    Log.d("abc456", "getOrderPayStatus->" + orderNo + " 订单支付成功");
                                    onPaySuccess();
                                } else if (iotPaidOrderDetailResult.isCancelled()) {
                                    Log.d("abc456", "getOrderPayStatus->" + orderNo + " 订单被取消");
                                    // The cancelled order is dropped so placeOrder creates a new
                                    // one, whose number then replaces orderNo in QR mode.
                                    if (payMode == 0) {
                                        paidOrderResult = null;
                                        placeOrder();
                                    }
                                }
                            }

                            @Override
                            public void onError(ErrorResponse errorResponse) {
                                Log.i("abc456", "PayAlbumSubFragmentPresenter,getOrderPayStatus onDataError: " + errorResponse.describe());
                            }
                        });
                    }
                });
    }

    /**
     * Needs album to be loaded. Whether the subscribe call succeeds or fails, the dialog is closed
     * and the success jump runs.
     */
    private void onPaySuccess() {

        XmTraceLogUtil.logWithParams(17544, "order", new HashMap<String, String>() {
            {
                put("goodId", String.valueOf(albumId));
                put("orderId", String.valueOf(orderNo));
                put("goodsType", "专辑");
            }
        });

        if (album.isIsSubscribe()) {
            getView().hideProgressDialog();
            showPaySuccessAndJump();
        } else {
            collectAlbumModule.subscribe(albumId, new SoftDataCallback<PostResponse>() {
                @Override
                public void onSuccess(PostResponse postResponse) {
                    if (getView() == null) {
                        return;
                    }
                    getView().hideProgressDialog();
                    showPaySuccessAndJump();
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    if (getView() == null) {
                        return;
                    }
                    getView().hideProgressDialog();
                    showPaySuccessAndJump();
                }
            }.attachPresenter(this).createCallback());
        }
    }

    /**
     * After 3000 ms it posts a successful pay state and notifies pay listeners with albumId.
     */
    private void showPaySuccessAndJump() {
        getView().showUsage("支付成功！\n正在跳转页面");
        getView().showSubmitSuccess();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PayDialogFragment.postPayState(true);
                ModuleRegistry.get(PayListenerRegistry.class).onPayAlbum(albumId);
            }
        }, 3000);
    }

    /**
     * isExceedPrice is true only when the balance is strictly greater than the pay amount, and
     * false when the balance is null. For example, balance "10" with pay "10" gives false.
     */
    private void showBalance() {
        boolean isExceedPrice = false;
        if (orderWrapper.getOrderContext().getXiBalanceAmount() != null) {
            isExceedPrice = Float.valueOf(orderWrapper.getOrderContext().getXiBalanceAmount())
                    > Float.valueOf(orderWrapper.getOrderContext().getPayAmountStr());
        }
        getView().setCouponChecked("￥" + orderWrapper.getOrderContext().getPayAmountStr(), isExceedPrice);
    }

    /**
     * Fills the view's slots: the title through showTip, the track count through showDiscount, and
     * the middle cover URL (or "" when missing) through showTitle.
     */
    private void showAlbumInfo() {
        getView().showTip(album.getTitle());
        getView().showDiscount(album.getIncludeTrackCount());

        if (album.getCover() != null && album.getCover().getMiddle() != null) {
            getView().showTitle(album.getCover().getMiddle().getUrl());
        } else {
            getView().showTitle("");
        }
        if (hasCoupons){
            getView().showCouponItems(orderWrapper.getOrderContext().getCouponInfo().getPromoCodeList(), selectedCoupon, useVip);
        }else{
            getView().showLoading4();
        }
    }

    /**
     * Switches to QR mode and creates or reuses an order.
     */
    @Override
    public void cancelSelection() {
        payMode = 0;
        placeOrder();
        getView().refreshList();
        // This only takes effect when a cached unexpired order was reused. A new order is still
        // pending and sets orderNo in its callback.
        if (paidOrderResult != null) {
            orderNo = paidOrderResult.getXimaOrderNo();
        }
    }

    /**
     * payMode is set before the view check, so the mode changes even when the view is detached.
     */
    @Override
    public void confirmSelection() {
        payMode = 2;
        if (getView() == null) {
            return;
        }
        showPriceInfo();
        if (justSigned) {
            getView().showUsage("签约成功！\n去确认支付");
            getView().showSubmitSuccess();
        } else {
            if (isNoPasswordSigned()) {
                getView().enableSubmit();
            } else {
                getView().disableSubmit();
            }
        }
    }

    /**
     * Switches to balance mode, showing the pay amount and whether the balance exceeds it.
     */
    @Override
    public void showCouponList() {
        payMode = 1;
        showBalance();
        getView().hideRefresh();
    }


    /**
     * Always returns null here.
     */
    public CouponContract.CouponModel createView() {
        return null;
    }

    /**
     * Reads the list from getCouponInfoList, not from getCouponInfo as the rest of the class does.
     * Positions outside the list are ignored. Tapping the coupon already selected prices with no
     * coupon. For example, with index 1 selected, tapping 1 clears it and tapping 2 selects coupon
     * 2. A null entry also prices with no coupon.
     */
    @Override
    public void selectCoupon(int selectedPosition) {
        if (orderWrapper == null || orderWrapper.getOrderContext() == null
                || orderWrapper.getOrderContext().getCouponInfoList().getPromoCodeList() == null
                || orderWrapper.getOrderContext().getCouponInfoList().getPromoCodeList().isEmpty()) {
            return;
        }
        ArrayList<IOTCouponInfo> couponInfoList = orderWrapper.getOrderContext().getCouponInfoList().getPromoCodeList();
        if (selectedPosition >= 0 && selectedPosition < couponInfoList.size()) {
            IOTCouponInfo couponInfo = couponInfoList.get(selectedPosition);
            if (couponInfo == null) {
                calculateCouponPrice(true, couponInfo);
                return;
            }
            if (selectedCoupon == couponInfo) {
                calculateCouponPrice(true, null);
            } else {
                calculateCouponPrice(true, couponInfo);
            }
        }

    }

    /**
     * Places the order and pays in one call with the selected coupon and VIP info. On success it
     * only records orderNo, leaving the progress dialog open until the order poll sees the order
     * as paid.
     */
    @Override
    public void clearCoupon() {
        getView().showProgressDialog("正在支付...");
        PaymentApi.placeOrderAndPay(priceTypeId, goodsId, selectedCoupon, orderWrapper.getOrderContext().getVipInfo(), new ResultCallback<IOTPlaceOrderAndMakePaymentResult>() {
            @Override
            public void onSuccess(IOTPlaceOrderAndMakePaymentResult iotPlaceOrderAndMakePaymentResult) {
                if (iotPlaceOrderAndMakePaymentResult != null) {
                    orderNo = iotPlaceOrderAndMakePaymentResult.getUnifiedOrderNo();

                    XmTraceLogUtil.logWithParams(17542, "order", new HashMap<String, String>() {
                        {
                            put("goodId", String.valueOf(albumId));
                            put("orderId", String.valueOf(orderNo));
                            put("goodsType", "专辑");
                        }
                    });
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (getView() == null) {
                    return;
                }
                String error = errorResponse.getError();
                // Error code for insufficient balance: the progress dialog is closed and the
                // user is told to top up on their phone.
                if ("01020100107".equals(error)) {
                    getView().hideProgressDialog();
                    ToastUtils.showMessage("余额不足，请在手机端充值");
                    return;
                }
                // This error code is handled as a completed purchase, so the success flow runs and
                // closes the dialog.
                if ("01020100112".equals(error)) {
                    ToastUtils.showToast("该商品您已购买，即将跳转到对应页面...");
                    onPaySuccess();
                    return;
                }
                // Any other error closes the dialog and shows the server's message.
                getView().hideProgressDialog();
                ToastUtils.showToast(errorResponse.getMessage());
            }
        });
    }

    /**
     * Delegates to placeOrder, which shows the price and reuses or creates the QR order.
     */
    @Override
    public void queryVipCoupons() {
        placeOrder();
    }

    /**
     * Returns without a loaded order context. Otherwise it starts placeOrderAndPayChannel69.
     * Success only sets orderNo for the order poll, and errors close the dialog and show the
     * server's message.
     */
    @Override
    public void queryAlbumCoupons() {
        if (orderWrapper == null) {
            return;
        }
        getView().showProgressDialog("正在免密支付...");
        PaymentApi.placeOrderAndPayChannel69(priceTypeId, goodsId, selectedCoupon, orderWrapper.getOrderContext().getVipInfo(), new ResultCallback<IOTPlaceOrderAndMakePaymentResult>() {
            @Override
            public void onSuccess(IOTPlaceOrderAndMakePaymentResult iotPlaceOrderAndMakePaymentResult) {
                if (iotPlaceOrderAndMakePaymentResult != null) {
                    orderNo = iotPlaceOrderAndMakePaymentResult.getUnifiedOrderNo();

                    XmTraceLogUtil.logWithParams(17542, "order", new HashMap<String, String>() {
                        {
                            put("goodId", String.valueOf(albumId));
                            put("orderId", String.valueOf(orderNo));
                            put("goodsType", "专辑");
                        }
                    });
                }

            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (getView() == null) {
                    return;
                }
                getView().hideProgressDialog();
                ToastUtils.showToast(errorResponse.getMessage());
            }
        });
    }

    /**
     * Each call flips useVip. For example, starting from false after loadData, the first coupon
     * tap makes it true and the second makes it false again. The coupon items are then redrawn
     * with that value.
     */
    @Override
    public void clearReferences() {
        useVip = !useVip;
        if (hasCoupons){
            getView().showCouponItems(orderWrapper.getOrderContext().getCouponInfo().getPromoCodeList(), selectedCoupon, useVip);
        }else{
            getView().showLoading4();
        }
    }

    /**
     * Shows the order context's buy tips through showWarning, so it needs orderWrapper to be
     * loaded.
     */
    @Override
    public void clearArguments() {
        getView().showWarning(orderWrapper.getBuyTips());
    }

    /**
     * Returns albumId.
     */
    @Override
    public long getDiscountAmount() {
        return albumId;
    }

}
