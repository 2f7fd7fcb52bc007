/*
 * Builds OkHttp Request.Builder objects for GET and POST calls. The signed variants compute a
 * signature over the parameter map, add it as "sig", and then delegate to the plain get or post.
 * Invalid input is reported as an ApiException with a numeric code. The URL-emptiness check
 * applies only when debug mode is off.
 */
package com.ximalaya.ting.android.opensdk.httputil;

import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.constants.SdkFlags;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.httputil.util.SignUtil;
import com.ximalaya.ting.android.opensdk.httputil.util.UrlParamUtil;
import com.ximalaya.ting.android.opensdk.util.LogUtil;

import java.util.Map;
import java.util.Map.Entry;

import okhttp3.FormBody;
import okhttp3.Request.Builder;
import okhttp3.RequestBody;

/**
 * 通过此类构建HTTP请求
 *
 */
public class RequestFactory {

	public static Builder get(String url) throws ApiException {
		return get(url, null);
	}

	public static Builder get(String url, Map<String, String> params) throws ApiException {
		// In debug mode an empty URL passes this check and fails later in Builder.url.
		if (!SdkFlags.debugMode && TextUtils.isEmpty(url)) {
			throw ApiException.fromCode(1001);
		}
		if (params != null && !params.isEmpty()) {
			// Parameters are appended after "?" as a prepared query string, and an empty or null
			// map leaves the URL unchanged.
			url += "?" + UrlParamUtil.toQueryString(UrlParamUtil.prepareParams(params));
		}
		LogUtil.log("url123", url);
		Builder builder = null;
		try {
			builder = new Builder().url(url);
		} catch (Exception ex) {
			ex.printStackTrace();
			// OkHttp rejects a malformed URL here, and that failure is reported as code 1012.
			throw new ApiException(1012, ex.getMessage());
		}
		return build(builder);
	}

	public static Builder getSigned(String url, Map<String, String> params, String secretKey) throws ApiException {
		if (!SdkFlags.debugMode && TextUtils.isEmpty(url)) {
			throw ApiException.fromCode(1001);
		}
		// The signature is computed before "sig" is added, so the signature itself is not part of
		// the signed input.
		String sign = SignUtil.generateSignature(secretKey, params);
		if (TextUtils.isEmpty(sign)) {
			throw ApiException.fromCode(1002);
		}
		// This writes into the caller's map, so the map must accept puts.
		params.put("sig", sign);
		return get(url, params);
	}

	public static Builder postSigned(String url, Map<String, String> params, String secretKey) throws ApiException {
		if (!SdkFlags.debugMode && TextUtils.isEmpty(url)) {
			throw ApiException.fromCode(1001);
		}
		String sign = SignUtil.generateSignature(secretKey, params);
		if (TextUtils.isEmpty(sign)) {
			throw ApiException.fromCode(1002);
		}
		params.put("sig", sign);
		return post(url, params);
	}

	public static Builder post(String url, Map<String, String> params) throws ApiException {
		if (!SdkFlags.debugMode && TextUtils.isEmpty(url)) {
			throw ApiException.fromCode(1001);
		}
		FormBody.Builder b = new FormBody.Builder();
		if (params != null && params.size() > 0) {
			for (Entry<String, String> en : params.entrySet()) {
				// Entries with null values are silently left out of the form.
				if (en.getValue() != null) {
					b.add(en.getKey(), en.getValue());
				}
			}
		} else {
			// A POST with no parameters is rejected with code 1003.
			throw ApiException.fromCode(1003);
		}
		// Unlike get, post passes the URL through CommonRequest.resolveUrl first.
		return build(new Builder().url(CommonRequest.resolveUrl(url)).post(b.build()));
	}

	public static Builder postBody(String url, String data) throws ApiException {
		if (!SdkFlags.debugMode && TextUtils.isEmpty(url)) {
			throw ApiException.fromCode(1001);
		}

		// The body is created with a null media type, so no content type is attached to it.
		return build(new Builder().url(CommonRequest.resolveUrl(url)).post(RequestBody.create(null, data)));
	}

	/**
	 * Returns the builder unchanged; every factory method passes its result through here.
	 */
	private static Builder build(Builder builder) {
		return builder;
	}

}
