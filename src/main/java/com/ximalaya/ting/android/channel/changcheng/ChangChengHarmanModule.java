/*
 * Binds to a remote misc service named by an explicit component and, once connected, reads vehicle
 * identifiers over the binder, logs them and registers the serial number as the SDK device id.
 * attach only starts the bind. The proxy field and the device id are set later, in the connection
 * callback that Android delivers on the main thread, so neither is known when attach returns.
 * release does nothing.
 */
package com.ximalaya.ting.android.channel.changcheng;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.harman.miscserver.IMiscService;
import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.LazySingleton;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

public class ChangChengHarmanModule extends BaseModule {
    private static final String TAG = ChangChengHarmanModule.class.getSimpleName();
    private static final LazySingleton<ChangChengHarmanModule> instanceProvider = new LazySingleton() {
        @Override
        protected Object create() {
            return newInstance();
        }

        protected ChangChengHarmanModule newInstance() {
            return new ChangChengHarmanModule();
        }
    };

    public static ChangChengHarmanModule getInstance() {
        return instanceProvider.get();
    }

    /**
     * This is the binder proxy for the service. It is non-null only between onServiceConnected and
     * onServiceDisconnected.
     */
    IMiscService miscService;
    @Override
    public void attach(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.harman.miscserver", "com.harman.miscserver.MiscService"));//服务端Service的包名和类名
        // The anonymous connection captures the attach context and uses it later for setDeviceId.
        // BIND_AUTO_CREATE starts the service if it is not already running.
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                miscService = IMiscService.Stub.asInterface(service);
                try {
                    Log.e(TAG,"===="+miscService.getVIN());
                    Log.e(TAG,"===="+miscService.getSN());
                    Log.e(TAG,"===="+miscService.getSIGN());
                    Log.e(TAG,"===="+miscService.getID());
                    Log.e(TAG,"===="+miscService.isVideoForbidden());
                    Log.e(TAG,"===="+"register");
                    // getSN's result is passed on as is. A RemoteException from any call above
                    // leaves the try block before this line and is caught without further action.
                    CommonRequest.getInstance().setDeviceId(context, miscService.getSN());
                } catch (RemoteException e) {
                }
                Log.e(TAG,"onServiceConnected");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing the proxy marks the service as gone. With an auto-create binding,
                // Android may reconnect and call onServiceConnected again, which sets the device
                // id once more.
                miscService=null;
                Log.e(TAG,"onServiceDisconnected");
            }
        }, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void release() {

    }
}
