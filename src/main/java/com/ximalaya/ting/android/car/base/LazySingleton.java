package com.ximalaya.ting.android.car.base;

/**
 * Double-checked lazy creation. The volatile field makes the created value visible to other
 * threads.
 */
public abstract class LazySingleton<T> {
    private volatile T value;

    public final T get() {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    // A create that returns null is called again on the next get.
                    value = create();
                }
            }
        }

        return value;
    }

    protected abstract T create();
}
