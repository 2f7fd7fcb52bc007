/*
 * Plugs OAuth token refresh into CommonRequest. registerTokenCallback installs an
 * ITokenStateChange whose sync and async hooks post a refresh_token grant to the refresh endpoint.
 * On a 200 reply with a non-empty access_token, the new tokens are saved through
 * UserSessionManager.saveToken. Server error code 212 triggers the static LoginExipreListener. The
 * listener and redirectUri are static, so every user of the singleton shares them.
 */
package com.ximalaya.ting.android.opensdk.login.request;

import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.opensdk.datatrasfer.ApiResponseError;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.UserSessionManager;
import com.ximalaya.ting.android.opensdk.httputil.ApiErrorResponse;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.httputil.BaseCall;
import com.ximalaya.ting.android.opensdk.httputil.HttpResult;
import com.ximalaya.ting.android.opensdk.httputil.IHttpCallBack;
import com.ximalaya.ting.android.opensdk.httputil.RequestFactory;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * refresh token
 */
public class RefreshTokenRequest {
    private static RefreshTokenRequest instance;
    /**
     * Only one listener is kept, and each call to setLoginExpireListener replaces it. When it is
     * null, a 212 error is only logged.
     */
    private static LoginExipreListener loginExpireListener;


    private static String redirectUri;

    /**
     * Lazily creates the singleton. The second null check inside the lock stops two threads that
     * both passed the first check from each building an instance.
     */
    public static RefreshTokenRequest getInstance() {
        if (instance == null) {
            synchronized (RefreshTokenRequest.class) {
                if (instance == null) {
                    instance = new RefreshTokenRequest();
                }
            }
        }
        return instance;
    }

