/*
 * Drives a purchase page for a whole album or for chosen tracks: it loads the album, builds an
 * order context, prices it, then either shows a payment QR code and polls the order or shows a
 * wallet balance for paying directly. Steps chain through callbacks: loadData, loadPrePayInfo2, an
 * optional calculateCouponPrice, refreshPayView, createPaidOrder, generateQrCode,
 * startCheckResult, and finally onPaySuccess and jumpAfterPay. pageState is shared across these
 * steps. At 0 the QR path runs; at 1 the QR work and polling stop. paidOrderResult caches the
 * current order until it expires, and selectedCoupon carries the chosen coupon into every later
 * request. setArguments must run before loadData, and orderContext must exist before any pricing,
 * ordering or dialog call.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.vip;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.StringUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.business.module.home.purchase.PayCouponChooseFragment;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.PayContract;
import com.ximalaya.ting.android.car.business.module.home.purchase.model.PurchaseOrderRepositoryImpl;
import com.ximalaya.ting.android.car.carbusiness.async.AsyncCallback;
import com.ximalaya.ting.android.car.carbusiness.async.AsyncTasks;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectApi;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginStateObserver;
import com.ximalaya.ting.android.car.carbusiness.util.QrCodeUtil;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.mvp.model.IModel;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTOrderContextWrapper;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidCalculateResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidOrderDetailResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidOrderResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPlaceOrderAndMakePaymentResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.model.PostResponse;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Presenter for PayContract. Most callbacks return early when getView() is null, so replies that
 * arrive after the view is gone change nothing.
 */
public class PayAlbumPresenter extends PayContract.PayPresenter {

    /**
     * Read from the arguments. It is used to load the album, as payTargetId when payType is 1, for
     * the subscribe call after payment, and as the return value of getPrice.
     */
    private long albumId;

    /**
     * Stays 0 until the album loads. It is then set from the album, or forced to 4 for albums that
     * only sell single episodes. The values 1 and 4 make createPaidOrder take its price from the
     * first order item rather than from the total.
     */
    private int priceTypeId = 0;

    /**
     * Becomes payTargetId only when payType is 2.
     */
    private String trackIds;
    /**
     * 1 buys the album and 2 buys tracks. Any other value leaves priceTypeId and payTargetId
     * untouched, so on a first load they stay at 0 and null.
     */
    private int payType;
    private String payDescription;
    /**
     * Only 10 and 100 produce a message in jumpAfterPay; other values do nothing after payment.
     */
    private int payAlbumFrom;
    /**
     * Written as 0 by clearArguments and as 1 by clearReferences. It is also read on the IO thread
     * in generateQrCode and by the polling observer, so switching to 1 stops QR rendering and
     * polling.
     */
    private int pageState = 0;// 当前页面状态；0,进入页面时的状态，展现支付方式选择、二维码 1，为我的钱包状态，展现余额支付
    private String payTargetId; // 支付目标id，可以是专辑id，也可是是track-ids(专辑单集购买)。
    /**
     * Holds the current polling subscription. startCheckResult disposes the previous one before
     * starting again.
     */
    private Disposable checkDisposable;
    /**
     * Counts polling restarts after stream errors. It is reset on every tick and each time a QR
     * code is shown.
     */
    private int retryCount = 0;
    /**
     * Changes only after a successful price calculation, so a failed calculation keeps the
     * previous coupon. Null means no coupon. It is passed to payOrder, requestPaymentToken and
     * placeOrderAndPay.
     */
    private IOTCouponInfo selectedCoupon;
    /**
     * Created once on first show and reused, so its coupon list is the one from the order context
     * at that moment.
     */
    private PayCouponChooseFragment couponFragment; //优惠券选择对话框
    /**
     * Assigned only when both the wrapper and its inner context are non-null. Later methods
     * dereference it without checks.
     */
    IOTOrderContextWrapper orderContext;
    private IOTAlbumFull album;
    /**
     * Reused by createPaidOrder while it has not expired. It is cleared when polling finds the
     * order cancelled and expired.
     */
    private IOTPaidOrderResult paidOrderResult; // 缓存的的支付码信息

