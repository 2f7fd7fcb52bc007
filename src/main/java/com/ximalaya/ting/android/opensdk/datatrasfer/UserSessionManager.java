/*
 * Keeps the sign-in state in one lazily made singleton. A TokenModel is loaded from preferences on
 * first use and written back on every change, and a temporary token is held in memory alongside
 * it. getAccessToken is what requests carry: the login token, else the temporary token while it
 * has not expired. Loading waits until CommonRequest has a context, and until then reads see empty
 * values. It also makes random nonces and the signed parameters for a client_credentials token
 * request.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.constants.PreferenceConstantsInOpenSdk;
import com.ximalaya.ting.android.opensdk.login.request.RefreshTokenRequest;
import com.ximalaya.ting.android.opensdk.login.sign.ParamSigner;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in session of the SDK: login token, refresh token, expiry and uid, plus the temporary
 * token used while nobody is signed in. Kept in the preferences file "xm_token_config" once
 * CommonRequest has a context.
 */
public class UserSessionManager {
    /**
     * The 62 letters and digits; each nonce character is drawn uniformly from them.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * One generator is shared by all calls. SecureRandom is thread-safe, so concurrent nonce
     * creation needs no lock.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile UserSessionManager instance;

    private final TokenModel tokenModel = new TokenModel();
    /**
     * Held in memory only, so a restart loses it, unlike the login tokens.
     */
    private String tempToken;
    private long tempTokenExpiresAt;
    /**
     * This turns true only after a read from preferences succeeds. While no context exists it
     * stays false, so a later call tries the load again.
     */
    private boolean loaded;

    /** The tokens of the signed-in user. */
    public static class TokenModel {
        private String accessToken;
        private String refreshToken;
        private long expiresAt;
        private String uid;

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public long getExpiresAt() {
            return expiresAt;
        }

        public String getUid() {
            return uid;
        }
    }

    public static UserSessionManager getInstance() {
        if (instance == null) {
            synchronized (UserSessionManager.class) {
                if (instance == null) {
                    instance = new UserSessionManager();
                }
            }
        }
        return instance;
    }

    /** A random string of letters and digits, length n. */
    public static String createNonce(int n) {
        // An n of 0 gives an empty string; a negative n throws from the StringBuilder capacity.
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static String generateNonce(int n) {
        return createNonce(n);
    }

    public static String createSessionId(int n) {
        return createNonce(n);
    }

    /** No outside provider of temporary tokens is registered in this app. */
    public static boolean hasTempTokenProvider() {
        return false;
    }

    public static void fetchTempTokenFromProvider() {
    }

    private SharedPreferences prefs() {
        Context context = CommonRequest.getInstance().getContext();
        return context == null ? null
                : context.getSharedPreferences(PreferenceConstantsInOpenSdk.OPENSDK_XM_TOKEN_CONFIG, Context.MODE_PRIVATE);
    }

    private synchronized TokenModel session() {
        if (!loaded) {
            SharedPreferences prefs = prefs();
            if (prefs != null) {
                tokenModel.accessToken = prefs.getString("access_token", null);
                tokenModel.refreshToken = prefs.getString("refresh_token", null);
                tokenModel.expiresAt = prefs.getLong("expires_at", 0);
                tokenModel.uid = prefs.getString("uid", null);
                loaded = true;
            }
        }
        return tokenModel;
    }

    /**
     * All four fields are written together, nulls included. A string put as null removes its key,
     * so a cleared session reads back as nulls and 0.
     */
    private synchronized void persist() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit()
                    .putString("access_token", tokenModel.accessToken)
                    .putString("refresh_token", tokenModel.refreshToken)
                    .putLong("expires_at", tokenModel.expiresAt)
                    .putString("uid", tokenModel.uid)
                    .apply();
        }
    }

    /**
     * Returns the live model rather than a copy, but outside this class its fields can only be
     * read.
     */
    public TokenModel getTokenModel() {
        return session();
    }

    /** The signed-in user's token, "" when nobody is signed in. */
    public String getLoginToken() {
        String token = session().accessToken;
        return token == null ? "" : token;
    }

    /** The token requests carry: the login token, else the temporary token ("" when neither). */
    public String getAccessToken() {
        String token = getLoginToken();
        // The temporary token is used only while nobody is signed in and before its deadline. An
        // expired one is ignored but not removed.
        if (TextUtils.isEmpty(token) && tempToken != null && System.currentTimeMillis() < tempTokenExpiresAt) {
            token = tempToken;
        }
        return token;
    }

    public String getRefreshToken() {
        return session().refreshToken;
    }

    /** The signed-in uid, "" when nobody is signed in. */
    public String getUid() {
        String uid = session().uid;
        return uid == null ? "" : uid;
    }

    public String getUserId() {
        return getUid();
    }

    /** No SSO code is kept in this app, so the token is never renewed that way. */
    public String getSsoCode() {
        return null;
    }

    public String getRedirectUri() {
        return RefreshTokenRequest.getInstance().getRedirectUri();
    }

    /** Signed parameters that ask the OAuth server for a temporary (client) token. */
    public Map<String, String> getSecureTokenParams() {
        CommonRequest request = CommonRequest.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("client_id", request.getClientId());
        params.put("device_id", request.getDeviceId());
        params.put("grant_type", "client_credentials");
        params.put("client_os_type", "2");
        params.put("nonce", createNonce(9));
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // sig is computed over the six entries already in the map and added last, so it never
        // covers itself. Each call gets a fresh nine-character nonce and a millisecond timestamp.
        params.put("sig", ParamSigner.signSortedParams(request.getClientSecret(), params));
        return params;
    }

    /** Stores the tokens of a sign-in; expiresIn is in seconds. */
    public void saveToken(String accessToken, String refreshToken, long expiresIn, String uid) {
        synchronized (this) {
            TokenModel model = session();
            model.accessToken = accessToken;
            model.refreshToken = refreshToken;
            // expiresIn is in seconds, so 7200 sets a deadline two hours from now in milliseconds.
            // The product is computed in long.
            model.expiresAt = System.currentTimeMillis() + expiresIn * 1000;
            model.uid = uid;
        }
        // persist runs after the block but is itself synchronized on this object, so it writes the
        // finished update.
        persist();
    }

    public void saveLoginToken(String accessToken, String refreshToken, long expiresIn, String uid) {
        saveToken(accessToken, refreshToken, expiresIn, uid);
    }

    public synchronized void saveTempToken(String accessToken, long expiresIn) {
        tempToken = accessToken;
        // The same seconds-to-milliseconds conversion as saveToken, but the temporary token is
        // neither persisted nor tied to a refresh token or uid.
        tempTokenExpiresAt = System.currentTimeMillis() + expiresIn * 1000;
    }

    /** Signs out: forgets the tokens and the uid. */
    public void clearSession() {
        synchronized (this) {
            TokenModel model = session();
            model.accessToken = null;
            model.refreshToken = null;
            model.expiresAt = 0;
            model.uid = null;
        }
        // The cleared values are written too, which removes the stored keys, so a restart stays
        // signed out.
        persist();
    }
}
