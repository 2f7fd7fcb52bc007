/*
 * Adds a single read-only bizKey to BaseResponse. It has no setter or constructor here, so its
 * value comes only from the parsed response.
 */
package com.ximalaya.ting.android.loginservice.model;

import com.ximalaya.ting.android.loginservice.BaseResponse;

/**
 * Answer of the SMS code check: the bizKey that the mobile login then sends as smsKey.
 */
public class VerifySmsResponse extends BaseResponse {
    private String bizKey;

    public String getBizKey() {
        return bizKey;
    }
}
