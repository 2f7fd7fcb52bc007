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

    /**
     * Subclasses override one of the factory methods below; each default hands on to the next.
     */
    protected T create() {
        return newInstance();
    }

    protected T newInstance() {
        return createInstance();
    }

    protected T createInstance() {
        return createModule();
    }

    protected T createModule() {
        return null;
    }
}
