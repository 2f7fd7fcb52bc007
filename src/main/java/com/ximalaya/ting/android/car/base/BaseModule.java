/*
 * Keeps lifecycle modules in a singly linked chain: each module holds its successor in nextModule,
 * and init, release, low-memory and trim-memory calls act on a module and then pass down the
 * chain. The init flag records whether the module was initialised, so release and the memory
 * handlers act only on initialised modules, while attach and release come from Attachable.
 */
package com.ximalaya.ting.android.car.base;

import android.content.Context;
import android.util.Log;

public abstract class BaseModule implements Attachable {

    protected final static String TAG = "BaseModule";

    private Context appContext = null;
    private BaseModule nextModule = null;
    /**
     * Volatile so a change made by one thread is seen by others; set true after onInit and false
     * after onRelease, even if attach or release threw.
     */
    private volatile boolean init = false;

    private void onInit(Context context) {
        if (context == null) {
            throw new RuntimeException(String.format(" init %s the context parameter cannot be null" , this.getClass().getCanonicalName()));
        }
        appContext = context.getApplicationContext();
        try {
            // An already initialised module skips attach, but the call still travels on to its
            // successors.
            if (!init) {
                Log.d(TAG, getClass().getSimpleName() + " init");
                attach(context);
            }
        } catch (Exception e) {
            Log.d(TAG, getClass().getSimpleName() + " init " + e.getMessage());
            e.printStackTrace();
        } finally {
            // the rest of the chain is initialised even if this module failed
            init = true;
            if (nextModule != null) {
                nextModule.onInit(context);
            }
        }
    }

    private void onRelease() {
        try {
            if (init) {
                Log.d(TAG, getClass().getSimpleName() + " release");
                release();
            }
        } catch (Exception e) {
            Log.d(TAG, getClass().getSimpleName() + " release " + e.getMessage());
            e.printStackTrace();
        } finally {
            init = false;
            if (nextModule != null) {
                nextModule.onRelease();
            }
        }
    }

    /**
     * Appends module at the tail by recursing node to node; every node on the way compares class
     * names, so a module whose class is already in the chain is dropped. E.g. chain A→B plus C: A
     * passes C to B, B has no successor, so B.nextModule becomes C.
     */
    protected void attachModule(final BaseModule module) {

        if (module == null) {
            return;
        }

        if (getClass().getName().equals(module.getClass().getName())) {
            return;
        }

        if (module == this) {
            return;
        }

        // unlink the module's own chain and append its members one by one
        BaseModule modNext = module.nextModule;
        if (modNext != null) {
            module.nextModule = null;
            attachModule(module);
            attachModule(modNext);
        }

        if (nextModule != null) {
            nextModule.attachModule(module);
        } else {
            nextModule = module;
        }
    }

    private void onLowMemory() {
        try {
            if (init) {
                handleLowMemory();
            }
        } finally {
            // Runs in finally so successors still get the callback if this handler throws; the
            // exception then continues upward.
            if (nextModule != null) {
                nextModule.onLowMemory();
            }
        }
    }


    private void onTrimMemory(int level) {
        try {
            if (init) {
                handleTrimMemory(level);
            }
        } finally {
            if (nextModule != null) {
                nextModule.onTrimMemory(level);
            }
        }
    }

    public Context getAppContext() {
        return appContext;
    }
    
    
    public void handleTrimMemory(int level) {

    }

    public void handleLowMemory() {

    }

}