    private LoginService userInfoManager;
    private AlbumCollectApi albumCollectManager;

    /**
     * Resolves both services from ModuleRegistry and registers a login observer in children. Any
     * login or logout restarts the whole flow from loadData while the view can update.
     */
    public PayAlbumPresenter() {
        userInfoManager = ModuleRegistry.get(LoginService.class);
        albumCollectManager = ModuleRegistry.get(AlbumCollectApi.class);
        children.add(new LoginStateObserver() {
            @Override
            public void onLogout(LoginInfoModel loginInfoModel) {
                super.onLogout(loginInfoModel);
                if (getView().canUpdateUi()) {
                    loadData();
                }
            }

            @Override
            public void onLogin(LoginInfoModel loginInfoModel) {
                super.onLogin(loginInfoModel);
                if (getView().canUpdateUi()) {
                    loadData();
                }
            }
        });
    }

    @Override
    public void setArguments(Bundle arguments) {
        // A null bundle leaves every field at its default, so albumId is 0 and payType is 0.
        if (arguments == null) return;
        albumId = arguments.getLong("bundle_key_album_id");
        trackIds = arguments.getString("bundle_key_track_ids");
        payType = arguments.getInt("bundle_key_pay_type");
        payDescription = arguments.getString("bundle_key_pay_descrption");
        payAlbumFrom = arguments.getInt("bundle_key_pay_album_from");
    }

    /**
     * Each call builds a new repository through createApi.
     */
    @Override
    public PayContract.PayModel createModel() {
        return createApi();
    }

    @Override
    public void loadData() {
        // A logged-out user sees the no-login state and no requests are made. A later login
        // reloads through the observer.
        if (!userInfoManager.isLogin()) {
            getView().showNoLogin();
            return;
        }

        getView().showLoading();

        getModel().loadAlbum(
                albumId,
                new SoftDataCallback<IOTAlbumFull>() {
                    @Override
                    public void onSuccess(IOTAlbumFull IOTAlbumFull) {
                        if (getView() == null) return;
                        if (null == IOTAlbumFull) {
                            ToastUtils.showToast("获取专辑信息失败，获取为空！请重试");
                            Log.i("PayAlbumPresenter", "PayAlbumPresenter,onDataSuccess: albuminfo == null !!");
                            getView().showNetError();
                            return;
                        }
                        album = IOTAlbumFull;

                        // Example: with payType 1 on an album that only sells single episodes,
                        // priceTypeId becomes 4 and payTargetId becomes albumId as a string, such
                        // as "123". Otherwise the album's own price type is used.
                        switch (payType) {
                            case 1:
                                // 单个专辑
                                if (album.isOnlySupportOneSeriesBuy()) {
                                    // 只支持单集
                                    priceTypeId = 4;
                                } else {
                                    priceTypeId = album.getPriceTypeId();
                                }
                                payTargetId = String.valueOf(albumId);
                                break;

                            case 2:
                                // 专辑单集
                                priceTypeId = album.getPriceTypeId();
                                // The track id string is sent exactly as it came from the
                                // arguments.
                                payTargetId = trackIds;
                                break;
                        }

                        // Order creation waits until the album is stored, because later steps read
                        // its title, track count and subscribe flag.
                        loadPrePayInfo2();
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        if (getView() == null) return;
                        getView().showNetError();
                        ToastUtils.showToast("获取该专辑信息失败，请检查网络是否正常");
                        Log.i("PayAlbumPresenter", "PayAlbumPresenter,getAlbumByAlbumId onDataError: " + errorResponse.describe());
                    }
                }.attachPresenter(this).createCallback()
        );
    }


