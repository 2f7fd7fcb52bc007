/*
 * Wraps signed, token-authenticated HTTP calls to the open API with a login check and one round of
 * recovery from encryption-key and token errors. executeSync and executeAsync first run
 * checkLoginState against loginRequiredPaths, then send the request through BaseCall and parse any
 * non-200 reply. Codes 701/702 on the key-exchange or play-info endpoints trigger
 * prepareEncryptKey and one rebuilt, re-signed retry. Code 206 tries refreshBySsoCode, then the
 * app's refresh callback, then a temporary token, followed by one retry. Token state lives in
 * UserSessionManager and key state in EncryptKeyManager, shared singletons that these steps update
 * before each rebuilt request is signed.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ximalaya.ting.android.opensdk.httputil.ApiErrorResponse;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.httputil.BaseCall;
import com.ximalaya.ting.android.opensdk.httputil.EncryptKeyManager;
import com.ximalaya.ting.android.opensdk.httputil.HttpResult;
import com.ximalaya.ting.android.opensdk.httputil.IHttpCallBack;
import com.ximalaya.ting.android.opensdk.httputil.RequestFactory;
import com.ximalaya.ting.android.opensdk.model.SercretPubKey;
import com.ximalaya.ting.android.opensdk.util.CryptoManager;
import com.ximalaya.ting.android.opensdk.util.crypto.EncryptKeyPair;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * <p/>
 * 请求封装 token 验证
 */
public class AccessTokenManager {
    /**
     * Path fragments of APIs that need a user login token. They are matched by substring against
     * the whole URL, so a URL containing "/profile/user_info" anywhere matches. Iteration order of
     * the set does not matter, since any single match decides the result.
     */
    public static HashSet<String> loginRequiredPaths = new HashSet<String>() {
        {
            add("/subscribe/get_albums_by_uid");
            add("/subscribe/add_or_delete");
            add("/subscribe/batch_add");
            add("/play_history/get_by_uid");
            add("/play_history/upload");
            add("/play_history/batch_upload");
            add("/play_history/batch_delete");
            add("/open_pay/client_place_order");
            add("/open_pay/get_bought_albums");
            add("/open_pay/album_bought_status");
            add("/open_pay/track_bought_status");
            add("/profile/user_info");
            add("/profile/persona");
        }
    };

