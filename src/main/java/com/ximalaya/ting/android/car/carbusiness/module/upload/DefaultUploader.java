/*
 * Implements the uploader by handing the caller's callback directly to TextApi.loadText, adding no
 * logic of its own.
 */
package com.ximalaya.ting.android.car.carbusiness.module.upload;

import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.TextApi;

public class DefaultUploader implements UploadApi.Uploader {

    @Override
    public void upload(ResultCallback<String> callback) {
        TextApi.loadText(callback);
    }
}
