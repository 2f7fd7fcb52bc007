/*
 * Builds OkHttp Request.Builders for SDK calls: a GET with a filtered query string, a form-encoded
 * POST, and signed versions of each that sign with ParamSigner, add the signature to the caller's
 * map and then delegate to the plain builder. Errors become ApiException codes: 1001 for an empty
 * URL outside debug mode, 1002 for an empty signature, 1003 for empty POST params and 1012 for a
 * URL OkHttp rejects. Because the signed methods write into the given map, it must be mutable.
 */
package com.ximalaya.ting.android.opensdk.login.request;

import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.constants.SdkFlags;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.httputil.util.UrlParamUtil;
import com.ximalaya.ting.android.opensdk.login.sign.ParamSigner;
import com.ximalaya.ting.android.opensdk.util.LogUtil;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class RequestBuilder {

    public static Request.Builder buildGetRequest(String url, Map<String, String> params) throws ApiException {
        // In debug mode an empty URL is not rejected here. Request.Builder.url then throws, and
        // the failure surfaces as 1012.
        if (!SdkFlags.debugMode && TextUtils.isEmpty(url)) {
            throw ApiException.ofCode(1001);
        }
        String newUrl = url;
        // Parameters pass through UrlParamUtil.filterParams before encoding, and "?" is always
        // appended. The given url must therefore not already contain a query.
        if (params != null && !params.isEmpty()) {
            Map<String, String> filterMap = UrlParamUtil.filterParams(params);
            newUrl = url + "?" + UrlParamUtil.toQueryString(filterMap);
        }
        LogUtil.log("url123", newUrl);
        Request.Builder builder;
        try {
            // OkHttp throws IllegalArgumentException for a malformed URL, and this catch rewraps
            // it as ApiException 1012.
            builder = new Request.Builder().url(newUrl);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ApiException(1012, e.getMessage());
        }
        return identity(builder);
    }

    public static Request.Builder buildSignedGetRequest(String url, Map<String, String> params, String clientSecret) throws ApiException {
        // Signed GETs always pass true, so they are always signed with signExcludingAuth.
        return buildSignedRequest(url, params, clientSecret, true);
    }

    public static Request.Builder buildSignedRequest(String url, Map<String, String> params, String clientSecret, boolean useSortedParams) throws ApiException {
        if (!SdkFlags.debugMode && TextUtils.isEmpty(url)) {
            throw ApiException.ofCode(1001);
        }
        String signature;
        // true selects signExcludingAuth and false selects signSortedParams. Either way, the
        // signature covers the map as it stands before the signature is added.
        if (useSortedParams) {
            signature = ParamSigner.signExcludingAuth(clientSecret, params);
        } else {
            signature = ParamSigner.signSortedParams(clientSecret, params);
        }

        if (TextUtils.isEmpty(signature)) {
            throw ApiException.ofCode(1002);
        }
        // Writes into the caller's map, so a signed request changes the map the caller passed in,
        // and an immutable map would throw here.
        params.put("", signature);

        return buildGetRequest(url, params);
    }

    public static Request.Builder buildSignedPostRequest(String url, Map<String, String> params, String clientSecret, boolean useSortedParams) throws ApiException {
        if (!SdkFlags.debugMode && TextUtils.isEmpty(url)) {
            throw ApiException.ofCode(1001);
        }
        String signature;
        if (useSortedParams) {
            signature = ParamSigner.signExcludingAuth(clientSecret, params);
        } else {
            signature = ParamSigner.signSortedParams(clientSecret, params);
        }

        if (TextUtils.isEmpty(signature)) {
            throw ApiException.ofCode(1002);
        }
        params.put("", signature);

        return buildPostRequest(url, params);
    }

    /**
     * Unlike the GET builder, a null or empty map is rejected with 1003. Entries with null values
     * are skipped, so a map with only null values produces an empty form body.
     */
    public static Request.Builder buildPostRequest(String url, Map<String, String> params) throws ApiException {
        if (!SdkFlags.debugMode && TextUtils.isEmpty(url)) {
            throw ApiException.ofCode(1001);
        }

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    bodyBuilder.add(entry.getKey(), entry.getValue());
                }
            }
        } else {
            throw ApiException.ofCode(1003);
        }

        // No catch here, so a malformed URL escapes as OkHttp's IllegalArgumentException rather
        // than as ApiException 1012.
        final Request.Builder builder = new Request.Builder().url(url)
                .post(bodyBuilder.build());
        return identity(builder);
    }


    /**
     * Returns the given builder unchanged. Both plain builders finish through it.
     */
    private static Request.Builder identity(Request.Builder builder) {
        return builder;
    }
}