    /**
     * Creates the order context for priceTypeId and payTargetId, with null as the third argument.
     * A null wrapper or a null inner context counts as a network error, and the flow stops there.
     */
    private void loadPrePayInfo2() {
        getModel().createOrder(
                priceTypeId,
                payTargetId,
                null,
                new SoftDataCallback<IOTOrderContextWrapper>() {
                    @Override
                    public void onSuccess(IOTOrderContextWrapper iotOrderContextWrapper) {
                        if (getView() == null) return;
                        if (null == iotOrderContextWrapper) {
                            ToastUtils.showToast("获取预支付信息失败，获取为空！请重试");
                            Log.i("PayAlbumPresenter", "PayAlbumPresenter,loadPrePayInfo( onDataSuccess: prepayinfo == null !!");
                            getView().showNetError();
                            return;
                        }
                        if (iotOrderContextWrapper.getOrderContext() == null) {
                            ToastUtils.showToast("获取预支付的订单信息失败，获取为空！请重试");
                            Log.i("PayAlbumPresenter", "PayAlbumPresenter,loadPrePayInfo( onDataSuccess: prepayinfo.ordercontext == null !");
                            getView().showNetError();
                            return;
                        }

                        orderContext = iotOrderContextWrapper;
                        // If coupon info exists, the first coupon in the promo list marked optimal
                        // is priced. If none is marked optimal, the code falls through to
                        // refreshPayView without pricing. VIP-only pricing, with a null coupon,
                        // happens only when there is no coupon info at all.
                        if (orderContext.getOrderContext().getCouponInfo() != null) {
                            List<IOTCouponInfo> couponInfos = orderContext.getOrderContext().getCouponInfo().getPromoCodeList();
                            for (IOTCouponInfo iotCouponInfo : couponInfos) {
                                if (iotCouponInfo.isOptimal()) {
                                    calculateCouponPrice(iotCouponInfo, false);
                                    // Returning here skips the refreshPayView below, because
                                    // calculateCouponPrice calls it on success, on a null result
                                    // and on error.
                                    return;
                                }
                            }
                        } else if (orderContext.getOrderContext().getVipInfo() != null) {
                            calculateCouponPrice(null, false);
                            return;
                        }

                        refreshPayView(false);
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        if (getView() == null) return;
                        getView().showNetError();
                        ToastUtils.showToast("获取预支付信息失败，请重试！");
                        Log.i("PayAlbumPresenter", "PayAlbumPresenter,loadPrePayInfo( onDataError: " + errorResponse.describe());

                    }
                }.attachPresenter(this).createCallback());
    }

    /**
     * Sends the order total, the coupon id (null when there is no coupon) and the VIP info to be
     * priced. showProgress is passed through refreshPayView to createPaidOrder, so a user-driven
     * coupon change shows a progress dialog while the automatic first pricing does not.
     */
    private void calculateCouponPrice(IOTCouponInfo couponInfo, boolean showProgress) {
        float payAmount = orderContext.getOrderContext().getTotalAmount();
        Long pramocodeId = null == couponInfo ? null : couponInfo.getCouponId();
        getModel().calculatePrice(
                payAmount,
                pramocodeId,
                orderContext.getOrderContext().getVipInfo(),
                new SoftDataCallback<IOTPaidCalculateResult>() {
                    @Override
                    public void onSuccess(IOTPaidCalculateResult iotCalculateResult) {
                        if (getView() == null) return;

                        if (null == iotCalculateResult) {
                            Log.i("PayAlbumPresenter", "PayAlbumPresenter,calculateCouponPrice onDataSuccess: getCalculateResult == null");
                            ToastUtils.showToast("获取优惠券对应的价格失败");
                            // A null result keeps the earlier coupon but still refreshes, so the
                            // page is not left on the loading state.
                            refreshPayView(showProgress);
                            return;
                        }

                        // The result is applied to the shared order context before the coupon is
                        // recorded and the text and view are refreshed.
                        iotCalculateResult.changeIotOrderContext(orderContext.getOrderContext());
                        selectedCoupon = couponInfo;
                        showCouponText();
                        refreshPayView(showProgress);
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        if (getView() == null) return;

                        Log.i("PayAlbumPresenter", "PayAlbumPresenter,calculateCouponPrice onDataError: " + errorResponse.describe());
                        ToastUtils.showToast("获取优惠券对应的价格失败");
                        refreshPayView(showProgress);
                    }
                }.attachPresenter(this).createCallback());
    }

