/*
 * Sets up the logger: attach builds a LogUploader around a LogGlobalFactory and passes it to
 * XmLogger.init with file writing on and sync and encryption off. The module is a lazily created
 * singleton, and release does nothing.
 */
package com.ximalaya.ting.android.car.carbusiness.module.Log;

import android.content.Context;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.LazySingleton;
import com.ximalaya.ting.android.xmlog.XmLogger;
import com.ximalaya.ting.android.xmlog.manager.XmLogConfig;
import com.ximalaya.ting.android.xmlogmanager.uploadlog.LogUploader;

public class XmLogModule extends BaseModule {

    /**
     * Built on the first getInstance call rather than when the class loads.
     */
    private static final LazySingleton<XmLogModule> instance = new LazySingleton<XmLogModule>() {
        @Override
        protected XmLogModule newInstance() {
            return new XmLogModule();
        }
    };

    public static XmLogModule getInstance() {
        return instance.get();
    }

    @Override
    public void release() {

    }

    @Override
    public void attach(Context context) {
        // Each attach call builds a new factory and uploader.
        LogGlobalFactory logGlobalFactory = new LogGlobalFactory();
        LogUploader logUploader = new LogUploader(context, logGlobalFactory);
        XmLogger.init(context,
                new XmLogConfig.Builder().setSyncEnable(false).setWritFileEnable(true).setEncryptEnable(false)
                        .setUploadHandler(logUploader)
                        .build());
    }
}
