/*
 * Runs the login screen. It checks the phone number, sends SMS codes with a 60-second resend
 * countdown and logs in by code. When not logged in it shows a QR code and polls every 3 seconds
 * for a finished scan. A code login goes through verifyToken, loadUserInfo and then
 * checkVipStatus, which either auto-binds the device and gifts membership (debug builds) or checks
 * the bind-state reward. The flags isSendingCode and isRequesting allow one SMS send and one
 * login-state poll in flight at a time, and hasQrCode makes each poll tick re-request the QR code
 * until a bitmap has arrived.
 */
package com.ximalaya.ting.android.car.business.module.home.mine.login;

import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.network.NetworkUtils;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.AppPrefs;
import com.ximalaya.ting.android.car.base.util.MainThread;
import com.ximalaya.ting.android.car.base.util.StringUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.module.home.mine.contract.LoginContract;
import com.ximalaya.ting.android.car.business.module.home.mine.model.LoginModel;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.appconfig.AppConfigModule;
import com.ximalaya.ting.android.car.carbusiness.module.upload.UploadModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.service.TrackInfo;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.eventbus.EventBusHelper;
import com.ximalaya.ting.android.car.opensdk.model.customActivity.IotCustomizedActivityBean;
import com.ximalaya.ting.android.car.opensdk.model.user.IOTUserListenLoginTime;
import com.ximalaya.ting.android.car.tools.MillisCountDownTimer;
import com.ximalaya.ting.android.car.device.VipManager;
import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;
import com.ximalaya.ting.android.loginservice.BaseResponse;
import com.ximalaya.ting.android.loginservice.LoginCallback;
import com.ximalaya.ting.android.loginservice.LoginListener;
import com.ximalaya.ting.android.loginservice.LoginManager;
import com.ximalaya.ting.android.loginservice.LoginRequest;
import com.ximalaya.ting.android.loginservice.LoginRequest2;
import com.ximalaya.ting.android.loginservice.base.ApiError;
import com.ximalaya.ting.android.loginservice.base.LoginDataCallback;
import com.ximalaya.ting.android.loginservice.base.RequestClient;
import com.ximalaya.ting.android.loginservice.parser.ResponseParser;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.datatrasfer.IotUserSessionManager;
import com.ximalaya.ting.android.opensdk.httputil.ApiErrorResponse;
import com.ximalaya.ting.android.opensdk.login.model.BitmapResponse;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.login.model.LoginResponse;
import com.ximalaya.ting.android.windlink.WindLinkManager;
import com.ximalaya.ting.android.windlink.bean.PeteoResponse;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LoginPresenter extends LoginContract.Presenter {
    /**
     * Recomputed from false on every refreshBindState call. It is true only when the bound
     * device's album string equals the current session user id.
     */
    private boolean isBoundDevice;
    /**
     * Set before fetchLoginState and cleared in both of its callbacks. A poll tick that fires
     * while a request is still pending skips the request instead of stacking a second one.
     */
    private boolean isRequesting = false;
    private LoginService userManager = ModuleRegistry.get(LoginService.class);
    private AppConfigModule appConfigManager = ModuleRegistry.get(AppConfigModule.class);
    /**
     * Guards requestSmsCode the same way isRequesting guards polling. It is cleared on both
     * success and error, so a failed send can be retried at once.
     */
    private boolean isSendingCode = false;
    /**
     * Holds the value from the last showLoginState call that had a non-zero expiry, and stays 0
     * otherwise. checkVipStatus adds 7 to it when it shows the newly granted days.
     */
    private long vipRemainingDays = 0;
    /**
     * Becomes true only when a QR response carries a bitmap, and this class never resets it. Once
     * it is set, poll ticks stop re-requesting the QR code.
     */
    private boolean hasQrCode = false;
    /**
     * Copied from the last login info shown. refreshBindState passes it to the view together with
     * the bind result.
     */
    private boolean isVip = false;

    @Override
    public boolean isPhoneRejected(String phone) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(AppContext.getResources().getString(R.string.not_connected_internet));
            return true;
        }

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号码");
            return true;
        }

        if (!StringUtil.isPhoneNumber(phone)) {
            ToastUtils.showShort(AppContext.getResources().getString(R.string.error_phone_num));
            return true;
        }
        return false;
    }

    @Override
    public void loadData() {
        registerLoginListener();
        loadLoginQrCode(false);
        initTimer();
        getView().showNormalContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshLoginState();
    }

    private void initTimer() {
        if (countDownTimer == null) {
            // 60000 ms in total with a tick every 1000 ms. onTick2 shows whole seconds by integer
            // division, so 59500 ms is shown as "59s". onFinish2 passes true with no text to end
            // the countdown display.
            countDownTimer = new MillisCountDownTimer(60 * 1000, 1000);

            countDownTimer.setListener(new MillisCountDownTimer.TickListener() {
                @Override
                public void onFinish2() {
                    getView().showCodeCountdown(true, null);
                }

                @Override
                public void onTick2(long millisUntilFinished) {
                    if (getView() == null) {
                        return;
                    }
                    getView().showCodeCountdown(false, millisUntilFinished / 1000 + "s");
                }
            });
        }
    }

    @Override
    public void requestSmsCode(final String phone) {
        if (isSendingCode) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone); // 手机号码
        params.put("sendType", "1");

        isSendingCode = true;
        LoginRequest.sendSmsCode(LoginManager.getInstance().getService(), params, new LoginDataCallback<BaseResponse>() {

            @Override
            public void onSuccess(BaseResponse response) {
                isSendingCode = false;
                AppPrefs.putString("PHONE_NUM", phone);
                if (getView() != null) {
                    getView().showCodeSent();
                    startCountDown();
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.showShort(msg);
                isSendingCode = false;
            }
        });
    }

    @Override
    public void refreshLoginState() {
        if (userManager.isLogin()) {
            showLoginState(userManager.getLoginInfo());
        }
    }

    /**
     * The one self-reposting polling task. It is kept in a field so stopQrPolling can remove it
     * from the main-thread queue.
     */
    private Runnable refreshRunnable;

    @Override
    public void loadActivities() {
        getView().showProgressDialog("正在查找活动...");
        getModel().fetchActivities(new SoftDataCallback<IotCustomizedActivityBean[]>() {
            @Override
            public void onSuccess(IotCustomizedActivityBean[] iotCustomizedActivityBeans) {
                getView().hideProgressDialog();
                if (iotCustomizedActivityBeans == null || iotCustomizedActivityBeans.length == 0) {
                    ToastUtils.showShort("抱歉，暂无可用活动");
                    getView().showCouponButton(false);
                } else {
                    getView().showCouponButton(true);
                    getView().showActivities(iotCustomizedActivityBeans);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                getView().hideProgressDialog();
                ToastUtils.showShort("查询活动列表失败");
                Log.i("LoginPresenter", "LoginPresenter,onError: " + error.describe());
            }
        }.attachPresenter(this).createCallback());
    }

    @Override
    public void clearArguments() {
        AppPrefs.putInt("gid_age", 0);
        IotUserSessionManager.getInstance().clearSession();
        userManager.setLoginInfo((LoginInfoModel) null);
        appConfigManager.setListener(null);
        VipManager.getInstance().clear();
        getView().showLoginState(false, null, 0, false, null);
    }

    private void registerLoginListener() {
        // Every callback here only logs or does nothing. Code-login success is handled by the
        // LoginCallback in loginByCode, not by this listener.
        LoginRequest.setListener(new WeakReference<>(new LoginListener() {

            @Override
            public void onSetPasswordRequired() {
                Log.i("LoginPresenter", "noSetPswd: ");
            }

            @Override
            public void onMessage(String msg) {
                Log.i("LoginPresenter", "accountFroze: " + msg);
            }

            @Override
            public void onBindRequired(LoginInfoModelNew loginInfo) {
                Log.w("LoginPresenter", "gotoVerficate: " + loginInfo.getUid());
            }

            @Override
            public void onRetryRequest(RequestClient client, JSONObject responseBody, String url,
                                       Map<String, String> requestParams, LoginDataCallback handler, ResponseParser parser, String method) {
                Log.i("LoginPresenter", "imageVerificationCode: " + responseBody);
            }

            @Override
            public void onLoginSuccess(LoginInfoModelNew loginInfo) {
            }

            @Override
            public void onSecondaryVerify(LoginInfoModelNew loginInfo, RequestClient client, String url,
                                          Map<String, String> requestParams, LoginDataCallback handler, ResponseParser parser, String method) {
            }

            @Override
            public void onDeviceVerify(LoginInfoModelNew loginInfo) {
            }
        }));
    }

    private void verifyToken(LoginInfoModelNew loginInfo) {
        // Exchanges the token and uid from the login service through the model. A null response or
        // a uid of 0 counts as a failure. On success the same loginInfo goes on to loadUserInfo.
        SoftDataCallback<LoginResponse> softDataCallback = new SoftDataCallback<LoginResponse>() {

            @Override
            public void onSuccess(LoginResponse loginResponse) {
                if (loginResponse == null || loginResponse.getUid() == 0) {
                    if (getView() != null) {
                        getView().showLoginResult(false, "服务异常，请重新登录");
                    }
                    Log.w("LoginPresenter", "onDataSuccess:  o is null or uid == 0");
                    return;
                }
                loadUserInfo(loginInfo);
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getView() != null) {
                    Log.w("LoginPresenter", "onDataError: " + error.describe());
                    getView().showLoginResult(false, "服务异常，请重新登录");
                }
            }
        };
        getModel().loginWithCode(loginInfo.getToken(), loginInfo.getUid(), softDataCallback.attachPresenter(this).createCallback());
    }

    private void loadUserInfo(LoginInfoModelNew loginInfo) {
        // Fetches user info by the uid as a string and casts the result to Boolean. The view gets
        // that flag along with the success text. checkVipStatus runs even when no view is
        // attached.
        this.userManager.fetchUserInfo(String.valueOf(loginInfo.getUid()), null, true, new IDataCallBack() {

            @Override
            public void onSuccess(Object result) {
                handleUserInfo((Boolean) result);
            }

            public void handleUserInfo(Boolean success) {
                if (getView() != null) {
                    getView().showLoginResult(success.booleanValue(), "登录成功");
                }
                checkVipStatus();
            }

            @Override
            public void onError(ApiErrorResponse apiErrorResponse) {
                if (getView() != null) {
                    getView().showLoginResult(false, "获取用户信息异常");
                }
            }
        });
    }

    private void checkVipStatus() {
        // In debug builds the method never reaches the VIP check. It only binds, and only when the
        // AUTO_BIND_WHEN_LOGIN preference is true and a view is attached.
        if (AppConfig.debug) {
            if (getView() != null) {
                boolean autoBind = AppPrefs.getBooleanDefault("AUTO_BIND_WHEN_LOGIN", false);
                if (autoBind) {
                    bindWindlink();
                }
            }
            return;
        }
        // In non-debug builds the bind-state check is skipped entirely unless VipManager reports
        // that the feature is enabled.
        if (!VipManager.isEnabled()) {
            return;
        }
        SoftDataCallback<Boolean> listener = new SoftDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean o) {
                // Worked example: with 23 remaining days the view shows 30. A negative value such
                // as -2 is clamped to 0 first, so the view shows 7.
                if (o) {
                    ToastUtils.showLong("您的7天会员权益已到账");
                    // 剩余天数在登录时已取得，这里加上刚到账的7天来显示
                    if (vipRemainingDays < 0) {
                        vipRemainingDays = 0;
                    }
                    if (getView() != null) {
                        getView().showVipRemainingDays(String.valueOf(vipRemainingDays + 7));
                    }
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                // Status -1 shows the server's own message. Every other status shows the generic
                // network tip.
                if (error.getStatus() == -1) {
                    ToastUtils.showShort(error.getMessage());
                } else {
                    ToastUtils.showShort(R.string.network_error_tip);
                }
            }
        };
        getModel().checkBindState(listener.attachPresenter(this).getCallbackRef());
    }

    private void bindWindlink() {
        // A status code of "0" means success. On success the auto-bind preference is cleared so
        // the next login does not bind again, the login state is refreshed, and membership is
        // gifted. Error codes 1004 and 604 get their own string resources, and any other code
        // shows the raw message.
        WindLinkManager.getInstance().bind(new ResultCallback<PeteoResponse>() {
            @Override
            public void onSuccess(PeteoResponse peteoResponse) {
                if (peteoResponse == null) {
                    ToastUtils.showShort(R.string.error_windlink_bind);
                    return;
                }
                if (peteoResponse.getStatusCode().equals("0")) {
                    ToastUtils.showShort("绑定成功");
                    AppPrefs.putBoolean("AUTO_BIND_WHEN_LOGIN", false);
                    refreshLoginState();
                    giftMembership();
                } else {
                    ToastUtils.showShort(peteoResponse.getStatusMessage());
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if ("1004".equalsIgnoreCase(errorResponse.getError())) {
                    ToastUtils.showLong(R.string.error_windlink_has_binded);
                } else if ("604".equalsIgnoreCase(errorResponse.getError())) {
                    ToastUtils.showLong(R.string.net_error_string);
                } else {
                    ToastUtils.showLong("绑定失败：" + errorResponse.getMessage());
                }
            }
        });
    }

    private void giftMembership() {
        // Called only after a successful bind. A status code of "0" is success, and any other code
        // shows the server's status message.
        WindLinkManager.getInstance().giftVip(new ResultCallback<PeteoResponse>() {
            @Override
            public void onSuccess(PeteoResponse peteoResponse) {
                if (peteoResponse == null) {
                    ToastUtils.showShort("请求异常");
                } else if ("0".equals(peteoResponse.getStatusCode())) {
                    ToastUtils.showLong("赠送会员成功");
                } else {
                    ToastUtils.showLong("赠送会员 " + peteoResponse.getStatusMessage());
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                ToastUtils.showLong("赠送会员失败：" + errorResponse.getMessage());
            }
        });
    }

    @Override
    public void refreshCouponButton(boolean isFromClick) {
        if (getView() == null) {
            return;
        }
        if (isFromClick) {
            getView().showProgressDialog("正在查找是否有可领取的活动");
        }
        getModel().fetchActivities(new SoftDataCallback<IotCustomizedActivityBean[]>() {
            @Override
            public void onSuccess(IotCustomizedActivityBean[] iotCustomizedActivityBeans) {
                getView().hideProgressDialog();
                if (iotCustomizedActivityBeans == null || iotCustomizedActivityBeans.length == 0) {
                    getView().showCouponButton(false);
                } else {
                    boolean showGift = false;
                    for (IotCustomizedActivityBean iotCustomizedActivityBean : iotCustomizedActivityBeans) {
                        if (iotCustomizedActivityBean.isCouponType()) {
                            showGift = true;
                            break;
                        }
                    }
                    getView().showCouponButton(showGift);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                getView().showCouponButton(false);
                getView().hideProgressDialog();
                Log.i("LoginPresenter", "LoginPresenter,onError: " + error.describe());
            }
        }.attachPresenter(this).createCallback());
    }

    @Override
    public void startQrPolling() {
        // Stopping first keeps at most one polling chain alive. The first refresh runs 3000 ms
        // after this call, not immediately.
        stopQrPolling();
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                refreshUserInfo();
                // The runnable re-posts itself, so polling repeats every 3000 ms until stopQrPolling
                // removes it; nothing else stops the chain.
                MainThread.postDelayed(this, 3000);
            }
        };
        MainThread.postDelayed(refreshRunnable, 3000);
    }

    @Override
    public void stopQrPolling() {
        if (refreshRunnable != null) {
            MainThread.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    public void refreshBindState() {
        TrackInfo windLinkDevice = WindLinkManager.getInstance().getBoundDevice();
        isBoundDevice = false;
        if (windLinkDevice != null && !TextUtils.isEmpty(windLinkDevice.getAlbum())) {
            String boundDeviceId = windLinkDevice.getAlbum();
            String loginDeviceUserId = IotUserSessionManager.getInstance().getUserId();
            if (boundDeviceId.equals(loginDeviceUserId)) {
                isBoundDevice = true;
            }
        }
        if (getView() == null) {
            return;
        }
        getView().showBindState(isBoundDevice, isVip, isBoundDevice ? windLinkDevice.getCategory() : null, isBoundDevice ? windLinkDevice.getSource() : null);
    }

    public void refreshUserInfo() {
        // Each poll tick first re-requests a QR code if no bitmap has arrived yet, without
        // starting a second chain. It then checks the login state unless a check is already
        // pending. Success shows the login result and checks VIP status. Error status 217 or 100
        // reloads the QR code with polling on, which restarts the chain through startQrPolling.
        if (getView() == null) {
            return;
        }
        if (!hasQrCode) {
            loadLoginQrCode(false);
        }
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        getModel().fetchLoginState(new SoftDataCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean o) {
                isRequesting = false;
                getView().showLoginResult(true, null);
                checkVipStatus();
            }

            @Override
            public void onError(ErrorResponse error) {
                isRequesting = false;
                if (error.getStatus() == 217 || error.getStatus() == 100) {
                    Log.w("LoginPresenter", "onDataError: " + error.getStatus());
                    loadLoginQrCode(true);
                }
            }
        }.attachPresenter(this).getCallbackRef());
    }

    @Override
    public void loadLoginQrCode(boolean startPolling) {
        if (userManager.isLogin()) {
            return;
        }
        getModel().fetchLoginQrCode(new SoftDataCallback<BitmapResponse>() {

            @Override
            public void onSuccess(BitmapResponse bitmapResponse) {
                getView().showLoginQrCode(bitmapResponse);
                if (bitmapResponse.getBitmap() != null) {
                    hasQrCode = true;
                    if (startPolling) {
                        startQrPolling();
                    }
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                getView().showLoginQrCode((BitmapResponse) null);
                ToastUtils.showShort("获取二维码失败");
            }
        }.attachPresenter(this).getCallbackRef());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        if (getView() == null) {
            return;
        }
        refreshCouponButton(false);
    }

    /**
     * Private and empty, so the only way to post it is the static postLoginEvent method below.
     */
    private static class LoginEvent {
    }

    public static void postLoginEvent() {
        EventBusHelper.post(new LoginEvent());
    }

    /**
     * 开始计时
     */
    private void startCountDown() {
        // Calls initTimer so the countdown works even if loadData has not run yet. The duration is
        // reset to 60 s before each start, so every new code gets a full minute.
        initTimer();
        countDownTimer.setMillisInFuture(60 * 1000, countDownTimer);
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        // Cancels the countdown and breaks the polling chain, then drops the runnable before the
        // base class tears down.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        stopQrPolling();
        refreshRunnable = null;
        super.onDestroy();
    }

    /**
     * Null until initTimer first creates it. After that the same instance is reused for every
     * countdown.
     */
    private MillisCountDownTimer countDownTimer;

    @Override
    public LoginContract.LoginModel createModel() {
        return new LoginModel();
    }

    @Override
    public void loginByCode(String phone, String authCode) {
        // Login success goes on to verifyToken. On failure the message falls back to a default
        // when the error is null or its message is empty, and it is shown only if a view is still
        // attached.
        LoginManager.getInstance().login(getView().getHostActivity(), phone, authCode, new LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoModelNew loginInfo, LoginRequest2 request) {
                verifyToken(loginInfo);
            }

            @Override
            public void onBegin() {
            }

            @Override
            public void onFail(ApiError error) {
                String message = error == null ? "登录失败，请稍后再试" : error.getMessage();
                if (TextUtils.isEmpty(message)) {
                    message = "登录失败，请稍后再试";
                }
                Log.i("LoginPresenter", "onLoginFailed: " + message);
                if (getView() != null) {
                    getView().showLoginResult(false, message);
                }
            }
        });
    }

    private void showLoginState(LoginInfoModel loginInfo) {
        // isVip is updated even when no view is attached. Remaining days are recomputed only for a
        // non-zero expiry, otherwise the previous value is kept. The method then fetches the
        // listen-login time, stores it in the login service and shows it; errors from that fetch
        // are ignored. Finally it triggers the upload module's uploadIfNeeded.
        if (loginInfo != null) {
            isVip = loginInfo.isVip();
            if (getView() == null) {
                return;
            }
            long vipExpiredAt = loginInfo.getVipExpiredAt();
            if (vipExpiredAt != 0) {
                vipRemainingDays = VipManager.getInstance().getRemainingDays(vipExpiredAt);
            }
            getView().showLoginState(true, loginInfo.getNickname(), vipRemainingDays, isVip, IotDataConverter.getLogoUrl(loginInfo));
            getModel().fetchListenLoginTime(new SoftDataCallback<IOTUserListenLoginTime>() {
                @Override
                public void onSuccess(IOTUserListenLoginTime iotUserListenLoginTime) {
                    userManager.setListenLoginTime(iotUserListenLoginTime);
                    getView().showListenLoginTime(iotUserListenLoginTime);
                }

                @Override
                public void onError(ErrorResponse error) {

                }
            }.attachPresenter(this).getCallbackRef());
            UploadModule.getInstance().uploadIfNeeded();
        }
    }

}