    /**
     * 重新加载支付界面
     */
    private void refreshPayView(boolean showProgress) {
        // Album info is drawn first. pageState then decides whether to produce a QR code (0) or
        // show the wallet balance (1); any other value only shows the album info.
        getView().showNormalContent();
        showAlbumInfo();
        switch (pageState) {
            case 0:
                createPaidOrder(showProgress);
                break;
            case 1:
                showBalance();
                break;
        }
    }

    /**
     * 初始执行此方法发送支付请求，获取订单号
     */
    private void createPaidOrder(boolean isPayOrder) {
        // 支付订单存在且未过期，默认延用刚刚的订单，重新生成二维码
        if (paidOrderResult != null && !paidOrderResult.isExpire()) {
            // A cached, unexpired order only needs a new payment token. No progress dialog is
            // shown on this path, and no new order is placed.
            generateQrCode();
            return;
        }

        if (isPayOrder) {
            getView().showProgressDialog("正在获取订单号并生成二维码...");
        }
        String price;
        // Price type 1 or 4 sends the first order item's unit price string. Other types send the
        // total amount as text; for example, a total of 9.9 sends "9.9".
        if (priceTypeId != 1 && priceTypeId != 4) {
            price = String.valueOf(orderContext.getOrderContext().getTotalAmount());
        } else {
            price = orderContext.getOrderContext().getOrderItemList().get(0).getUnitPrice();
        }
        getModel().payOrder(
                priceTypeId,
                payTargetId,
                price,
                selectedCoupon,
                new SoftDataCallback<IOTPaidOrderResult>() {
                    @Override
                    public void onSuccess(IOTPaidOrderResult iotPaidOrderResult) {
                        if (getView() == null) return;
                        getView().hideProgressDialog();

                        if (null == iotPaidOrderResult) {
                            ToastUtils.showToast("获取订单号失败，请重试！");
                            getView().showNetError();
                            return;
                        }

                        paidOrderResult = iotPaidOrderResult;
                        // The creation time uses the device clock at the moment the order is
                        // received.
                        paidOrderResult.setCreateTime(System.currentTimeMillis());
                        // 生成二维码
                        generateQrCode();
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        if (getView() == null) return;

                        ToastUtils.showToast("获取订单号失败，请重试！");
                        getView().hideProgressDialog();
                        getView().showNetError();
                        Log.i("PayAlbumPresenter", "PayAlbumPresenter,getPlaceOrder onDataError: " + errorResponse.describe());
                    }
                }.attachPresenter(this).createCallback());
    }

