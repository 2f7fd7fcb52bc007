package com.ximalaya.ting.android.car.base;

import android.content.Context;

/**
 * Contract for an object tied to a Context until release.
 */
public interface Attachable {
    /**
     * Attach the context
     */
    void attach(Context context);

    /**
     * Release resource
     */
    void release();
}
