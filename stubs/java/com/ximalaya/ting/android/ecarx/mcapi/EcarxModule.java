/*
 * Stand-in for the ECARX channel module (it binds the car maker's device service, which is not available here): a
 * module that attaches and asks for authorisation, which finds no service.
 */
package com.ximalaya.ting.android.ecarx.mcapi;

import android.content.Context;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.LazySingleton;

public class EcarxModule extends BaseModule {
    private static final LazySingleton<EcarxModule> instance = new LazySingleton<EcarxModule>() {
        @Override
        protected EcarxModule newInstance() {
            return new EcarxModule();
        }
    };

    public static EcarxModule getInstance() {
        return instance.get();
    }

    @Override
    public void attach(Context context) {
        EcarxAuthManager.requestAuth();
    }

    @Override
    public void release() {
    }
}