    /**
     * 请求生成二维码
     */
    private void generateQrCode() {
        // Needs both paidOrderResult and orderContext. It fetches a token string for the order
        // number, coupon and VIP info, then encodes the token as a 500 by 500 QR bitmap on the IO
        // thread.
        getModel().requestPaymentToken(
                paidOrderResult.getXimaOrderNo(),
                selectedCoupon,
                orderContext.getOrderContext().getVipInfo(),
                new SoftDataCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        //异步生成二维码
                        AsyncTasks.executeAsync(new AsyncCallback<Bitmap>() {
                            @Override
                            public Bitmap doInIOThread() {
                                // If the page switched to the balance view while the token was
                                // loading, the bitmap is never built.
                                if (pageState == 1) return null;

                                //生成二维码
                                return QrCodeUtil.createQrCode(s, 500, 500);
                            }

                            @Override
                            public void doInUIThread(Bitmap bitmap) {
                                // A null bitmap, whether skipped or failed, shows nothing and
                                // starts no polling.
                                if (null == bitmap) return;

                                if (pageState == 1 || getView() == null) return;
                                getView().hideProgressDialog();
                                //展示二维码
                                getView().showQrCode(bitmap, orderContext.getOrderContext().getPayAmountStr());
                                // Every QR code shown restarts polling with a fresh retry count;
                                // startCheckResult disposes any earlier poll.
                                retryCount = 0;
                                startCheckResult();
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        if (getView() == null) return;
                        ToastUtils.showErrorToast("生成二维码失败");
                        Log.i("PayAlbumPresenter", "PayAlbumPresenter,generateQrCode onDataError: " + errorResponse.describe());
                        getView().hideProgressDialog();
                        // A token failure closes the dialog and does not retry.
                        getView().dismissDialog();
                    }
                }.attachPresenter(this).createCallback());
    }

    /**
     * Polls the order's payment state until it is paid, it expires, the view goes away or the
     * balance view is shown. Each poll result can lead to success handling, a new order or a new
     * QR code.
     */
    private void startCheckResult() {
        if (checkDisposable != null) {
            checkDisposable.dispose();
        }

        // 每3秒轮询一次订单支付状态
        Observable.interval(3000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so every branch below, and clearReferences, can stop this stream.
                        checkDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        retryCount = 0;
                        if (getView() == null || pageState == 1) {
                            if (checkDisposable != null && !checkDisposable.isDisposed()) {
                                checkDisposable.dispose();
                            }
                            return;
                        }
                        // On expiry, a new order is placed with a progress dialog and this poll
                        // stops. The new QR code starts a fresh poll through generateQrCode.
                        if (paidOrderResult.isExpire()) {
                            // 二维码过期，刷新二维码
                            ToastUtils.showErrorToast("该二维码已过期，即将重新刷新");
                            createPaidOrder(true);

                            if (checkDisposable != null && !checkDisposable.isDisposed()) {
                                checkDisposable.dispose();
                            }
                            return;
                        }

                        // Each tick sends one detail request for the current order number.
                        getModel().loadOrderDetail(
                                paidOrderResult.getXimaOrderNo(),
                                new SoftDataCallback<IOTPaidOrderDetailResult>() {
                                    @Override
                                    public void onSuccess(IOTPaidOrderDetailResult iotPaidOrderDetailResult) {
                                        // Empty replies are ignored, and polling continues on the
                                        // next tick.
                                        if (EmptyUtil.isEmpty2(iotPaidOrderDetailResult)) return;
                                        if (getView() == null || pageState == 1) {
                                            if (checkDisposable != null && !checkDisposable.isDisposed()) {
                                                checkDisposable.dispose();
                                            }
                                            return;
                                        }

                                        // A paid order stops polling before success handling, so
                                        // later ticks cannot trigger it twice.
                                        if (iotPaidOrderDetailResult.isPaid()) {
                                            if (checkDisposable != null && !checkDisposable.isDisposed()) {
                                                checkDisposable.dispose();
                                            }
                                            onPaySuccess();
                                        } else if (iotPaidOrderDetailResult.isCancelled()) {
                                            // For a cancelled order that has expired, the cache is
                                            // dropped so createPaidOrder must place a new order.
                                            // If it has not expired, only a new token and QR code
                                            // are requested for the same order, and that restarts
                                            // polling.
                                            if (paidOrderResult.isExpire()) {
                                                if (checkDisposable != null && !checkDisposable.isDisposed()) {
                                                    checkDisposable.dispose();
                                                }
                                                paidOrderResult = null;
                                                createPaidOrder(true);
                                            } else {
                                                generateQrCode();
                                            }

                                        }
                                    }

                                    @Override
                                    public void onError(ErrorResponse errorResponse) {
                                        // A failed detail request is only logged, and the interval
                                        // keeps ticking.
                                        Log.i("PayAlbumPresenter", "PayAlbumPresenter,onDataError: " + errorResponse.describe());
                                    }
                                }.attachPresenter(PayAlbumPresenter.this).createCallback()
                        );
                    }

                    // A stream error outside the QR state just stops polling. In the QR state,
                    // polling restarts up to four times, and after that a new QR code is
                    // requested, which starts polling again.
                    @Override
                    public void onError(Throwable e) {
                        if (getView() == null) return;
                        Log.i("PayAlbumPresenter", "PayAlbumPresenter,onError: startCheckResult onerror");

                        if (pageState != 0) {
                            if (checkDisposable != null && !checkDisposable.isDisposed()) {
                                checkDisposable.dispose();
                            }
                            return;
                        }

                        // Example: with retryCount at 0 through 3, polling restarts and the count
                        // goes up by one. At 4 the code falls through to generateQrCode.
                        if (retryCount < 4) {
                            startCheckResult();
                            retryCount++;
                            return;
                        }

                        generateQrCode();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Requires the album to be loaded. An album not yet subscribed is subscribed first, but the
     * page moves on whether that call succeeds or fails, so payment never waits on subscribing.
     */
    private void onPaySuccess() {
        // 判断该专辑是否已经收藏，没有收藏则进行收藏操作后在处理逻辑
        if (album.isIsSubscribe()) {
            getView().hideProgressDialog();
            jumpAfterPay();
        } else {
            albumCollectManager.subscribe(
                    albumId,
                    new SoftDataCallback<PostResponse>() {
                        @Override
                        public void onSuccess(PostResponse postResponse) {
                            if (getView() == null) return;
                            getView().hideProgressDialog();
                            jumpAfterPay();
                        }

                        @Override
                        public void onError(ErrorResponse errorResponse) {
                            if (getView() == null) return;
                            getView().hideProgressDialog();
                            jumpAfterPay();
                        }
                    }.attachPresenter(this).createCallback());
        }
    }

    /**
     * Hands the view a message chosen by payAlbumFrom through showCouponName; no navigation
     * happens here.
     */
    private void jumpAfterPay() {
        //支付成功后离开页面
        switch (payAlbumFrom) {
            case 10:
                getView().showCouponName("自动跳转至专辑详情页面");
                break;
            case 100:
                getView().showCouponName("离开该页面");
                break;
        }
    }

    /**
     * canPay is true only when the balance string is non-null and strictly greater than the pay
     * amount. For example, a balance of "10" against a pay amount of "10" gives false, and "10.5"
     * against "9.9" gives true.
     */
    private void showBalance() {
        boolean canPay = false;
        if (null != orderContext.getOrderContext().getXiBalanceAmount() &&
                Float.valueOf(orderContext.getOrderContext().getXiBalanceAmount()) > Float.valueOf(orderContext.getOrderContext().getPayAmountStr())) {
            canPay = true;
        }
        getView().showPayResult(
                orderContext.getOrderContext().getXiBalanceAmount(),
                orderContext.getOrderContext().getPayAmountStr(),
                canPay);
    }

    /**
     * 展示专辑相关信息（名称、集数、价格、优惠券信息）
     */
    private void showAlbumInfo() {
        // A supplied description becomes the subtitle. Without one, the subtitle shows the
        // formatted track count twice. The price line is the order total followed by the unit
        // text.
        if (!TextUtils.isEmpty(payDescription)) {
            getView().showPaySuccess(album.getTitle(),
                    payDescription,
                    String.format("%s喜点", orderContext.getOrderContext().getTotalAmount()));

        } else {
            String includeTrackCount = StringUtil.formatCount(album.getIncludeTrackCount());
            getView().showPaySuccess(album.getTitle(),
                    String.format("预计%s集(已更新%s集)", includeTrackCount, includeTrackCount),
                    String.format("%s喜点", orderContext.getOrderContext().getTotalAmount()));
        }

        // Buy tips come from the wrapper, not from the inner order context.
        getView().showMessage(orderContext.getBuyTips());

        // Coupons count as supported only when coupon info exists and reports support. The result
        // goes to the view through setLoading.
        boolean isSupportCoupon = true;
        //订单不支持优惠券时不显示优惠券
        if (orderContext.getOrderContext().getCouponInfo() == null ||
                !orderContext.getOrderContext().getCouponInfo().isSupportCoupon()) {
            isSupportCoupon = false;
        }
        getView().setLoading(isSupportCoupon);
    }

    /**
     * A selected coupon shows its value followed by its unit. With no coupon, the prompt string
     * from resources is shown.
     */
    private void showCouponText() {
        if (selectedCoupon != null) {
            getView().showPrice(selectedCoupon.getShowValueStr() + selectedCoupon.getShowUnit());
        } else {
            getView().showPrice(context.getResources().getString(R.string.pay_choose_coupon));
        }
    }

    /**
     * Returns to the QR state and reuses or creates a paid order with a progress dialog. The order
     * context must already be loaded.
     */
    @Override
    public void clearArguments() {
        pageState = 0;
        createPaidOrder(true);
    }

    /**
     * Switches to the balance view. Because pageState has just been set to 1, the check always
     * passes and any running poll is disposed before the balance is shown.
     */
    @Override
    public void clearReferences() {
        pageState = 1;
        if (getView() == null || pageState == 1) {
            if (checkDisposable != null && !checkDisposable.isDisposed()) {
                checkDisposable.dispose();
            }
        }
        showBalance();
    }

    /**
     * 弹出优惠券选择对话框
     *
     * @param fragmentManager 用于从Activity显示DialogFragment的接口
     */
    @Override
    public void showDialog(FragmentManager fragmentManager) {
        // Built on first use from the current coupon info. Its callback reprices the order and
        // then dismisses the dialog.
        if (couponFragment == null) {
            couponFragment = PayCouponChooseFragment.newInstance(
                    orderContext.getOrderContext().getCouponInfo(), new SoftDataCallback<IOTCouponInfo>() {
                        @Override
                        public void onSuccess(IOTCouponInfo iotCouponInfo) {
                            if (getView() == null) return;
                            // Choosing the coupon that is already selected, or choosing nothing,
                            // reprices with no coupon, which acts as a toggle off. Any other
                            // choice reprices with that coupon. Both paths show a progress dialog.
                            if (null == iotCouponInfo || iotCouponInfo.equals(selectedCoupon)) {
                                calculateCouponPrice(null, true);
                            } else {
                                calculateCouponPrice(iotCouponInfo, true);
                            }

                            if (couponFragment != null) {
                                couponFragment.dismiss();
                            }
                        }

                        @Override
                        public void onError(ErrorResponse errorResponse) {

                        }
                    }.attachPresenter(this).getCallbackRef());
        }

        // After showing, the dialog's selection is synced. When the fragment reports no stored
        // code, or a different one, the selected coupon's promo code is pushed to it. With no
        // coupon selected, the selection is cleared.
        couponFragment.show(fragmentManager, null);
        if (selectedCoupon != null) {
            if (couponFragment.loadConstraintSets() == null || selectedCoupon.getPromoCode() != couponFragment.loadConstraintSets().longValue()) {
                couponFragment.setSelectedPromoCode(selectedCoupon.getPromoCode());
            }
        } else {
            couponFragment.setSelectedPromoCode(null);
        }
    }

    /**
     * 使用余额下单并支付
     */
    @Override
    public void cancel() {
        // Pays from the wallet balance by placing and paying the order in one request, using the
        // current coupon and VIP info. On success it goes straight to onPaySuccess.
        getView().showProgressDialog("正在支付...");
        getModel().placeOrderAndPay(
                priceTypeId,
                payTargetId,
                selectedCoupon,
                orderContext.getOrderContext().getVipInfo(),
                new SoftDataCallback<IOTPlaceOrderAndMakePaymentResult>() {
                    @Override
                    public void onSuccess(IOTPlaceOrderAndMakePaymentResult iotPlaceOrderAndMakePaymentResult) {
                        if (getView() == null) return;
                        onPaySuccess();
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        if (getView() == null) return;
                        String errorCode = errorResponse.getError();
                        // The first code is handled as insufficient balance and the second as
                        // already purchased, as the toasts state. For the second, the progress
                        // dialog stays up until onPaySuccess hides it. Other errors show the
                        // server's message.
                        if ("01020100107".equals(errorCode)) {
                            getView().hideProgressDialog();
                            ToastUtils.showErrorToast("余额不足，请在手机端充值");
                        } else if ("01020100112".equals(errorCode)) {
                            ToastUtils.showToast("该商品您已购买，即将跳转到对应页面...");
                            onPaySuccess();
                        } else {
                            getView().hideProgressDialog();
                            ToastUtils.showToast(errorResponse.getMessage());
                        }
                    }
                }.attachPresenter(this).createCallback()
        );
    }

    /**
     * Returns the album id taken from the arguments.
     */
    @Override
    public long getPrice() {
        return albumId;
    }

    /**
     * Returns a new repository instance on every call.
     */
    public PayContract.PayModel createApi() {
        return new PurchaseOrderRepositoryImpl();
    }

}
