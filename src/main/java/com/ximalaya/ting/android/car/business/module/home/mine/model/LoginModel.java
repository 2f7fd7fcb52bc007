/*
 * Backs the login screens: it fetches the QR code image, completes QR login, logs in with an SMS
 * code, claims the free VIP gift, reads listen and login time, and loads customized activities.
 * Most methods receive their callback wrapped in a Reference and check for a live referent before
 * each delivery. QR login and the VIP claim both persist the session through the LoginService
 * taken from ModuleRegistry at construction. buildLoginInfo stores tokens in UserSessionManager
 * before creating the LoginInfoModel that gets saved.
 */
package com.ximalaya.ting.android.car.business.module.home.mine.model;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.module.home.mine.contract.LoginContract;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.ContentRequests;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.CustomizedActivityApi;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.PaymentApi;
import com.ximalaya.ting.android.car.opensdk.converter.ResponseConverter;
import com.ximalaya.ting.android.car.opensdk.model.IOTPostResponse;
import com.ximalaya.ting.android.car.opensdk.model.customActivity.IotCustomizedActivityBean;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTSendVip;
import com.ximalaya.ting.android.car.opensdk.model.user.IOTUserListenLoginTime;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.datatrasfer.UserSessionManager;
import com.ximalaya.ting.android.opensdk.httputil.ApiErrorResponse;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.login.model.BitmapResponse;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.login.model.LoginResponse;
import com.ximalaya.ting.android.opensdk.login.request.QrLoginRequest;

import java.lang.ref.Reference;

public class LoginModel implements LoginContract.LoginModel {

    /**
     * Resolved once in the constructor and shared by the QR login save and the VIP gift re-save.
     * It is never reassigned.
     */
    private LoginService userService;

    public LoginModel() {
        userService = ModuleRegistry.get(LoginService.class);
    }

