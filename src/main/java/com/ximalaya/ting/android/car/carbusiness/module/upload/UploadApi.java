/*
 * Defines the Uploader contract that UploadModule calls, with results reported through a
 * ResultCallback.
 */
package com.ximalaya.ting.android.car.carbusiness.module.upload;

import com.ximalaya.ting.android.car.base.ResultCallback;

public interface UploadApi {

    interface Uploader {

        void upload(ResultCallback<String> callback);
    }
}
