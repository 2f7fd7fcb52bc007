/*
 * Copies the timestamp, status, path, message and error of an SDK ErrorBody into a new
 * ErrorResponse. A null input yields an empty ErrorResponse rather than null, so the method always
 * returns an object.
 */
package com.ximalaya.ting.android.car.opensdk.converter;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.opensdk.httputil.ErrorBody;

public class ResponseConverter {

    public static ErrorResponse toCarResponse(ErrorBody apiResponse) {
        ErrorResponse carResponse = new ErrorResponse();
        if (apiResponse != null) {
            carResponse.setTimestamp(apiResponse.getTimestamp());
            carResponse.setStatus(apiResponse.getStatus());
            carResponse.setPath(apiResponse.getPath());
            carResponse.setMessage(apiResponse.getMessage());
            carResponse.setError(apiResponse.getError());
        }
        return carResponse;
    }
}