    @Override
    public <R extends Reference<ResultCallback<Boolean>>> void fetchLoginState(R reference) {
        try {
            // On success the response becomes a LoginInfoModel that is saved through userService.
            // The caller then receives the Boolean from saveLogin, not the LoginResponse itself.
            ContentRequests.loginByQrCode(AppContext.getContext(),
                    new IDataCallBack<LoginResponse>() {
                        @Override
                        public void onSuccess(LoginResponse loginResponse) {
                            onLoginSuccess(loginResponse);
                        }

                        private void onLoginSuccess(LoginResponse loginResponse) {
                            // Passing true marks the source as QR_CODE. If the uid is zero or
                            // negative, buildLoginInfo returns null without saving tokens, and
                            // that null is still handed to saveLogin.
                            LoginInfoModel loginInfoModel = buildLoginInfo(loginResponse, true);
                            userService.saveLogin(String.valueOf(loginResponse.getUid()), loginInfoModel,
                                    true, new IDataCallBack<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean aBoolean) {
                                            onSaveSuccess(aBoolean);
                                        }

                                        private void onSaveSuccess(Boolean success) {
                                            // The referent is read again at delivery time because
                                            // the save finishes asynchronously and the caller's
                                            // callback may have been cleared by then.
                                            if (EmptyUtil.isNotEmpty(reference.get())) {
                                                reference.get().onSuccess(success);
                                            }
                                        }

                                        @Override
                                        public void onError(ApiErrorResponse apiErrorResponse) {
                                            if (EmptyUtil.isNotEmpty(reference.get())) {
                                                // API errors are converted to the app's
                                                // ErrorResponse, so callers handle a single error
                                                // type on every path.
                                                reference.get().onError(
                                                        ResponseConverter
                                                                .toCarResponse(apiErrorResponse));
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void onError(ApiErrorResponse apiErrorResponse) {
                            if (EmptyUtil.isNotEmpty(reference.get())) {
                                reference.get().onError(
                                        ResponseConverter.toCarResponse(apiErrorResponse));
                            }
                        }
                    });
        } catch (ApiException e) {
            // An ApiException thrown synchronously by the request setup is reported through the
            // same onError path as asynchronous failures. Its error code and message are kept.
            e.printStackTrace();
            if (EmptyUtil.isNotEmpty(reference.get())) {
                reference.get().onError(new ErrorResponse(e.getErrorCode(), e.getErrorMessage()));
            }
        }
    }

    @Override
    public <R extends Reference<ResultCallback<BitmapResponse>>> void fetchLoginQrCode(R reference) {
        try {
            // The parameters built by buildQrLoginParams travel with the image request. The
            // resulting BitmapResponse is handed on without being inspected.
            QrLoginRequest
                    .getQrCodeImage(AppContext.getContext(), QrLoginRequest.buildQrLoginParams(),
                            new IDataCallBack<BitmapResponse>() {
                                @Override
                                public void onSuccess(BitmapResponse bitmapResponse) {
                                    onQrCodeLoaded(bitmapResponse);
                                }

                                private void onQrCodeLoaded(BitmapResponse bitmapResponse) {
                                    if (EmptyUtil.isNotEmpty(reference.get())) {
                                        reference.get().onSuccess(bitmapResponse);
                                    }
                                }

                                @Override
                                public void onError(ApiErrorResponse apiErrorResponse) {
                                    if (EmptyUtil.isNotEmpty(reference.get())) {
                                        reference.get().onError(
                                                ResponseConverter.toCarResponse(apiErrorResponse));
                                    }
                                }
                            });
        } catch (ApiException e) {
            // Mirrors the synchronous failure handling in fetchLoginState.
            e.printStackTrace();
            if (EmptyUtil.isNotEmpty(reference.get())) {
                reference.get().onError(new ErrorResponse(e.getErrorCode(), e.getErrorMessage()));
            }
        }
    }

    @Override
    public <R extends Reference<ResultCallback<Boolean>>> void checkBindState(R reference) {
        // First asks whether the free VIP was already received. Only when it was not does
        // requestVipGift claim it. When isHasGot is true, the callback receives neither onSuccess
        // nor onError.
        PaymentApi.sendFreeVip(new ResultCallback<IOTSendVip>() {
            @Override
            public void onSuccess(IOTSendVip iotSendVip) {
                // A null body is reported as a network error if the caller is still held.
                if (iotSendVip == null) {
                    ResultCallback<Boolean> callback = reference.get();
                    if (callback != null) {
                        // The error code is -1 with a generic network message, since no server
                        // error is available.
                        callback.onError(new ErrorResponse(-1, "网络异常，请稍后再试"));
                    }
                    return;
                }
                if (!iotSendVip.isHasGot()) {
                    requestVipGift(reference);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                ResultCallback<Boolean> callback = reference.get();
                if (callback != null) {
                    callback.onError(errorResponse);
                }
            }
        });
    }

    /**
     * Claims the free VIP, then re-saves the current session through userService so the stored
     * login info is written again after the claim.
     */
    private <R extends Reference<ResultCallback<Boolean>>> void requestVipGift(R reference) {
        PaymentApi.postFreeVip(new ResultCallback<IOTPostResponse>() {
            @Override
            public void onSuccess(IOTPostResponse iotPostResponse) {
                // When the caller's callback is already gone, the re-save is skipped entirely, not
                // just the delivery.
                if (reference.get() != null) {
                    // Uses the uid and login info already held by userService and passes false,
                    // whereas the QR login save passes true.
                    userService.saveLogin(String.valueOf(userService.getUid()),
                            userService.getLoginInfo(),
                            false,
                            new IDataCallBack<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    onSaveSuccess(aBoolean);
                                }

                                private void onSaveSuccess(Boolean aBoolean) {
                                    ResultCallback<Boolean> callback = reference.get();
                                    if (callback != null) {
                                        // Reports true whatever Boolean saveLogin returned, so a
                                        // completed save counts as a successful claim.
                                        callback.onSuccess(true);
                                    }
                                }

                                @Override
                                public void onError(ApiErrorResponse apiErrorResponse) {
                                    ResultCallback<Boolean> callback = reference.get();
                                    if (callback != null) {
                                        // A failed save is reported as a generic network error
                                        // with code -1, and the ApiErrorResponse is dropped.
                                        callback.onError(new ErrorResponse(-1, "网络异常，请稍后再试"));
                                    }
                                }
                            });
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (reference.get() != null) {
                    reference.get().onError(errorResponse);
                }
            }
        });
    }

    @Override
    public <R extends Reference<ResultCallback<IOTUserListenLoginTime>>> void fetchListenLoginTime(
            R r) {
        // A plain relay: the result or error reaches the referent if one is still held.
        ContentRequests.requestUserListenLoginTime(new ResultCallback<IOTUserListenLoginTime>() {
            @Override
            public void onSuccess(IOTUserListenLoginTime iotUserListenLoginTime) {
                if (r.get() != null) {
                    r.get().onSuccess(iotUserListenLoginTime);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (r.get() != null) {
                    r.get().onError(errorResponse);
                }
            }
        });
    }

    @Override
    public void loginWithCode(String phoneNum, long code, ResultCallback<LoginResponse> callback) {
        // Takes a plain callback rather than a Reference; with a null callback, results are
        // dropped in both branches.
        ContentRequests.ssoLogin(phoneNum, code, new ResultCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                if (callback == null) {
                    return;
                }
                // A null response or a uid of 0 becomes a service error with code -1. A negative
                // uid passes this check, but buildLoginInfo then saves no tokens.
                if (loginResponse == null || loginResponse.getUid() == 0) {
                    ErrorResponse errorResponse = new ErrorResponse(-1, "服务异常");
                    callback.onError(errorResponse);
                    return;
                }
                // The returned LoginInfoModel is discarded, so the only lasting effect is the
                // token save. Unlike QR login, nothing is passed to userService.saveLogin.
                buildLoginInfo(loginResponse, false);
                callback.onSuccess(loginResponse);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (callback == null) {
                    return;
                }
                callback.onError(errorResponse);
            }
        });
    }

    /**
     * Returns null for a uid that is zero or negative, before touching the session, so no tokens
     * are stored for it.
     */
    private LoginInfoModel buildLoginInfo(LoginResponse loginResponse, boolean isQrCode) {
        long uid = loginResponse.getUid();
        if (uid <= 0) {
            return null;
        }
        // Tokens and their expiry are stored under the uid as a string, for example uid 42 is
        // stored under "42".
        UserSessionManager.getInstance().saveToken(loginResponse.getAccess_token(), loginResponse.getRefresh_token(),
                loginResponse.getExpires_in(), String.valueOf(uid));
        LoginInfoModel loginInfoModel = new LoginInfoModel();
        loginInfoModel.setScope(loginResponse.getScope());
        loginInfoModel.setUid(uid);
        if (isQrCode) {
            loginInfoModel.setLoginFrom("QR_CODE");
        } else {
            loginInfoModel.setLoginFrom("SMS_CODE");
        }
        // A ret of 0 is set on every model built here.
        loginInfoModel.setRet(0);
        return loginInfoModel;
    }

    @Override
    public void fetchActivities(ResultCallback<IotCustomizedActivityBean[]> callback) {
        // Relays the activity array unchanged and tolerates a null callback.
        CustomizedActivityApi.loadCustomizedActivities(
                new ResultCallback<IotCustomizedActivityBean[]>() {
                    @Override
                    public void onSuccess(IotCustomizedActivityBean[] iotCustomizedActivityBeans) {
                        if (callback != null) {
                            callback.onSuccess(iotCustomizedActivityBeans);
                        }
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        if (callback != null) {
                            callback.onError(errorResponse);
                        }
                    }
                });
    }
}
