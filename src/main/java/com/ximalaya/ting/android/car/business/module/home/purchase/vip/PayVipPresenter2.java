/*
 * Drives a VIP purchase screen for the logged-in user. It loads the product lists and reads the
 * user's auto-renew sign state. A chosen product then gets one of two QR codes: a sign QR for an
 * auto-renew product, or a payment QR for an order placed with the best coupon. While a QR is on
 * screen, a single `Runnable` in `pendingRetry` polls the sign or order status every 3 seconds on
 * the main thread until it succeeds or is cancelled. The fields `selectedProduct`,
 * `selectedCoupon`, `couponPay`, `orderId`, `signType` and the pending item and price carry state
 * between these callbacks. A login listener, registered in `onLazyCreate` and removed in
 * `onDestroy`, reloads everything on login or logout.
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
import com.ximalaya.ting.android.car.business.module.home.purchase.model.PayQrCode;
import com.ximalaya.ting.android.car.business.module.home.purchase.model.PurchaseOrderModel;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.VipPurchaseContract;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.util.DateUtils;
import com.ximalaya.ting.android.car.device.VipManager;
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
import com.ximalaya.ting.android.car.xmtrace.XmTraceLogUtil;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

import java.util.HashMap;
import java.util.List;

public class PayVipPresenter2 extends VipPurchaseContract.VipPurchasePresenter {

    /**
     * Fetched from `ModuleRegistry` in the constructor. It answers the login check, gives the VIP
     * expiry for `loadData`, and has its login info refreshed after a payment or signing succeeds.
     */
    private LoginService loginManager;
    private LoginListener loginListener;

    /** 已签约信息 */
    private IOTSignStatus signStatus;
    /** 非自动续费的商品 */
    private List<IOTProduct> noAutoRenewProducts;
    /** 全部自动续费的商品 */
    private List<IOTProduct> autoRenewProducts;


    /**
     * Set in `loadData` from the stored VIP expiry when logged in, and reset to 0 when logged out.
     */
    private long originVipExpireDay = 0;//原来VIP剩余天数
    /** 已签约的续费类型：0未签约，1包月，2包季，3包年 */
    private int signType = 0;

    /**
     * One guard shared by `checkSignStatus` and `checkOrderPaidStatus`, so at most one status
     * query is in flight. Each callback clears it first, before any early return.
     */
    private boolean requesting = false;
    /**
     * Coupon data from the last order context. It is nulled for auto-renew products and on every
     * list refresh, which makes `clearArguments` show an empty coupon list.
     */
    private IOTCouponPay couponPay = null;
    private IOTCouponInfo selectedCoupon;
    /**
     * Chooses which of the two cached lists `updateProductList` shows.
     */
    private boolean showAutoRenew = true;//是否显示自动续费商品列表
    /** 订单号 */
    private String orderId = "";
    /** 选中的商品 */
    private IOTProduct selectedProduct;

    /**
     * Remembers a sign-QR request that was blocked because a contract already exists. A successful
     * `clearReferences` replays it, and a loaded sign QR clears it.
     */
    private String pendingItemId;
    private String pendingPrice;

    /**
     * The one polling task. `scheduleStatusCheck` replaces it, so removing this object from the
     * main thread cancels whichever poll is current.
     */
    private Runnable pendingRetry;

    public PayVipPresenter2() {
        super();
        this.loginManager = ModuleRegistry.get(LoginService.class);
        // Login and logout both reload products and sign state. User change and login-info refresh
        // are deliberately empty.
        this.loginListener = new LoginListener() {
            @Override
            public void onLogout(LoginInfoModel oldInfo) {
                loadData();
            }

            @Override
            public void onLogin(LoginInfoModel info) {
                loadData();
            }

            @Override
            public void onUserChange(LoginInfoModel oldLoginInfo, LoginInfoModel newLoginInfo) {

            }

            @Override
            public void refreshLoginInfo(LoginInfoModel loginInfo) {

            }
        };
    }

    @Override
    public VipPurchaseContract.VipPurchaseModel createModel() {
        return createOrderModel();
    }

    @Override
    public void onLazyCreate() {
        super.onLazyCreate();
        // Paired with the removal in `onDestroy`, so the listener lives only as long as the
        // presenter.
        loginManager.addLoginListener(loginListener);
    }

    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
    }

    /**
     * Logged in: records the days until VIP expiry, then starts the chain products, then sign
     * status, then list display. Logged out: ends loading and shows the error state instead of
     * products.
     */
    @Override
    public void loadData() {
        if (loginManager.isLogin()) {
            originVipExpireDay = VipManager.getInstance().daysUntil(loginManager.getLoginInfo().getVipExpiredAt());
            Log.i("PayVipPresenter", "initData: originVipExpireDay: " + originVipExpireDay);
            loadVipProducts();
        } else {
            originVipExpireDay = 0;
            if (getView() != null) {
                getView().hideLoading();
                getView().showError();
            }
        }
    }

    public VipPurchaseContract.VipPurchaseModel createOrderModel() {
        return new PurchaseOrderModel();
    }

    /**
     * On success the lists are cached before `refreshSignStatus` runs, because that call decides
     * which list to render. A null result stops after ending the loading state.
     */
    public void loadVipProducts() {
        getModel().loadVipProducts(new ResultCallback<IOTVipProducts>() {
            @Override
            public void onSuccess(final IOTVipProducts result) {
                if (getView() == null) {
                    return;
                }
                // showError only hides the loading text, so it ends the loading on success too,
                // before the products are cached.
                getView().showError();
                if (result == null) {
                    return;
                }

                cacheProducts(result);

                // 查询用户续费，
                refreshSignStatus();
            }

            @Override
            public void onError(ErrorResponse error) {
                // The toast is shown even when the view is already gone, and only the error state
                // needs a view.
                ToastUtils.showToast(R.string.network_error_tip);
                if (getView() == null) {
                    return;
                }
                getView().showError();
            }
        });
    }

    private void cacheProducts(IOTVipProducts result) {
        this.noAutoRenewProducts = result.getNoAutoRenewProductList();
        this.autoRenewProducts = result.getAutoRenewProductList();
    }

    /**
     * Auto-renew products (`getIsAutoRenew` equal to "y") skip order creation and go straight to a
     * sign QR. Every other product first builds an order context on the server to get its amount
     * and coupons.
     */
    @Override
    public void selectProduct(final IOTProduct product) {
        if (TextUtils.equals(product.getIsAutoRenew(), "y")) {
            // 2、自动代扣
            // 生成代扣订单
            String introductoryPrice = product.getIntroductoryPrice();
            if (TextUtils.isEmpty(introductoryPrice)){
                introductoryPrice = product.getProductDiscountedPrice();
            }
            // Auto-renew products carry no coupons, so the coupon data is dropped and the view is
            // told none is selected.
            couponPay = null;
            selectedProduct = product;
            if (getView() == null) {
                return;
            }
            getView().showCouponSelected(null, introductoryPrice, false);
            generateSignQrCode(product.getProductItemId(), product.getProductDiscountedPrice());
        } else {
            // 3、按月或按年
            // 生成订单
            getModel().createOrderContext(product.getProductItemId(), new ResultCallback<IOTOrderContextWrapper>() {
                @Override
                public void onSuccess(IOTOrderContextWrapper wrapper) {
                    if (wrapper == null) {
                        ToastUtils.showToast("\u670d\u52a1\u5668\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                        return;
                    }

                    final IOTOrderContext result = wrapper.getOrderContext();
                    if (result == null) {
                        ToastUtils.showToast("\u670d\u52a1\u5668\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                        return;
                    }
                    if (getView() == null) {
                        return;
                    }

                    getView().showOrderInfo(result);

                    // The coupon must be picked before `formatDiscountedPrice` runs, since that
                    // method reads `selectedCoupon`. The default is the first promo code, replaced
                    // by the first one flagged optimal. Example: [A, B optimal, C optimal] selects
                    // B.
                    couponPay = result.getCouponInfo();
                    selectedCoupon = null;

                    if (couponPay != null) {

                        List<IOTCouponInfo> promoCodeList = couponPay.getPromoCodeList();
                        if (!EmptyUtil.isEmpty(promoCodeList)){
                            selectedCoupon = promoCodeList.get(0);
                            for (IOTCouponInfo iotCouponInfo : promoCodeList) {
                                if (iotCouponInfo.isOptimal()){
                                    selectedCoupon = iotCouponInfo;
                                    break;
                                }
                            }
                        }

                    }
                    // Example: a total amount of 30 with no coupon is formatted as is. The boolean
                    // passed on is true only when a coupon was picked.
                    final String discountedPrice = formatDiscountedPrice(result.getTotalAmount());
                    showPayment(selectedCoupon, product, discountedPrice, selectedCoupon != null);
                }

                @Override
                public void onError(ErrorResponse error) {
                    Log.v("PayVipPresenter", "checkPointAndGenerateQrCode:" + error.getMessage());
                    ToastUtils.showToast(R.string.network_error_tip);
                }
            });
        }
    }

    /**
     * Updates the coupon and price display, records the product, then places the order that yields
     * the payment QR. A null product stops after the display update.
     */
    private void showPayment(final IOTCouponInfo coupon, final IOTProduct product, final String discountedPrice, boolean couponSelected) {
        if (getView() == null) {
            return;
        }
        getView().showCouponSelected(coupon, discountedPrice, couponSelected);
        selectedProduct = product;
        //生产订单
        if (selectedProduct == null) {
            return;
        }
        placeOrderAndGenerateQr(product, coupon);
    }

    /**
     * A result with no bitmap still calls `showQrCode` with null, but it stores no order number
     * and starts no polling. With a bitmap, the order number is kept for polling and the payment
     * trace.
     */
    private void placeOrderAndGenerateQr(final IOTProduct product, IOTCouponInfo coupon) {
        getModel().createVipOrder(product, coupon, new ResultCallback<PayQrCode>() {
            @Override
            public void onSuccess(PayQrCode payQrCode) {
                if (payQrCode == null) {
                    return;
                }
                if (getView() == null) {
                    return;
                }
                getView().showQrCode(payQrCode.getQrBitmap());
                if (payQrCode.getQrBitmap() != null) {
                    orderId = payQrCode.getOrderNo();
                    // Records a trace event with the product id, the order number and the goods
                    // type.
                    XmTraceLogUtil.logWithParams(17542, "order", new HashMap<String, String>() {{

                        put("goodId", String.valueOf(product.getProductItemId()));
                        put("orderId", String.valueOf(orderId));
                        put("goodsType", "VIP");

                    }});
                    scheduleStatusCheck(false);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                Log.v("PayVipPresenter", "placeOrderAndGenerateQrCode:" + error.getMessage());
                ToastUtils.showToast(R.string.network_error_tip);
            }
        });
    }

    /**
     * Polls the auto-renew contract. A signed result finishes the purchase and refreshes login
     * info. A null result, an unsigned result or an error re-posts the same task for 3 seconds
     * later. A vanished view stops polling.
     */
    private void checkSignStatus() {
        if (requesting) {
            return;
        }
        requesting = true;
        getModel().queryAutoRenewStatus(new ResultCallback<IOTSignStatus>() {
            @Override
            public void onSuccess(IOTSignStatus result) {
                requesting = false;
                if (getView() == null) {
                    cancelPendingRetry();
                    return;
                }

                if (result == null) {
                    postStatusRetry();
                    return;
                }
                if (TextUtils.equals(result.getIsSigned(), "y")){
                    onPaySuccess();
                    loginManager.updateLoginInfo(null, null, false, null);
                }else {
                    postStatusRetry();
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                requesting = false;
                postStatusRetry();
            }
        });
    }

    /**
     * Polls the order stored in `orderId`. Paid finishes like signing does, and null, unpaid or an
     * error retries after 3 seconds.
     */
    private void checkOrderPaidStatus() {
        if (requesting) {
            return;
        }
        requesting = true;
        getModel().queryOrderDetail(orderId, new ResultCallback<IOTPaidOrderDetailResult>() {
            @Override
            public void onSuccess(IOTPaidOrderDetailResult result) {
                requesting = false;
                if (getView() == null) {
                    cancelPendingRetry();
                    return;
                }

                if (result == null) {
                    postStatusRetry();
                    return;
                }
                if (result.isPaid()){
                    onPaySuccess();
                    loginManager.updateLoginInfo(null, null, false, null);
                }else if (result.isCancelled()){
                    // A cancelled order reloads VIP info, stops this poll and places a fresh order
                    // for the same product and coupon. A new QR appears, and its arrival starts a
                    // new poll.
                    getModel().loadVipInfo();
                    cancelPendingRetry();
                    placeOrderAndGenerateQr(selectedProduct, selectedCoupon);
                }else {
                    postStatusRetry();
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                requesting = false;
                postStatusRetry();
            }
        });
    }

    /**
     * With an existing contract, shows the product count for `signType` and parks the item and
     * price for replay. Otherwise it loads the sign QR, shows it and starts sign-status polling. A
     * null bitmap or an error leaves the screen unchanged.
     */
    public void generateSignQrCode(final String itemId, final String price) {
        if (signType != 0) {// 已经签就不生成了
            getView().showProductCount(signType);
            pendingItemId = itemId;
            pendingPrice = price;
            return;
        }
        getModel().loadQrCode(itemId, price, new ResultCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                if (getView() == null) {
                    return;
                }
                XmTraceLogUtil.logWithParams(17542, "order", new HashMap<String, String>() {{

                    put("goodId", String.valueOf(itemId));
                    // The order id field gets a fixed text plus the price, since a sign request
                    // has no order number.
                    put("orderId", "VIP\u7b7e\u7ea6\u65e0\u8ba2\u5355\u53f7price\u662f" + price);
                    put("goodsType", "VIP");

                }});
                getView().showQrCode(bitmap);
                scheduleStatusCheck(true);
                pendingItemId = null;
                pendingPrice = null;
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        });
    }

    /**
     * Sends the saved contract's item id, channel type id and sign order number to
     * `querySignStatus`. A non-null reply resets `signType` to 0, shows expiry 0 with flag false
     * and replays any parked sign-QR request. Without a saved contract it does nothing.
     */
    @Override
    public void clearReferences() {
        if (signStatus == null) {
            return;
        }
        // 调用接口取消签约
        getModel().querySignStatus(String.valueOf(signStatus.getItemId()), String.valueOf(signStatus.getChannelTypeId()), signStatus.getSignOrderNo(), new ResultCallback<IOTSignStatus>() {
            @Override
            public void onSuccess(IOTSignStatus signStatus) {
                // This parameter shadows the field, so the saved `signStatus` field is left
                // unchanged here.
                if (signStatus == null) {
                    ToastUtils.showToast("\u89e3\u7ea6\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                    return;
                }
                ToastUtils.showToast("\u89e3\u7ea6\u6210\u529f");
                signType = 0;
                if (getView() != null) {
                    getView().showVipExpiry(0L, false);
                }
                if (pendingItemId != null && pendingPrice != null) {
                    generateSignQrCode(pendingItemId, pendingPrice);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                Log.v("PayVipPresenter", "unsign:" + error.getMessage());
                ToastUtils.showToast(R.string.network_error_tip);
            }
        });
    }

    /**
     * Saves the status and maps the contract's duration to `signType`: "31" gives 1, "93" gives 2
     * and "365" gives 3. Any other duration leaves `signType` unchanged. Example: signed with "93"
     * sets 2, nulls the auto-renew list and so shows the non-auto-renew list with submit disabled.
     * A null result or an error changes nothing.
     */
    public void refreshSignStatus() {
        getModel().queryAutoRenewStatus(new ResultCallback<IOTSignStatus>() {
            @Override
            public void onSuccess(IOTSignStatus result) {
                if (result == null) {
                    return;
                }
                signStatus = result;
                // 查询成功
                boolean isSigned = TextUtils.equals(result.getIsSigned(), "y");
                if (isSigned) {
                    String durationDays = result.getDurationDays();
                    switch (durationDays) {
                        case "31":// 包月
                            signType = 1;
                            break;
                        case "365":// 包年
                            signType = 3;
                            break;
                        case "93":// 包季
                            signType = 2;
                            break;
                    }
                    // 已签约时不再展示自动续费商品
                    autoRenewProducts = null;
                } else {
                    signType = 0;
                }

                if (getView() == null) {
                    return;
                }

                if (isSigned) {
                    // Signed users pass the contract's item id to the view, and unsigned users
                    // pass 0.
                    getView().showVipExpiry(result.getItemId(), true);
                } else {
                    getView().showVipExpiry(0L, true);
                }
                // Both values use the same emptiness test, so the auto-renew list shows and submit
                // is enabled together.
                showAutoRenew = autoRenewProducts != null && !autoRenewProducts.isEmpty();
                getView().setSubmitEnabled(autoRenewProducts != null && !autoRenewProducts.isEmpty());
                updateProductList();
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        });
    }

    /**
     * Places and pays the order in one call with the typed code and the selected coupon. Success
     * hides the progress dialog, traces, finishes the purchase and refreshes login info 3 seconds
     * later on the main thread. Failure hides the dialog, toasts and logs the error status and
     * message.
     */
    @Override
    public void applyCouponCode(final String couponCode) {
        getView().showProgressDialog("\u6b63\u5728\u652f\u4ed8...");
        // 创建订单并支付
        getModel().placeOrderAndPay(couponCode, selectedCoupon, new ResultCallback<IOTPlaceOrderAndMakePaymentResult>() {
            @Override
            public void onSuccess(IOTPlaceOrderAndMakePaymentResult result) {
                if (getView() != null) {
                    getView().hideProgressDialog();
                }
                XmTraceLogUtil.logWithParams(17542, "order", new HashMap<String, String>() {{

                    put("goodId", String.valueOf(couponCode));
                    // When the result is null, a fixed text replaces the unified order number in
                    // the trace.
                    put("orderId", result == null ? "\u559c\u70b9\u652f\u4ed8\u6210\u529f\u4f46\u662f\u6ca1\u6709\u8ba2\u5355\u53f7" : result.getUnifiedOrderNo());
                    put("goodsType", "VIP");

                }});

                onPaySuccess();
                MainThread.postDelayed(() -> {
                    loginManager.updateLoginInfo(null, null, false, null);
                }, 3000L);
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getView() != null) {
                    getView().hideProgressDialog();
                }
                ToastUtils.showToast("\u652f\u4ed8\u5931\u8d25");
                Log.e("PayVipPresenter", "\u559c\u70b9\u652f\u4ed8\u5931\u8d25, code : " + error.getStatus() +
                        ",msg:" + error.getMessage());
            }
        });
    }

    /**
     * Hands the view the promo codes from the current order context with the selected coupon, or
     * nulls when no context is held. The flag is always false here.
     */
    @Override
    public void clearArguments() {
        IOTCouponPay couponInfo = couponPay;
        if (couponInfo == null) {
            ((VipPurchaseContract.VipPurchaseView)getView()).showCouponList((List<IOTCouponInfo>)null, (IOTCouponInfo)null, false);
        }else {
            ((VipPurchaseContract.VipPurchaseView)getView()).showCouponList(couponInfo.getPromoCodeList(), selectedCoupon, false);
        }
    }

    /**
     * A price of 0 returns null. With no coupon, the price is formatted as is. RATE multiplies by
     * the rate over 100: 30 at rate 80 gives 24. VALUE subtracts the coupon value: 30 minus 5
     * gives 25. An unknown discount type returns null.
     */
    private String formatDiscountedPrice(float productDiscountedPrice) {
        if (productDiscountedPrice == 0) {
            return null;
        }
        if (selectedCoupon == null) {
            return DateUtils.formatFloat(productDiscountedPrice);
        }
        switch (selectedCoupon.getDiscountType()) {
            case "RATE":
                return DateUtils.formatFloat(productDiscountedPrice * selectedCoupon.getCouponRate() / 100);
            case "VALUE":
                return DateUtils.formatFloat(productDiscountedPrice - selectedCoupon.getCouponValue());
        }

        return null;
    }

    /**
     * Switches between the two cached lists and re-renders. The re-render also drops the current
     * coupon data.
     */
    @Override
    public void setAutoRenew(boolean showAutoRenew) {
        this.showAutoRenew = showAutoRenew;
        updateProductList();
    }

    /**
     * True only when the auto-renew list is non-empty. `refreshSignStatus` nulls that list once
     * the user is signed.
     */
    @Override
    public boolean isAutoRenewEnabled() {
        return !EmptyUtil.isEmpty(autoRenewProducts);
    }

    /**
     * Recomputes the price from the selected product's discounted price and places a new order
     * with this coupon. It needs `selectedProduct` set, and `Float.parseFloat` throws
     * `NumberFormatException` on a price that is not a number.
     */
    @Override
    public void selectCoupon(IOTCouponInfo selectedCoupon) {
        this.selectedCoupon = selectedCoupon;
        showPayment(selectedCoupon, selectedProduct, formatDiscountedPrice(Float.parseFloat(selectedProduct.getProductDiscountedPrice())), true);
    }

    /**
     * Unregisters the login listener and removes any queued status poll so no more checks run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        loginManager.removeLoginListener(loginListener);
        cancelPendingRetry();
    }

    /**
     * Shows the list chosen by `showAutoRenew`, then drops coupon data from any earlier order
     * context.
     */
    private void updateProductList() {
        if (getView() == null) {
            return;
        }
        getView().showProducts(showAutoRenew ? autoRenewProducts : noAutoRenewProducts);
        couponPay = null;
    }

    /**
     * Records the success trace with the selected product's id and the current order number, so
     * `selectedProduct` must be non-null. Only with a live view does it switch to loading and stop
     * the poll.
     */
    private void onPaySuccess() {
        XmTraceLogUtil.logWithParams(17544, "order", new HashMap<String, String>() {{

            put("goodId", String.valueOf(selectedProduct.getProductItemId()));
            put("orderId", String.valueOf(orderId));
            put("goodsType", "VIP");

        }});
        if (getView() != null) {
            getView().setLoading(true);
            cancelPendingRetry();
        }
    }

    /**
     * Each status check ends by calling this again, so polling repeats about every 3 seconds until
     * success, a cancelled order or a gone view stops it.
     */
    private void postStatusRetry() {
        MainThread.postDelayed(pendingRetry, 3000L);
    }

    /**
     * Cancels the old task before replacing it, so sign polling and order polling never run side
     * by side. The first check runs after 3 seconds, not at once.
     */
    private void scheduleStatusCheck(boolean sign) {
        cancelPendingRetry();
        if (sign) {
            pendingRetry = () -> checkSignStatus();
        } else {
            pendingRetry = () -> checkOrderPaidStatus();
        }
        postStatusRetry();
    }

    /**
     * Removes only the queued run of the current task. A query already in flight is not cancelled.
     */
    private void cancelPendingRetry() {
        if (pendingRetry != null) {
            MainThread.removeCallbacks(pendingRetry);
        }
    }
}
