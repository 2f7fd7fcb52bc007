/*
 * Uploads at most once per logged-in uid. uploadIfNeeded returns when nobody is logged in, or when
 * the uid matches the one stored after the last success; otherwise it calls the uploader installed
 * by attach, so attach must run first.
 */
package com.ximalaya.ting.android.car.carbusiness.module.upload;

import android.content.Context;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.LazySingleton;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;

public class UploadModule extends BaseModule {
    private static final LazySingleton<UploadModule> instanceHolder = new LazySingleton<UploadModule>() {
        @Override
        protected UploadModule newInstance() {
            return new UploadModule();
        }
    };
    private LoginService loginService = ModuleRegistry.get(LoginService.class);
    private UploadApi.Uploader uploader;

    private volatile long lastUploadTime = -1;
    private long uploadIntervalMs = 30 * 1000;
    /**
     * Set by a successful upload and cleared by an error, so a failed user is retried; while null,
     * any logged-in call uploads.
     */
    private Long lastUploadedUid = null;

    public static UploadModule getInstance() {
        return instanceHolder.get();
    }

    @Override
    public void attach(Context context) {
        uploader = new DefaultUploader();
    }

    public void uploadIfNeeded() {

        if (!loginService.isLogin()) {
            return;
        }

        // The Long is unboxed for the comparison, so uids match by value: a recorded 100 and a
        // current 100 skip the upload, while a switch to 200 uploads again.
        if (loginService != null && lastUploadedUid != null &&
                (loginService.getUid() == lastUploadedUid)) {
            return;
        }

        uploader.upload(new ResultCallback<String>() {

            @Override
            public void onSuccess(String s) {
                lastUploadedUid = loginService.getUid();
            }

            @Override
            public void onError(ErrorResponse error) {
                lastUploadedUid = null;
            }
        });
    }

    @Override
    public void release() {

    }
}
