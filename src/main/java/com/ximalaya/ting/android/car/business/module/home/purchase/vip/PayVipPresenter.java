/*
 * Drives the VIP purchase screen. When the user is logged in, it loads the auto-renew and one-off
 * product lists, reads the auto-renew status and shows one of the two lists. An auto-renew product
 * gets its payment QR bitmap directly and then polls the sign status. A one-off product first
 * loads an order context, picks a default coupon, places the order, shows the returned QR and then
 * polls that order's status. Polling is a single main-thread task repeated every 3 seconds until
 * the view is gone or payment succeeds. The task is guarded by the shared requesting flag. A login
 * listener registered in onLazyCreate reloads the data, and onDestroy removes the listener and
 * cancels the poll.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.vip;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.MainThread;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.module.home.purchase.PayCouponChooseFragment;
import com.ximalaya.ting.android.car.business.module.home.purchase.model.PayQrCode;
import com.ximalaya.ting.android.car.business.module.home.purchase.model.PurchaseVipRepositoryImpl;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.VipContract;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.util.DateUtils;
import com.ximalaya.ting.android.car.device.VipManager;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTOrderContext;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTOrderContextWrapper;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidOrderDetailResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPlaceOrderAndMakePaymentResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponPay;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTProduct;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTSignStatus;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTVipProducts;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 点击商品：看选中商品是否自动续费，
 * 1：自动续费则直接生成二维码，
 * 2：非自动续费则获取订单信息与优惠券，选择优惠券后下单，再生成二维码
 */

public class PayVipPresenter extends VipContract.VipPresenter {

    /**
     * The single poll currently in use. scheduleTask replaces it, cancelPendingTask removes its
     * pending post, and scheduleRetry reposts whichever task is stored here.
     */
    private Runnable retryTask;
    /**
     * Set by showOrderPreview. It is read again to re-place a cancelled order and to recompute the
     * price after a coupon is picked in the checkout sheet.
     */
    private IOTProduct currentProduct;
    /**
     * Filled from loadVipProducts. refreshProductList shows this list when autoRenewEnabled is
     * false.
     */
    private List<IOTProduct> noAutoRenewProducts;
    /**
     * Set to null by refreshSignStatus once the user is already signed. This disables auto-renew
     * and the submit button.
     */
    private List<IOTProduct> autoRenewProducts;
    /**
     * The last non-null status stored by refreshSignStatus. clearReferences reads its item id,
     * channel type id and sign order number.
     */
    private IOTSignStatus signStatus;
    /**
     * Saved together with pendingPayChannel when generatePayQrCode is blocked by a non-zero
     * signState. Both are replayed after clearReferences succeeds, and cleared once a QR bitmap
     * arrives.
     */
    private String pendingOrderId;
    private String pendingPayChannel;
    /**
     * Built lazily in showCheckout. It is reset to null whenever selectProduct loads a new order
     * context, so the next checkout builds a fresh sheet.
     */
    private PayCouponChooseFragment couponChooseFragment;
    /**
     * The coupon applied to the current one-off order. It is used for pricing, ordering and
     * re-ordering, and is null when no coupon applies.
     */
    private IOTCouponInfo selectedCoupon;

    /**
     * Fetched from ModuleRegistry when the presenter is constructed.
     */
    private LoginService userService = ModuleRegistry.get(LoginService.class);

    /**
     * Login and logout both reload the screen. User changes and login-info refreshes are ignored.
     */
    private LoginListener loginListener  = new LoginListener() {
        @Override
        public void onLogin(LoginInfoModel loginInfoModel) {
            loadData();
        }

        @Override
        public void onLogout(LoginInfoModel loginInfoModel) {
            loadData();
        }

        @Override
        public void onUserChange(LoginInfoModel loginInfoModel, LoginInfoModel loginInfoModel1) {

        }

        @Override
        public void refreshLoginInfo(LoginInfoModel loginInfoModel) {

        }
    };


    /**
     * Days until VIP expiry, or 0 when logged out. In this class it is only written and logged.
     */
    private long originVipExpireDay = 0;
    /**
     * 0 means not signed. 1, 2 and 3 stand for a signed plan of 31, 93 or 365 days. A signed
     * status with any other duration leaves the previous value unchanged.
     */
    private int signState = 0;
    /**
     * True while a poll request is in flight. It is shared by checkSignStatus and
     * checkPaidOrderStatus, so a poll firing during a slow request is skipped.
     */
    private boolean requesting = false;

    @Override
    public VipContract.VipModel createModel() {
        return createVipModel();
    }