    /**
     * Sends an already signed request and returns the body text on HTTP 200. product_srv_header,
     * extra and url are kept so that a retry can be rebuilt and signed afresh after keys or tokens
     * change. Every failure leaves as ApiException: its own codes pass through, and any other
     * exception becomes 1011.
     */
    public static String executeSync(final Request request, Map<String, String> product_srv_header, final String extra, final String url) throws ApiException {
        // Throws 1013 before any network traffic when a login-only path is called with no stored
        // login token and a token-state callback is registered.
        checkLoginState(url);
        try {
            Response response = BaseCall.getInstance().doSync(request);
            HttpResult httpResult = new HttpResult(response);
            int code = response.code();
            if (code == 200) {
                ResponseBody body = response.body();
                // ResponseBody.string() reads the whole body and closes it, so the body cannot be
                // read again.
                return body.string();
            } else {
                // A null result or an empty message means the error body could not be interpreted;
                // that case is thrown as 1009 carrying the HttpResult text.
                ApiResponseError responseError = CommonRequest.getInstance().parseErrorResponse(httpResult);
                if (null == responseError || TextUtils.isEmpty(responseError.getErrorMessage())) {
                    throw new ApiException(1009, httpResult.toString());
                }
                // Key errors are retried only for the key-exchange and play-info endpoints. The
                // same codes on any other URL fall through to the last branch and are thrown as
                // parsed.
                if ((responseError.getErrorCode() == 701 || responseError.getErrorCode() == 702)
                        && (request.url().toString().contains("http://api.ximalaya.com/openapi-gateway-app/encrypt/exchange")
                        || request.url().toString().contains("http://api.ximalaya.com/openapi-gateway-app/tracks/get_play_info"))) {
                    // Clears the key state, then either runs a new key exchange or puts a fresh
                    // client public key into product_srv_header, which the rebuild below signs
                    // into its params.
                    prepareEncryptKey(request,product_srv_header);
                    Request request1 = null;
                    boolean isPost = "POST".equals(request.method());
                    try {
                        // The retry is rebuilt from url, params and extra rather than reusing
                        // request, so that its signature covers the new key data. The original
                        // HTTP method picks post or get. A build failure returns null to the
                        // caller instead of throwing.
                        request1 = isPost ? RequestFactory.postSigned(CommonRequest.buildUrl(url), CommonRequest.buildParams(product_srv_header), extra).build()
                                : RequestFactory.getSigned(CommonRequest.buildUrl(url), CommonRequest.buildParams(product_srv_header), extra).build();
                    } catch (Exception e1) {
                        return null;
                    }
                    Response response1 = null;
                    try {
                        // Exceptions from the retry are printed and swallowed, so response1 may
                        // still be null when it is wrapped below.
                        response1 = BaseCall.getInstance().doSync(request1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HttpResult httpResult1 = new HttpResult(response1);
                    // There is only one retry. A second failure is thrown with the server's code
                    // and message, or as 1009 when the error body cannot be parsed.
                    if (httpResult1.getCode() == 200) {
                        return httpResult1.getBodyString();
                    } else {
                        ApiResponseError response2 = CommonRequest.getInstance().parseErrorResponse(httpResult1);
                        if (response2 != null && !TextUtils.isEmpty(response2.getErrorMessage())) {
                            throw new ApiException(response2.getErrorCode(), response2.getErrorMessage());
                        }
                        throw ApiException.fromCode(1009);
                    }
                } else if (responseError.getErrorCode() == 206) {
                    boolean getTokenSucc = false;
                        try {
                            // An IOException from the SSO exchange is printed and counted as
                            // failure, which moves on to the refresh callback.
                            getTokenSucc = refreshBySsoCode();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (!getTokenSucc) {
                            // The callback comes from CommonRequest. Without one, tokenRefreshSucc
                            // stays false and no token loss is signalled, even on login-only
                            // paths.
                            CommonRequest.ITokenStateChange refreshTokenCallBack = CommonRequest.getInstance().getTokenStateChange();
                            boolean tokenRefreshSucc = false;
                            if(refreshTokenCallBack!=null){
                                tokenRefreshSucc=refreshTokenCallBack.getTokenByRefreshSync();
                            }
                            // When refresh fails on a login-only path, the app is told the token
                            // is lost and 1013 is thrown with no retry. Other paths go on to
                            // obtain a temporary token.
                            if (refreshTokenCallBack!=null&&!tokenRefreshSucc && requiresLogin(url)) {
                                    refreshTokenCallBack.tokenLosted();
                                    throw ApiException.fromCode(1013);
                            }
                            // The temporary token comes from an app-supplied provider if one is
                            // set, otherwise from fetchSecureToken. Its ApiException (1009 or
                            // 1010) passes unchanged through the outer catch.
                            if(!tokenRefreshSucc){
                                if(UserSessionManager.hasTempTokenProvider()){
                                    UserSessionManager.fetchTempTokenFromProvider();
                                }else {
                                    Log.w("AccessTokenManager","origin doSync request,getTempToken sync ,cause: error="+responseError.getErrorCode()+"url:"+url);
                                    fetchSecureToken();
                                }
                            }
                        }
                        // The retry runs whether or not any step above obtained a token. It is
                        // rebuilt from url and params so that it is signed afresh after the token
                        // change.
                        Request request_token = null;
                        boolean isPost = "POST".equals(request.method());
                        try {
                            request_token = isPost ? RequestFactory.postSigned(CommonRequest.buildUrl(url), CommonRequest.buildParams(product_srv_header), extra).build()
                                    : RequestFactory.getSigned(CommonRequest.buildUrl(url), CommonRequest.buildParams(product_srv_header), extra).build();
                        } catch (Exception e1) {
                            // A build exception that has a message becomes 1007. One without a
                            // message is printed and becomes 1009.
                            if (TextUtils.isEmpty(e1.getMessage()))
                                e1.printStackTrace();
                            else {
                                throw ApiException.fromCode(1007);
                            }
                            throw ApiException.fromCode(1009);
                        }
                        // Send failures here reach the outer generic catch and become 1011.
                        Response response_token = BaseCall.getInstance().doSync(request_token);
                        HttpResult httpResult_token = new HttpResult(response_token);

                        if (httpResult_token.getCode() == 200) {
                            return httpResult_token.getBodyString();
                        } else {
                            ApiResponseError response2 = CommonRequest.getInstance().parseErrorResponse(httpResult_token);
                            if (response2 != null && !TextUtils.isEmpty(response2.getErrorMessage())) {
                                throw new ApiException(response2.getErrorCode(), response2.getErrorMessage());
                            }
                            throw ApiException.fromCode(1009);
                        }
                } else {
                    // Any other error code is thrown exactly as the server reported it, with no
                    // retry.
                    throw new ApiException(responseError.getErrorCode(), responseError.getErrorMessage());
                }
            }
        } catch (ApiException e) {
            // Rethrown untouched so that the generic catch below does not rewrap its code as 1011.
            throw e;
        } catch (Exception e) {
            // Network, body-read and other unexpected exceptions become 1011, keeping their own
            // message when they have one.
            if(TextUtils.isEmpty(e.getMessage())){
                throw new ApiException(1011, ApiException.errorMessages.get(1011));
            }else {
                throw new ApiException(1011,e.getMessage());
            }
        }
    }

    /**
     * Prepares fresh encryption material before a retry, after first clearing EncryptKeyManager.
     * For play-info requests it performs a key exchange: it generates a client key pair, posts the
     * public key to the exchange endpoint, and stores the decoded reply as the secret public key.
     * For any other request (in practice the exchange URL itself) it instead puts a new client
     * public key into the caller's product_srv_header map, changing that map in place.
     */
    private static void prepareEncryptKey(Request request,Map<String, String> product_srv_header) {
        EncryptKeyManager.getInstance().reset();
        boolean isEncryptReq = request.url().toString().contains("http://api.ximalaya.com/openapi-gateway-app/tracks/get_play_info");
        if (isEncryptReq) { // 解密请求
            // Allows up to 3 attempts: each failure decrements count and a success sets it to 0.
            // For example, fail, fail, succeed goes 3→2→1 and then ends. Three failures leave the
            // key manager reset with no secret key and return without any error.
            final int retryExchangeCount = 3;
            int count = retryExchangeCount;
            while (count > 0) {
                try {
                    final EncryptKeyPair keyPair = CryptoManager.generateKeyPair();
                    final String exchangeUrl = "http://api.ximalaya.com/openapi-gateway-app/encrypt/exchange";
                    // The exchange request is signed with CommonRequest's shared extra post
                    // params, not with the caller's extra.
                    Request.Builder builder = RequestFactory.postSigned(exchangeUrl, CommonRequest.buildParams(new HashMap<String, String>() {
                        {
                            put("c_pub_key", keyPair.getPublicKey().toString());
                        }
                    }), CommonRequest.getInstance().getExtraPostParams());
                    Response response = BaseCall.getInstance().doSync(builder.build());
                    HttpResult httpResult = new HttpResult(response);
                    int statusCode = httpResult.getCode();
                    // A non-200 status jumps to the catch and uses up one attempt, just like a
                    // network or parse error.
                    if (statusCode != 200) {
                        throw new Exception();
                    }
                    String secrectPubKeyStr = response.body().string();
                    // The reply is decoded with Gson into SercretPubKey. A malformed body also
                    // counts as one failed attempt.
                    SercretPubKey secrectPubKey = new Gson().fromJson(secrectPubKeyStr, SercretPubKey.class);
                    EncryptKeyManager.getInstance().setSecretPubKey(secrectPubKey);
                    count = 0;
                } catch (Exception e1) {
                    count--;
                }
            }
        } else {
            // Only the public key of the new pair is used. It goes into the caller's map, which
            // the rebuild in the caller then signs.
            product_srv_header.put("c_pub_key", CryptoManager.generateKeyPair().getPublicKey().toString());
        }
    }

    /**
     * Asynchronous counterpart of executeSync, with the same recovery chain but results delivered
     * through callBack. The retries inside onResponse call doSync and so block whichever thread
     * BaseCall uses for the callback. callBack is null-checked only for the login failure; every
     * later path calls it directly.
     */
    public static void executeAsync(final Request request, final IHttpCallBack callBack, final Map<String, String> product_srv_header, final String extra_post_params, final String url) {
        try {
            checkLoginState(url);
        } catch (ApiException e) {
            e.printStackTrace();
            if (callBack != null) {
                // The 1013 thrown by checkLoginState is reported to the callback as 1014, and
                // nothing is sent.
                callBack.onFailure(new ApiErrorResponse(1014, ApiException.errorMessages.get(1014)));
            }
            return;
        }

        BaseCall.getInstance().doAsync(request, new IHttpCallBack() {
            @Override
            public void onResponse(Response response) {
                HttpResult httpResult = new HttpResult(response);
                // The body is closed right after the callback returns, so onResponse must read
                // everything it needs before returning.
                if (httpResult.getCode() == 200) {
                    callBack.onResponse(response);
                    if(response.body()!=null){
                        response.body().close();
                    }
                } else {
                    // URLs containing "/iot/" skip the shared error handling. The body is decoded
                    // directly into ApiErrorResponse and forwarded, or 1009 is sent if decoding
                    // fails. There is no retry, and the return skips the body close at the end of
                    // onResponse.
                    if (request.url().toString().contains("/iot/")) {
                        try {
                            String result = httpResult.getBodyString();
                            Gson gson = new Gson();
                            ApiErrorResponse errorResponse = gson.fromJson(result, ApiErrorResponse.class);
                            callBack.onFailure(errorResponse);
                        } catch (Exception e) {
                            Log.w("AccessTokenManager","IotError parse exception "+e.getMessage()+",url = "+request.url().toString());
                            e.printStackTrace();
                            callBack.onFailure(new ApiErrorResponse(1009, ApiException.errorMessages.get(1009)));
                        }
                        return;
                    }

                    ApiResponseError response1 = CommonRequest.getInstance().parseErrorResponse(httpResult);
                    if (response1 == null || TextUtils.isEmpty(response1.getErrorMessage())) {
                        callBack.onFailure(new ApiErrorResponse(1009, ApiException.errorMessages.get(1009)));
                    } else {
                        // Same key-error recovery as the synchronous path, here matched on the two
                        // path fragments alone.
                        if ((response1.getErrorCode() == 701 || response1.getErrorCode() == 702)
                                && (request.url().toString().contains("/tracks/get_play_info") || request.url().toString().contains("/encrypt/exchange"))) {
                            prepareEncryptKey(request,product_srv_header);
                            Request request1 = null;
                            boolean isPost = "POST".equals(request.method());
                            try {
                                request1 = isPost ? RequestFactory.postSigned(CommonRequest.buildUrl(url), CommonRequest.buildParams(product_srv_header), extra_post_params).build()
                                        : RequestFactory.getSigned(CommonRequest.buildUrl(url), CommonRequest.buildParams(product_srv_header), extra_post_params).build();
                            } catch (Exception e1) {
                                // A failure to rebuild the signed retry is reported as 1002.
                                callBack.onFailure(new ApiErrorResponse(1002, ApiException.errorMessages.get(1002)));
                                return;
                            }finally {
                                // The finally closes the first response's body whether or not the
                                // rebuild succeeded, and it does so before the retry is sent.
                                if(response.body()!=null){
                                    response.body().close();
                                }
                            }
                            Response response2 = null;
                            try {
                                // The retry runs synchronously inside this callback. A send
                                // failure is printed and leaves response2 null.
                                response2 = BaseCall.getInstance().doSync(request1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            HttpResult httpResult1 = new HttpResult(response2);
                            if (httpResult1.getCode() == 200) {
                                // response2 is passed to the callback without being closed here.
                                callBack.onResponse(response2);
                            } else {
                                ApiResponseError response3 = CommonRequest.getInstance().parseErrorResponse(httpResult1);
                                if (response3 != null && !TextUtils.isEmpty(response3.getErrorMessage())) {
                                    callBack.onFailure(new ApiErrorResponse(response3.getErrorCode(), response3.getErrorMessage()));
                                } else {
                                    callBack.onFailure(new ApiErrorResponse(1009, ApiException.errorMessages.get(1009)));
                                }
                            }
                        } else if (response1.getErrorCode() == 206) {
                            // The outer try turns an ApiException from fetchSecureToken, or any
                            // failure while sending the retry, into a callback failure so that
                            // nothing escapes onResponse.
                            boolean getTokenSucc = false;
                            try {
                                try {
                                    getTokenSucc = refreshBySsoCode();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (!getTokenSucc) {
                                    CommonRequest.ITokenStateChange refreshTokenCallBack = CommonRequest.getInstance().getTokenStateChange();
                                    boolean tokenRefreshSucc = false;
                                    if(refreshTokenCallBack!=null){
                                        tokenRefreshSucc=refreshTokenCallBack.getTokenByRefreshSync();
                                    }

                                    // When refresh fails on a login-only path: token-lost
                                    // notification, 1013 to the callback, body closed, and no
                                    // retry.
                                    if (refreshTokenCallBack!=null&&!tokenRefreshSucc && requiresLogin(url)) {
                                        refreshTokenCallBack.tokenLosted();
                                        callBack.onFailure(new ApiErrorResponse(1013, ApiException.errorMessages.get(1013)));
                                        if(response.body()!=null){
                                            response.body().close();
                                        }
                                        return;
                                    }

                                    if(!tokenRefreshSucc){
                                        if(UserSessionManager.hasTempTokenProvider()){
                                            UserSessionManager.fetchTempTokenFromProvider();
                                        }else {
                                            Log.w("AccessTokenManager","origin doAsync request,getTempToken sync ,cause: error="+response1.getErrorCode()+"url:"+url);
                                            fetchSecureToken();
                                        }
                                    }

                                }

                                Request request_token = null;
                                boolean isPost = "POST".equals(request.method());
                                try {
                                    // Unlike the synchronous path, the retry uses url exactly as
                                    // passed, without CommonRequest.buildUrl.
                                    request_token = isPost ? RequestFactory.postSigned(url, CommonRequest.buildParams(product_srv_header), extra_post_params).build()
                                            : RequestFactory.getSigned(url, CommonRequest.buildParams(product_srv_header), extra_post_params).build();
                                } catch (Exception e1) {
                                    callBack.onFailure(new ApiErrorResponse(1002, ApiException.errorMessages.get(1002)));
                                    return;
                                }finally {
                                    if(response.body()!=null){
                                        response.body().close();
                                    }
                                }
                                // An exception from this send is caught below and reported as
                                // 1011.
                                Response response_token = BaseCall.getInstance().doSync(request_token);
                                HttpResult httpResult_token = new HttpResult(response_token);

                                if (httpResult_token.getCode() == 200) {
                                    callBack.onResponse(response_token);
                                } else {
                                    ApiResponseError responseError = CommonRequest.getInstance().parseErrorResponse(httpResult_token);
                                    if (responseError != null && !TextUtils.isEmpty(responseError.getErrorMessage())) {
                                        callBack.onFailure(new ApiErrorResponse(responseError.getErrorCode(), responseError.getErrorMessage()));
                                    } else {
                                        callBack.onFailure(new ApiErrorResponse(1009, ApiException.errorMessages.get(1009)));
                                    }
                                }
                            } catch (ApiException e) {
                                // ApiException keeps its own code here, so a failed secure-token
                                // fetch reaches the callback as 1010 or 1009.
                                callBack.onFailure(new ApiErrorResponse(e.getErrorCode(), e.getErrorMessage()));
                            } catch (Exception e) {
                                if(TextUtils.isEmpty(e.getMessage())){
                                    callBack.onFailure(new ApiErrorResponse(1011,ApiException.errorMessages.get(1011)));
                                }else {
                                    callBack.onFailure(new ApiErrorResponse(1011,e.getMessage()));
                                }
                            }
                        } else {
                            // Error code 604 is reported as 3. Every other parsed code is passed
                            // on unchanged.
                            if (response1.getErrorCode() == 604) {
                                response1.setErrorCode(3);
                            }
                            callBack.onFailure(new ApiErrorResponse(response1.getErrorCode(), response1.getErrorMessage()));
                        }
                    }
                }
                // Reached after the 200 path, the key-retry path, the 206 path and plain errors.
                // The 1013 and 1002 early returns close the body themselves or through finally.
                if(response.body()!=null){
                    response.body().close();
                }
            }

            // Transport failures from BaseCall are forwarded unchanged, with no token or key
            // recovery.
            @Override
            public void onFailure(ApiErrorResponse error) {
                callBack.onFailure(error);
            }
        });
    }

    /**
     * 判断是否是需要登录的API接口
     */
    private static boolean requiresLogin(String url) {
        // A null or empty URL never requires login. For example, ".../profile/persona?x=1"
        // contains "/profile/persona" and returns true.
        if (TextUtils.isEmpty(url))
            return false;
        Iterator<String> iterator = loginRequiredPaths.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (url.contains(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查是否登录过，对于未登录过的用户，如果调用了需要登录过的接口，
     * 这里会抛ApiException； 如果已经登陆则正常执行
     */
    private static void checkLoginState(String url) throws ApiException {
        // An empty URL skips the check. It throws only when the URL matches a listed path, no
        // login token is stored, and a token-state callback exists; without a callback, an
        // unlogged call goes ahead.
        if (TextUtils.isEmpty(url))
            return;
        Iterator<String> iterator = loginRequiredPaths.iterator();
        // True when no login token is stored.
        boolean mustLoggedIn = TextUtils.isEmpty(UserSessionManager.getInstance().getLoginToken());
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (url.contains(key)) {
                if (mustLoggedIn && CommonRequest.getInstance().getTokenStateChange() != null) {
                    CommonRequest.getInstance().getTokenStateChange().tokenLosted();
                    throw ApiException.fromCode(1013);
                }
                // The first match decides, so the remaining paths are not checked.
                break;
            }
        }
    }

    /**
     * 通过 ssoCode 方式更新token，成功后会自动更新access_token
     */
    private static boolean refreshBySsoCode() throws IOException {
        // Exchanges the stored SSO code for an access token, storing it on success. It returns
        // false without any request when there is no SSO code.
        final String ssoCode = UserSessionManager.getInstance().getSsoCode();
        Log.w("AccessTokenManager","ssoCode empty="+TextUtils.isEmpty(ssoCode));
        if (!TextUtils.isEmpty(ssoCode)) {
            String result = CommonRequest.requestTokenBySsoCode(new HashMap<String, String>() {
                {
                    put("sso_code", ssoCode);
                    put("redirect_uri", UserSessionManager.getInstance().getRedirectUri());
                }
            });
            if (!TextUtils.isEmpty(result)) {
                // The reply is a redirect URL whose fragment carries the token. Removing the
                // prefix and splitting on "&" turns "access_token=abc&expires_in=7200&uid=42" into
                // access_token "abc", expires_in 7200 and uid 42.
                String auth = result.replace("http://www.ximalaya.com#", "");
                String access_token = "", expires_in = "", uid = "";
                String[] nodes = auth.split("&");
                for (String node : nodes) {
                    if (node.contains("access_token=")) {
                        access_token = node.replace("access_token=", "");
                    } else if (node.contains("expires_in=")) {
                        expires_in = node.replace("expires_in=", "");
                    } else if (node.contains("uid=")) {
                        uid = node.replace("uid=", "");
                    }
                }
                long eis = Long.parseLong(expires_in);
                long uidLong = Long.parseLong(uid);
                // The token is saved only when it is non-empty and both numbers are positive. With
                // expires_in=0, nothing is saved and the method returns false.
                if (!TextUtils.isEmpty(access_token) && eis > 0 && uidLong > 0) {
                    UserSessionManager.getInstance().saveLoginToken(access_token, "", eis, String.valueOf(uid));
                    Log.w("AccessTokenManager","getTokenBySimpleLoginSync: in AccessTokenBaseCall");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 更新临时token
     */
    private static void fetchSecureToken() throws ApiException {
        // Fetches a temporary token using the session's secure-token params. A build failure, a
        // null response or a non-200 status throws 1010. An unreadable or non-JSON body throws
        // 1009.
        Request.Builder requestBuilder = null;
        try {
            requestBuilder = RequestFactory.post("https://api.ximalaya.com/oauth2/secure_access_token",
                    UserSessionManager.getInstance().getSecureTokenParams());
        } catch (Exception e) {
            throw ApiException.fromCode(1010);
        }

        Response response = null;
        try {
            response = BaseCall.getInstance().doSync(requestBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response == null) {
            throw ApiException.fromCode(1010);
        }
        HttpResult httpResult = new HttpResult(response);
        if (httpResult.getCode() == 200) {
            try {
                ResponseBody body = response.body();
                String result = body.string();
                JSONObject replyJson = new JSONObject(result);
                // optString and optLong do not throw on missing keys; they yield "" and 0, which
                // are stored as they are.
                UserSessionManager.getInstance().saveTempToken(replyJson.optString("access_token"),
                        replyJson.optLong("expires_in"));
            } catch (Exception e) {
                throw ApiException.fromCode(1009);
            }
        } else {
            throw ApiException.fromCode(1010);
        }
    }

}
