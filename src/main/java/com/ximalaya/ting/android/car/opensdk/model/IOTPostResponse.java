/*
 * isSuccessful just forwards to RestResponse.isSuccess. asPostResponse copies the result into the
 * SDK's PostResponse for code that expects that type.
 */
package com.ximalaya.ting.android.car.opensdk.model;

import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.RestResponse;

/**
 * Result of an IoT POST (subscribe, history upload, free VIP ...): status 200 is success.
 */
public class IOTPostResponse extends RestResponse {

    public boolean isSuccessful() {
        return isSuccess();
    }

    /**
     * Only status, error code, error message and message are copied; every other PostResponse
     * field keeps its default.
     */
    public PostResponse asPostResponse() {
        PostResponse response = new PostResponse();
        response.setStatus(getStatus());
        response.setErrCode(getErrCode());
        response.setErrmsg(getErrmsg());
        response.setMessage(getMessage());
        return response;
    }
}