    /**
     * Public factory behind createModel, returning a new repository each call.
     */
    public VipContract.VipModel createVipModel() {
        return new PurchaseVipRepositoryImpl();
    }

    @Override
    public void onLazyCreate() {
        super.onLazyCreate();
        // Paired with removeLoginListener in onDestroy.
        userService.addLoginListener(loginListener);
    }

    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
    }

    /**
     * Fetches both product lists and then refreshes the sign status, which in turn shows a list.
     */
    public void requestVipProducts() {
        getModel().loadVipProducts(new ResultCallback<IOTVipProducts>() {
            @Override
            public void onSuccess(IOTVipProducts iotVipProducts) {
                if (getView() == null) {
                    return;
                }
                if (iotVipProducts == null) {
                    return;
                }
                // The lists must be cached before refreshSignStatus, because it reads
                // autoRenewProducts and then displays the cached lists.
                cacheProducts(iotVipProducts);
                refreshSignStatus();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // On failure only a toast is shown. The sign status is not queried and no list is
                // displayed.
                Log.v("PayVipPresenter", "loadVipProducts:" + errorResponse.getMessage());
                ToastUtils.showResource(R.string.network_error_tip);
            }
        });
    }

    private void cacheProducts(IOTVipProducts iotVipProducts) {
        noAutoRenewProducts = iotVipProducts.getNoAutoRenewProductList();
        autoRenewProducts = iotVipProducts.getAutoRenewProductList();
    }

    @Override
    public void loadData() {
        if (userService.isLogin()) {
            long timestamp = userService.getLoginInfo().getVipExpiredAt();
            // The expiry timestamp from the login info is turned into a day count.
            originVipExpireDay = VipManager.getInstance().getDaysUntil(timestamp);
            // 初始化VIP信息
            Log.i("PayVipPresenter", "initData: originVipExpireDay: " + originVipExpireDay);
            requestVipProducts();
        } else {
            originVipExpireDay = 0;
            // When logged out, no products are fetched and the loading state is simply hidden.
            getView().hideLoading();
        }
    }

    @Override
    public void selectProduct(final IOTProduct product) {
        // 如果当前自动续订，则生成二维码
        if (TextUtils.equals(product.getIsAutoRenew(), "y")) {
            // The introductory price is preferred for display. The QR request below still receives
            // the discounted price as its second argument.
            String price = product.getIntroductoryPrice();
            if (TextUtils.isEmpty(price)) {
                price = product.getProductDiscountedPrice();
            }
            // Clearing couponPay makes showCheckout do nothing while an auto-renew product is
            // selected.
            couponPay = null;
            if (getView() == null) {
                return;
            }
            getView().showCouponSelected(null, price, false);
            generatePayQrCode(product.getProductItemId(), product.getProductDiscountedPrice());
        } else {
            // 否则获取订单信息与优惠券列表
            getModel().createOrderContext(product.getProductItemId(), new ResultCallback<IOTOrderContextWrapper>() {
                @Override
                public void onSuccess(IOTOrderContextWrapper wrapper) {
                    if (wrapper == null) {
                        ToastUtils.show("服务器异常，请稍后再试");
                        return;
                    }
                    IOTOrderContext orderContext = wrapper.getOrderContext();
                    if (orderContext == null) {
                        ToastUtils.show("服务器异常，请稍后再试");
                        return;
                    }
                    if (getView() == null) {
                        return;
                    }
                    getView().showOrderInfo(orderContext);
                    IOTCouponPay couponInfo = orderContext.getCouponInfo();
                    couponPay = couponInfo;
                    couponChooseFragment = null;
                    selectedCoupon = null;
                    // 如果有优惠券列表，默认选择最优的优惠券，没有最优的则选第一个
                    if (couponInfo != null) {
                        List<IOTCouponInfo> couponInfos = couponInfo.getPromoCodeList();
                        if (!EmptyUtil.isEmpty2(couponInfos)) {
                            // The first coupon is the default, and the first optimal one overrides
                            // it. For example, [A, B optimal, C] gives B, while a list with no
                            // optimal coupon gives A.
                            selectedCoupon = couponInfos.get(0);
                            for (IOTCouponInfo info : couponInfos) {
                                if (info.isOptimal()) {
                                    selectedCoupon = info;
                                    break;
                                }
                            }
                        }
                    }
                    // The order total is priced with the chosen coupon. The last argument is true
                    // only when a coupon was picked. For example, a total of 30 with a VALUE
                    // coupon worth 5 passes 25 to formatFloat.
                    showOrderPreview(selectedCoupon, product, calculateDiscountedPrice(orderContext.getTotalAmount()), selectedCoupon != null);
                }
                @Override
                public void onError(ErrorResponse errorResponse) {
                    Log.v("PayVipPresenter", "checkPointAndGenerateQrCode:" + errorResponse.getMessage());
                    ToastUtils.showResource(R.string.network_error_tip);
                }
            });
        }
    }

    /**
     * Updates the displayed price and coupon, stores the product, and then places the order. A
     * null product stops after the display update.
     */
    private void showOrderPreview(IOTCouponInfo selectedCoupon, IOTProduct product, String amount, boolean checkedCoupon) {
        if (getView() == null) {
            return;
        }
        getView().showCouponSelected(selectedCoupon, amount, checkedCoupon);
        currentProduct = product;
        if (currentProduct == null) {
            return;
        }

        placeOrderAndGenerateQr(product, selectedCoupon);
    }

    /**
     * 下单，并请求二维码
     */
    private void placeOrderAndGenerateQr(IOTProduct product, IOTCouponInfo selectedCoupon) {
        // Places the order with the given coupon. A non-null QR bitmap starts the order-status
        // poll for that order number.
        getModel().createVipOrder(product, selectedCoupon, new ResultCallback<PayQrCode>() {
            @Override
            public void onSuccess(PayQrCode qrCode) {
                if (qrCode == null) {
                    return;
                }
                if (getView() != null) {
                    getView().showQrCode(qrCode.getQrBitmap());
                    // Polling starts only when a bitmap exists, and currentOrderNo is stored first
                    // because checkPaidOrderStatus queries it.
                    if (qrCode.getQrBitmap() != null) {
                        currentOrderNo = qrCode.getOrderNo();
                        scheduleTask(false);
                    }
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                Log.v("PayVipPresenter", "placeOrderAndGenerateQrCode:" + errorResponse.getMessage());
                ToastUtils.showResource(R.string.network_error_tip);
            }
        });
    }

    /**
     * Polling step for auto-renew payments. A null status, an unsigned status or an error all
     * retry after 3 seconds. A signed status stops the poll and refreshes the login info.
     */
    private void checkSignStatus() {
        if (requesting) {
            return;
        }
        requesting = true;
        getModel().queryAutoRenewStatus(new ResultCallback<IOTSignStatus>() {
            @Override
            public void onSuccess(IOTSignStatus signStatus) {
                requesting = false;
                if (getView() == null) {
                    // The view is gone, so the poll stops instead of being reposted.
                    cancelPendingTask();
                    return;
                }
                if (signStatus == null) {
                    scheduleRetry();
                } else {
                    if (TextUtils.equals(signStatus.getIsSigned(), "y")) {
                        onSignSuccess();
                        // 登录信息刷新
                        userService.refreshLogin(null, null, false, null);
                    } else {
                        scheduleRetry();
                    }
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                requesting = false;
                scheduleRetry();
            }
        });
    }

    /**
     * Polling step for one-off orders. Paid stops the poll and refreshes the login. Cancelled
     * re-places the order. Any other state, a null result or an error retries.
     */
    private void checkPaidOrderStatus() {
        if (requesting) {
            return;
        }
        requesting = true;
        getModel().queryOrderDetail(currentOrderNo, new ResultCallback<IOTPaidOrderDetailResult>() {
            @Override
            public void onSuccess(IOTPaidOrderDetailResult orderDetailResult) {
                requesting = false;
                if (getView() == null) {
                    cancelPendingTask();
                    return;
                }
                if (orderDetailResult == null) {
                    scheduleRetry();
                } else {
                    if (orderDetailResult.isPaid()) {
                        onSignSuccess();
                        // 登录信息刷新
                        userService.refreshLogin(null, null, false, null);
                    } else if (orderDetailResult.isCancelled()) {
                        // The VIP info is reloaded and the poll is cancelled. A new order with the
                        // same product and coupon then schedules its own poll if its QR arrives.
                        getModel().loadVipInfo();
                        cancelPendingTask();
                        // 订单失败，需要重新下。
                        placeOrderAndGenerateQr(currentProduct, selectedCoupon);
                    } else {
                        scheduleRetry();
                    }
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                requesting = false;
                scheduleRetry();
            }
        });
    }

    /**
     * Requests an auto-renew QR bitmap for the given item and second argument. If a plan is
     * already signed, it shows the signed plan instead and keeps the request pending.
     */
    public void generatePayQrCode(String productItemId, String channel) {
        if (signState != 0) {
            // The view receives the signState code (1 to 3) of the existing plan.
            getView().showProductCount(signState);
            pendingOrderId = productItemId;
            pendingPayChannel = channel;
            return;
        }
        getModel().loadQrCode(productItemId, channel, new ResultCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (bitmap == null || getView() == null) {
                    return;
                }
                getView().showQrCode(bitmap);
                // Starts the sign-status poll. The pending request is cleared only after a bitmap
                // was shown.
                scheduleTask(true);
                pendingOrderId = null;
                pendingPayChannel = null;
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
            }
        });
    }

    @Override
    public void clearReferences() {
        // Does nothing until refreshSignStatus has stored a status.
        if (signStatus == null) return;
        // Sends the stored sign identifiers. Any non-null result is treated as success.
        getModel().querySignStatus(
                String.valueOf(signStatus.getItemId()),
                String.valueOf(signStatus.getChannelTypeId()),
                signStatus.getSignOrderNo(),
                new ResultCallback<IOTSignStatus>() {
                    @Override
                    public void onSuccess(IOTSignStatus signStatus) {
                        if (signStatus == null) {
                            ToastUtils.show("解约失败，请稍后再试");
                            return;
                        }
                        ToastUtils.show("解约成功");
                        // signState returns to 0, so a replayed generatePayQrCode is no longer
                        // blocked.
                        signState = 0;
                        if (getView() != null) {
                            getView().showVipExpiry(0, false);
                        }
                        // Resumes the QR request that was blocked by the earlier signed state.
                        if (pendingOrderId != null && pendingPayChannel != null) {
                            generatePayQrCode(pendingOrderId, pendingPayChannel);
                        }
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        Log.v("PayVipPresenter", "unsign:" + errorResponse.getMessage());
                        ToastUtils.showResource(R.string.network_error_tip);
                    }
                }
        );
    }

    /**
     * Unlike checkSignStatus, this neither sets nor checks the requesting flag and never schedules
     * a retry. It only updates the state and the view.
     */
    public void refreshSignStatus() {
        getModel().queryAutoRenewStatus(new ResultCallback<IOTSignStatus>() {
            @Override
            public void onSuccess(IOTSignStatus signStatus) {
                if (signStatus == null) {
                    return;
                }
                PayVipPresenter.this.signStatus = signStatus;
                boolean isSign = TextUtils.equals(signStatus.getIsSigned(), "y");
                if (isSign) {
                    // For example, a signed status of "93" sets signState to 2.
                    switch (signStatus.getDurationDays()) {
                        case "31":
                            signState = 1;
                            break;
                        case "93":
                            signState = 2;
                            break;
                        case "365":
                            signState = 3;
                            break;
                    }
                    // With the auto-renew list dropped, the check below turns autoRenewEnabled
                    // off, so the one-off list is shown and submit is disabled.
                    autoRenewProducts = null;
                } else {
                    signState = 0;
                }
                if (getView() == null) {
                    return;
                }
                if (isSign) {
                    getView().showVipExpiry(signStatus.getItemId(), true);
                } else {
                    getView().showVipExpiry(0, true);
                }
                // 自动续订状态
                autoRenewEnabled = !(autoRenewProducts == null || autoRenewProducts.isEmpty());
                // Submit is enabled exactly when auto-renew products remain. The line above sets
                // autoRenewEnabled to the same value.
                getView().setSubmitEnabled(!(autoRenewProducts == null || autoRenewProducts.isEmpty()));
                refreshProductList();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // On failure the current list is still shown with the state as it was.
                refreshProductList();
            }
        });
    }

    @Override
    public void applyCouponCode(String outTradeNo) {
        // Sends the trade number with the selected coupon. A successful result is ignored, while a
        // failure shows a toast and logs the status and message.
        getModel().placeOrderAndPay(outTradeNo, selectedCoupon, new ResultCallback<IOTPlaceOrderAndMakePaymentResult>() {
            @Override
            public void onSuccess(IOTPlaceOrderAndMakePaymentResult iotPlaceOrderAndMakePaymentResult) {
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                ToastUtils.show("支付失败");
                Log.e("PayVipPresenter", "喜点支付失败, code : " + errorResponse.getStatus() + ",msg:" + errorResponse.getMessage());
            }

        });
    }

    /**
     * Coupon data of the current one-off order context, where null keeps the checkout sheet
     * closed. Auto-renew selection and refreshProductList both clear it.
     */
    private IOTCouponPay couponPay = null;

    @Override
    public void showCheckout(androidx.fragment.app.FragmentManager fm) {
        if (couponPay == null) {
            return;
        }
        // The fragment is built once per order context and reused until a new order context is
        // loaded in selectProduct.
        if (couponChooseFragment == null) {
            // The coupon callback is bound to this presenter, and only its reference is handed to
            // the fragment.
            SoftReference callbackRef =
                    (new SoftDataCallback<IOTCouponInfo>() {

                        @Override
                        public void onError(ErrorResponse errorResponse) {
                            ToastUtils.showMessage(errorResponse.getMessage());
                        }

                        @Override
                        public void onSuccess(IOTCouponInfo iotcouponInfo) {
                            // A picked coupon is priced from the product's discounted price, not
                            // from the order total. For example, a price of 30 with a RATE coupon
                            // of 80 gives 24. The order is then placed again and the sheet
                            // dismissed.
                            selectedCoupon = iotcouponInfo;
                            showOrderPreview(iotcouponInfo, currentProduct,
                                    calculateDiscountedPrice(Float.parseFloat(currentProduct.getProductDiscountedPrice())),
                                    true);
                            if (couponChooseFragment != null) {
                                couponChooseFragment.dismiss();
                            }
                        }
                    }).attachPresenter(this).getCallbackRef();
            couponChooseFragment = PayCouponChooseFragment.newInstance(couponPay, callbackRef);
        }
        couponChooseFragment.show(fm, null);
        // Keeps the sheet's highlighted promo code in step with selectedCoupon, or clears it when
        // there is none.
        if (selectedCoupon != null) {
            if (couponChooseFragment.loadConstraintSets() == null
                    || selectedCoupon.getPromoCode() != couponChooseFragment.loadConstraintSets()) {
                couponChooseFragment.setSelectedPromoCode(selectedCoupon.getPromoCode());
            }
        } else {
            couponChooseFragment.setSelectedPromoCode((Long) null);
        }
    }

    /**
     * Returns null for a zero price or an unknown discount type. Without a coupon, the price is
     * only formatted. A RATE coupon of 80 turns 50 into 40, and a VALUE coupon of 5 turns 50 into
     * 45.
     */
    private String calculateDiscountedPrice(float originPrice) {
        if (originPrice == 0) {
            return null;
        }
        if (selectedCoupon == null) {  // 没有选择折扣优惠券
            return DateUtils.formatFloat(originPrice);
        }
        switch (selectedCoupon.getDiscountType()) {
            case "RATE": // 折扣优惠券
                return DateUtils.formatFloat(originPrice * selectedCoupon.getCouponRate() / 100);
            case "VALUE": // 立减优惠券
                return DateUtils.formatFloat((originPrice - selectedCoupon.getCouponValue()));
        }
        return null;
    }

    /**
     * Chooses which list refreshProductList shows. It starts true and is overwritten by
     * refreshSignStatus and setAutoRenew.
     */
    private boolean autoRenewEnabled = true;

    @Override
    public void setAutoRenew(boolean autoRenew) {
        autoRenewEnabled = autoRenew;
        refreshProductList();
    }

    /**
     * The order number from the latest QR order, which checkPaidOrderStatus queries. It stays
     * empty until the first order returns a bitmap.
     */
    private String currentOrderNo = "";
    /**
     * Returns true only when the auto-renew list holds at least one product.
     */
    @Override
    public boolean clearArguments() {
        return !EmptyUtil.isEmpty2(autoRenewProducts);
    }

    /**
     * Shows the list matching autoRenewEnabled. It also drops couponPay, so the checkout sheet
     * stays closed until a one-off product loads a new order context.
     */
    private void refreshProductList() {
        if (getView() == null) {
            return;
        }
        getView().showProducts(autoRenewEnabled ? autoRenewProducts : noAutoRenewProducts);
        couponPay = null;
    }

    /**
     * Switches the view to loading and stops polling. If the view is already gone, nothing is
     * cancelled here.
     */
    private void onSignSuccess() {
        if (getView() == null) {
            return;
        }
        getView().setLoading(true);
        cancelPendingTask();
    }

    /**
     * Reposts the current retryTask after 3000 ms on the main thread.
     */
    private void scheduleRetry() {
        MainThread.postDelayed(retryTask, 3000);
    }

    /**
     * Cancels any earlier poll before installing the new one, so at most one poll is pending. true
     * polls the sign status and false polls the order.
     */
    private void scheduleTask(boolean sign) {
        cancelPendingTask();
        if (sign) {
            retryTask = () -> checkSignStatus();
        } else {
            retryTask = () -> checkPaidOrderStatus();
        }
        scheduleRetry();
    }

    private void cancelPendingTask() {
        if (retryTask != null) {
            MainThread.removeCallbacks(retryTask);
        }
    }

    /**
     * Unregisters the login listener and stops any pending poll so that no callback runs after
     * destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        userService.removeLoginListener(loginListener);
        cancelPendingTask();
    }
}
