package com.ximalaya.ting.android.opensdk.datatrasfer;

import com.ximalaya.ting.android.opensdk.httputil.ApiErrorResponse;

public interface IDataCallBack<T>{
    void onSuccess(T object);
    void onError(ApiErrorResponse apiErrorResponse);
}
