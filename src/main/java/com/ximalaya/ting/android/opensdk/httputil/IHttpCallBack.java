/*
 * Defines a callback that receives a raw OkHttp Response or an ApiErrorResponse on failure.
 */
package com.ximalaya.ting.android.opensdk.httputil;

import okhttp3.Response;

public interface IHttpCallBack {
	public void onResponse(final Response response);
	public void onFailure(ApiErrorResponse error);
}
