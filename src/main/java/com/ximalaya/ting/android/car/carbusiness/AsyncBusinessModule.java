/*
 * Holds one lazily built container of business modules whose start-up is meant to run off the
 * calling thread. The private constructor attaches nine module singletons through the inherited
 * attachModule, and loadModuleByName can add more at run time from a class name. initAsync queues
 * dispatchInit on BackgroundTask, which calls the method named onInit with the Context on this
 * instance through ReflectUtil. dispatchRelease makes the same kind of reflective call to
 * onRelease, but on the caller's thread.
 */
package com.ximalaya.ting.android.car.carbusiness;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.LazySingleton;
import com.ximalaya.ting.android.car.carbusiness.util.ReflectUtil;
import com.ximalaya.ting.android.car.carbusiness.module.Log.XmLogModule;
import com.ximalaya.ting.android.car.carbusiness.module.album.AlbumSortStatusModule;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectModule;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectModule;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectModule;
import com.ximalaya.ting.android.car.carbusiness.module.history.PlayHistoryModule;
import com.ximalaya.ting.android.car.carbusiness.module.location.XmLocationModule;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayModule;
import com.ximalaya.ting.android.car.carbusiness.module.upload.UploadModule;
import com.ximalaya.ting.android.opensdk.util.BackgroundTask;

public class AsyncBusinessModule extends BaseModule {
    private static String logTag = AsyncBusinessModule.class.getSimpleName();

    /**
     * getInstance returns whatever this holder's get yields, and the holder builds that object by
     * calling createInstance.
     */
    private static final LazySingleton<AsyncBusinessModule> instanceHolder = new LazySingleton<AsyncBusinessModule>() {
        @Override
        protected AsyncBusinessModule createInstance() {
            return new AsyncBusinessModule();
        }
    };

    /**
     * Modules are attached in the listed order, from the upload module first to the album sort
     * status module last.
     */
    private AsyncBusinessModule() {
        registerModule(UploadModule.getInstance());
        registerModule(XmLogModule.getInstance());
        registerModule(XmLocationModule.getInstance());
        registerModule(PlayHistoryModule.getInstance());
        registerModule(AlbumCollectModule.getInstance());
        registerModule(RadioCollectModule.getInstance());
        registerModule(PayModule.getInstance());
        registerModule(LiveCollectModule.getInstance());
        registerModule(AlbumSortStatusModule.getInstance());
    }

    public static AsyncBusinessModule getInstance() {
        return instanceHolder.get();
    }

    /**
     * Left empty: the container does no work of its own on attach or release.
     */
    @Override
    public void attach(Context ctx) {

    }

    @Override
    public void release() {

    }

    /**
     * Hands dispatchInit to the BackgroundTask class so that module onInit runs off the calling thread.
     */
    public void initAsync(Context context) {
        // The lambda captures context, so the Context stays referenced until the background task
        // runs. This method returns before any module has been initialised.
        BackgroundTask.execute(() -> AsyncBusinessModule.this.dispatchInit(context));
    }


    private void dispatchInit(Context context) {
        // The two timestamps and the thread id are logged at warning level around the reflective
        // call, so the log shows how long onInit took and which thread ran it.
        Log.w(logTag, "MyAsyncTask start: " + System.currentTimeMillis());
        Log.w(logTag, "MyAsyncTask thread: " + Thread.currentThread().getId());
        // The Class array selects an onInit overload that takes exactly one Context parameter, and
        // the Object array supplies the argument for it.
        ReflectUtil.invokeMethod(AsyncBusinessModule.this, "onInit", new Class[]{Context.class}, new Object[]{context});
        Log.w(logTag, "MyAsyncTask end: " + System.currentTimeMillis());
    }

    /**
     * Releases the modules of this chain (their listeners on login and the player), so a later
     * initAsync attaches them again.
     */
    public void dispatchRelease() {
        // Unlike initAsync, this runs synchronously; the empty arrays select an onRelease that
        // takes no arguments.
        ReflectUtil.invokeMethod(AsyncBusinessModule.this, "onRelease", new Class[0], new Object[0]);
    }

    /**
     * Public wrapper around the inherited attachModule, so code outside the class can add modules.
     */
    public void registerModule(BaseModule module) {
        attachModule(module);
    }

    // Instantiates a module by its class name and registers it
    public void loadModuleByName(String className) {
        // A null or empty name is ignored rather than passed to Class.forName.
        if (TextUtils.isEmpty(className)) {
            return;
        }
        try {
            Class clz = Class.forName(className);
            // newInstance needs an accessible no-argument constructor; a private one raises
            // IllegalAccessException. A class that is not a BaseModule raises ClassCastException,
            // which is only printed.
            BaseModule module = (BaseModule) clz.newInstance();
            // Registers through the singleton rather than through this; the two are the same
            // object when the method was reached through getInstance().
            AsyncBusinessModule.getInstance().registerModule(module);
        } catch (ClassNotFoundException e) {
            // A missing class is logged with its message under this class's simple name. In every
            // failure case the module is not registered and the method returns normally.
            Log.e(getClass().getSimpleName(), e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }
}
