package com.ximalaya.ting.android.car.opensdk.converter;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.opensdk.httputil.f;

/**
 * Copies the fields of a server error response into the car-side ErrorResponse.
 */
public class ResponseConverter {

    /**
     * A null input yields an empty ErrorResponse rather than null.
     */
    public static ErrorResponse toCarResponse(f apiResponse) {
        ErrorResponse carResponse = new ErrorResponse();
        if (apiResponse != null) {
            carResponse.setTimestamp(apiResponse.a());
            carResponse.setStatus(apiResponse.b());
            carResponse.setPath(apiResponse.e());
            carResponse.setMessage(apiResponse.d());
            carResponse.setError(apiResponse.c());
        }
        return carResponse;
    }
}
