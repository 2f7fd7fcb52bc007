/*
 * Runs a two-stage QR-code login. requestQrCodeImage fetches the QR image with a signed GET,
 * stores the reply's qrcode_id header in DataStore under QR_CODE_ID and delivers the decoded
 * Bitmap. loginByQrCode later reads that stored id and signs an authorize request, which
 * authorizeAndLogin posts with redirects disabled. A 302 reply carries an authorization code in
 * its Location header, and a second signed POST exchanges that code for tokens that are parsed
 * into a LoginResponse. So the image request must come before loginByQrCode, and results after the
 * network call go through CommonRequest.delivery.
 */
package com.ximalaya.ting.android.opensdk.login.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ximalaya.ting.android.opensdk.constants.SdkFlags;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenManager;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.datatrasfer.UserSessionManager;
import com.ximalaya.ting.android.opensdk.httputil.ApiErrorResponse;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.httputil.HttpResult;
import com.ximalaya.ting.android.opensdk.httputil.IHttpCallBack;
import com.ximalaya.ting.android.opensdk.httputil.Tls12Utils;
import com.ximalaya.ting.android.opensdk.login.constant.LoginUrls;
import com.ximalaya.ting.android.opensdk.login.model.BitmapResponse;
import com.ximalaya.ting.android.opensdk.login.model.LoginResponse;
import com.ximalaya.ting.android.opensdk.login.sign.ParamSigner;
import com.ximalaya.ting.android.opensdk.util.DataStore;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class QrLoginRequest {

    public static void loginByQrCode(final Context context, final IDataCallBack<LoginResponse> callBack) throws ApiException {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", CommonRequest.getInstance().getClientId());
        params.put("response_type", "code");
        // Reads the id that requestQrCodeImage saved. Without an earlier image request there is no
        // matching id to send.
        params.put("qrcode_id", DataStore.getInstance(context).getString("QR_CODE_ID"));
        params.put("device_id", CommonRequest.getInstance().getDeviceId());
        params.put("client_os_type", "2");
        // The fresh nonce and the millisecond timestamp make each signed parameter set differ from
        // the last, even when every other value repeats.
        params.put("nonce", UserSessionManager.createNonce(9));
        params.put("timestamp", "" + System.currentTimeMillis());
        // Signs every entry added so far, so the signature has to come after the last parameter. A
        // field added after this line would not be covered by it.
        String signature = ParamSigner.signExcludingAuth(CommonRequest.getInstance().getClientSecret(), params);
        params.put("", signature);
        authorizeAndLogin(LoginUrls.qrcodeAuthorizeUrl(), params, callBack);
    }

    /**
     * Builds the same signed base set as loginByQrCode, but without response_type and qrcode_id.
     * The returned HashMap is mutable, so later signing steps can add entries to it.
     */
    public static Map<String, String> buildQrLoginParams() throws ApiException {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", CommonRequest.getInstance().getClientId());
        params.put("client_os_type", "2");
        params.put("device_id", CommonRequest.getInstance().getDeviceId());
        params.put("nonce", UserSessionManager.createNonce(9));
        params.put("timestamp", "" + System.currentTimeMillis());
        String signature = ParamSigner.signExcludingAuth(CommonRequest.getInstance().getClientSecret(), params);
        params.put("", signature);
        return params;
    }


    private static void authorizeAndLogin(String url, Map<String, String> authorizeParams, final IDataCallBack<LoginResponse> callBack) {
        Request request = null;
        try {
            // buildSignedPostRequest signs the map again and adds its own signature before
            // building the form body. A build failure reported as ApiException goes to
            // callBack.onError right here on the calling thread, not through delivery.
            request = RequestBuilder.buildSignedPostRequest(url, authorizeParams, CommonRequest.getInstance().getClientSecret(), true)
                    .header("Content-Type", "application/x-www-form-urlencoded").build();
        } catch (ApiException e) {
            if (callBack != null) {
                callBack.onError(new ApiErrorResponse(e.getStatus(), e.getMessage()));
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new client is built for each call. Redirects are turned off so that the 302 reaches
        // onResponse with its Location header; if OkHttp followed the redirect, the authorization
        // code would be lost.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        Tls12Utils.enableTls12(builder);
        builder.connectTimeout(10L, TimeUnit.SECONDS)
                .followRedirects(false)
                .followSslRedirects(false)
                .build()
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.w("QrLoginRequest", "authorize, request failed, error message = " + e.getMessage());
                        if (callBack == null) {
                            return;
                        }
                        // The transport message reaches the caller only in debug mode. Otherwise
                        // the error carries code 604 with an empty message.
                        String msg = "";
                        if (SdkFlags.debugMode) {
                            msg = e.getMessage();
                            if (TextUtils.isEmpty(msg)) {
                                msg = "";
                            }
                        }
                        CommonRequest.delivery.postError(new ApiErrorResponse(604, msg), callBack);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        int code = response.code();
                        // Only a 302 counts as the authorize step succeeding. Any other status,
                        // including 200, falls to the else branch and is reported as an error.
                        if (code == HttpURLConnection.HTTP_MOVED_TEMP) {
                            String location = response.headers().get("Location");
                            // HttpUrl.parse returns null when the Location value is not a valid
                            // http or https URL, which is reported as error -2.
                            HttpUrl redirectUri = HttpUrl.parse(location);
                            if (redirectUri == null) {
                                if (callBack != null) {
                                    CommonRequest.delivery.postError(new ApiErrorResponse(-2, "parse code from Location failed,url=" + location), callBack);
                                }
                                return;
                            }
                            // For a Location such as "...?code=abc&state=x", authCode is "abc". If
                            // the code parameter is absent or empty, error -2 is posted and no
                            // token exchange is made.
                            String authCode = redirectUri.queryParameter("code");
                            if (TextUtils.isEmpty(authCode)) {
                                if (callBack != null) {
                                    CommonRequest.delivery.postError(new ApiErrorResponse(-2, "parse code from Location failed,code=" + authCode), callBack);
                                }
                                return;
                            }
                            // Parameters for the authorization_code grant. The client secret is
                            // sent in the body and is also used as the signing key for the same
                            // request.
                            final Map<String, String> accessTokenParams = new HashMap<>();
                            Request accessTokenRequest;
                            try {
                                accessTokenParams.put("client_id", CommonRequest.getInstance().getClientId());
                                accessTokenParams.put("client_secret", CommonRequest.getInstance().getClientSecret());
                                accessTokenParams.put("device_id", CommonRequest.getInstance().getDeviceId());
                                accessTokenParams.put("grant_type", "authorization_code");
                                accessTokenParams.put("code", authCode);
                                accessTokenParams.put("redirect_uri", "http://www.baidu.com");
                                accessTokenRequest = RequestBuilder.buildSignedPostRequest(LoginUrls.accessTokenUrl(), accessTokenParams, CommonRequest.getInstance().getClientSecret(), true)
                                        .header("Content-Type", "application/x-www-form-urlencoded").build();
                            } catch (ApiException e) {
                                if (callBack != null) {
                                    CommonRequest.delivery.postError(new ApiErrorResponse(e.getStatus(), e.getMessage()), callBack);
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (callBack != null) {
                                    CommonRequest.delivery.postError(new ApiErrorResponse(-1, e.getMessage()), callBack);
                                }
                                return;
                            }
                            // Sends the exchange asynchronously. The params, secret and URL are
                            // also handed to AccessTokenManager together with the built request.
                            AccessTokenManager.executeAsync(accessTokenRequest,
                                    new IHttpCallBack() {
                                        @Override
                                        public void onResponse(Response response) {
                                            LoginResponse result;
                                            try {
                                                HttpResult httpResult = new HttpResult(response);
                                                String content = httpResult.getBodyString();
                                                // The whole body is mapped onto LoginResponse by
                                                // field name. Only an IOException while reading the
                                                // body is turned into error -1 here.
                                                result = new Gson().fromJson(content, LoginResponse.class);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                if (callBack != null) {
                                                    CommonRequest.delivery.postError(new ApiErrorResponse(-1, e.getMessage()), callBack);
                                                }
                                                return;
                                            }
                                            if (callBack != null) {
                                                CommonRequest.delivery.postSuccess(callBack, result);
                                            }
                                        }

                                        @Override
                                        public void onFailure(ApiErrorResponse errorResponse) {
                                            // Failures from the token exchange are forwarded
                                            // unchanged, so the caller sees the status and message
                                            // that AccessTokenManager produced.
                                            CommonRequest.delivery.postError(errorResponse, callBack);
                                        }
                                    }, accessTokenParams, CommonRequest.getInstance().getClientSecret(),
                                    LoginUrls.accessTokenUrl());
                        } else {
                            // The HTTP status becomes the error code and the raw body becomes the
                            // message. For example, a 200 reply with a JSON error body is reported
                            // as error 200 with that JSON.
                            String body = response.body().string();
                            CommonRequest.delivery.postError(new ApiErrorResponse(code, body), callBack);
                        }
                    }
                });
    }

        public static void getQrCodeImage(final Context context,
                                      Map<String, String> params,
                                      final IDataCallBack<BitmapResponse> callBack) {
        // Uses the QR-generate URL from LoginUrls and delegates all the work to
        // requestQrCodeImage.
        requestQrCodeImage(context, LoginUrls.qrcodeGenerateUrl(), params, callBack);
    }

    public static void requestQrCodeImage(final Context context,
                                          String url,
                                          Map<String, String> params,
                                          final IDataCallBack<BitmapResponse> callBack) {
        final Request request;
        try {
            // A signed GET: the signature is added into params and then into the query string. If
            // building fails, the error goes to callBack.onError directly, without going through
            // delivery.
            request = RequestBuilder.buildSignedGetRequest(url, params, CommonRequest.getInstance().getClientSecret())
                    .header("Content-Type", "application/x-www-form-urlencoded").build();
        } catch (ApiException e) {
            callBack.onError(new ApiErrorResponse(e.getStatus(), e.getMessage()));
            return;
        }
        AccessTokenManager.executeAsync(request, new IHttpCallBack() {
            @Override
            public void onResponse(Response response) {
                try {
                    // The id is saved before the image is decoded, so it is stored even if
                    // decoding later fails. If the header is absent, null is saved.
                    String qrcodeId = response.header("qrcode_id");
                    DataStore.getInstance(context).saveString("QR_CODE_ID", qrcodeId);
                    InputStream is = response.body().byteStream();
                    // BitmapFactory.decodeStream returns null when the bytes are not a decodable
                    // image. In that case the success callback receives a BitmapResponse holding
                    // null.
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    CommonRequest.delivery.postSuccess(callBack, new BitmapResponse(bitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        CommonRequest.delivery.postError(new ApiErrorResponse(-1, e.getMessage()), callBack);
                    }
                }
            }

            @Override
            public void onFailure(ApiErrorResponse errorResponse) {
                // These log lines use ParamSigner's class name as their tag, so they show up under
                // that tag rather than this class.
                Log.i(ParamSigner.class.getCanonicalName(), "------------");
                Log.i(ParamSigner.class.getCanonicalName(), "request: " + request);
                Log.i(ParamSigner.class.getCanonicalName(), "errorMessage: " + errorResponse.getMessage());
                Log.i(ParamSigner.class.getCanonicalName(), "------------");

                if (callBack != null) {
                    CommonRequest.delivery.postError(errorResponse, callBack);
                }
            }
        }, params, CommonRequest.getInstance().getClientSecret(), url);
    }

}