    public void registerTokenCallback() {
        CommonRequest.getInstance().setITokenStateChange(new CommonRequest.ITokenStateChange() {

            @Override
            public boolean getTokenByRefreshSync() {
                Log.w("RefreshTokenRequest", "getTokenByRefreshSync");
                if (!TextUtils.isEmpty(UserSessionManager.getInstance().getRefreshToken())) {
                    try {
                        return refreshTokenSync();
                    } catch (ApiException e) {
                        e.printStackTrace();
                        return false;
                    }
                } else {
                    return false;
                }
            }

            @Override
            public boolean getTokenByRefreshAsync() {
                Log.w("RefreshTokenRequest", "getTokenByRefreshAsync");
                if (!TextUtils.isEmpty(UserSessionManager.getInstance().getRefreshToken())) {
                    try {
                        refreshTokenAsync();
                        return true;
                    } catch (ApiException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                return false;
            }

            @Override
            public void tokenLosted() {
                Log.e("RefreshTokenRequest", "tokenLosted");
            }
        });
    }


    public interface LoginExipreListener {
        void loginExpire();
    }

    public void setLoginExpireListener(LoginExipreListener loginExpireListener) {
        RefreshTokenRequest.loginExpireListener = loginExpireListener;
    }

    /**
     * Sends the same request as refreshTokenAsync but waits for the reply on the calling thread. A
     * null refresh token returns false before any request is built.
     */
    private boolean refreshTokenSync() throws ApiException {
        Log.w("RefreshTokenRequest", "refresh_sync_new:" + CommonRequest.getInstance().getDeviceId());
        String refreshToken = UserSessionManager.getInstance().getRefreshToken();
        if (refreshToken == null) {
            return false;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", refreshToken);
        params.put("client_id", CommonRequest.getInstance().getClientId());
        params.put("device_id", CommonRequest.getInstance().getDeviceId());
        params.put("client_os_type", "2");
        params.put("pack_id", CommonRequest.getInstance().getPackId());
        params.put("uid", UserSessionManager.getInstance().getUid());
        params.put("redirect_uri", getRedirectUri());
        // The client secret travels in the form body as well as the other identifying fields.
        params.put("client_secret", CommonRequest.getInstance().getClientSecret());
        Request request = RequestFactory.post("https://api.ximalaya.com/oauth2/refresh_token?", params).build();

        try {
            // Any exception from the call or from parsing is swallowed and turned into false, so
            // callers cannot tell a network failure from a rejected token.
            Response response = BaseCall.getInstance().executeSync(request);
            return parseRefreshResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 解析refreshAccessToken的response
     */
    private boolean parseRefreshResponse(Response response) throws IOException {
        HttpResult httpResult = new HttpResult(response);
        int statusCode = response.code();
        // On 200, a body such as
        // {"access_token":"a","refresh_token":"r","expires_in":7200,"uid":"1"} leads to
        // saveToken("a","r",7200,"1") and returns true. Missing fields come back from opt* as ""
        // or 0.
        if (statusCode == 200) {
            try {
                String responseStr = response.body().string();
                JSONObject jsonObject = new JSONObject(responseStr);
                String accessToken = jsonObject.optString("access_token");
                Log.e("RefreshTokenRequest", "parseResponse: accessToken = " + accessToken);
                // An empty access_token saves nothing and returns false, so the stored tokens stay
                // as they were.
                if (TextUtils.isEmpty(accessToken)) {
                    return false;
                }
                UserSessionManager.getInstance().saveToken(
                        accessToken,
                        jsonObject.optString("refresh_token"),
                        jsonObject.optLong("expires_in"),
                        jsonObject.optString("uid"));
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("RefreshTokenRequest", "parseResponse:error ");
            }
        } else {
            // A non-200 reply is parsed into an ApiResponseError. If it cannot be parsed, the
            // method returns false without checking for expiry.
            ApiResponseError dataError = CommonRequest.getInstance().parseError(httpResult);
            if (dataError == null) {
                Log.e("RefreshTokenRequest", "parseResponse: dataError is null");
                return false;
            }

            // Error code 212 is the only code that notifies the expiry listener. Every other code
            // is just logged.
            if (dataError.getErrorCode() == 212) {
                if (loginExpireListener != null) {
                    loginExpireListener.loginExpire();
                }
            }
            Log.e("RefreshTokenRequest", "parseResponse: " + dataError.toString());
        }
        // Reached after a JSON parse failure or any non-200 reply, so only the saved-token path
        // returns true.
        return false;
    }

    /**
     * The refresh token is read from the token model here, while the sync path uses
     * getRefreshToken. The reply is handled on whatever thread BaseCall uses for callbacks.
     */
    private void refreshTokenAsync() throws ApiException {
        Log.w("RefreshTokenRequest", "refresh_new:" + CommonRequest.getInstance().getDeviceId());
        HashMap<String, String> params = new HashMap<>();
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", UserSessionManager.getInstance().getTokenModel().getRefreshToken());
        params.put("client_id", CommonRequest.getInstance().getClientId());
        params.put("device_id", CommonRequest.getInstance().getDeviceId());
        params.put("client_os_type", "2");
        params.put("pack_id", CommonRequest.getInstance().getPackId());
        params.put("uid", UserSessionManager.getInstance().getUid());
        params.put("redirect_uri", getRedirectUri());
        params.put("client_secret", CommonRequest.getInstance().getClientSecret());
        Request request = RequestFactory.post("https://api.ximalaya.com/oauth2/refresh_token?", params).build();

        BaseCall.getInstance().executeAsync(request, new IHttpCallBack() {
            @Override
            public void onFailure(ApiErrorResponse errorResponse) {
                Log.d("RefreshTokenRequest", "refreshToken, request failed, errorCode = " + errorResponse.getStatus());
                Log.d("RefreshTokenRequest", "refreshToken, request failed, error message = " + errorResponse.getMessage());
                // A transport-level failure whose status is 212 also counts as login expiry, just
                // as it does in parseRefreshResponse.
                if (errorResponse.getStatus() == 212) {
                    if (loginExpireListener != null) {
                        loginExpireListener.loginExpire();
                    }
                }
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // The boolean result is ignored. Success shows only through the tokens that
                    // parseRefreshResponse saved.
                    parseRefreshResponse(response);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public String getRedirectUri() {
        // When redirectUri is null or empty, a fixed fallback address is returned instead.
        if (TextUtils.isEmpty(redirectUri)) {
            return "http://www.baidu.com";
        }
        return redirectUri;
    }
}
