// Stand-in for Fragmentation's me.yokeyword.fragmentation.Fragmentation (library not served): the
// global settings installed once at start-up and read by the fragment stack.
package me.yokeyword.fragmentation;

import android.util.Log;

import me.yokeyword.fragmentation.helper.ExceptionHandler;

public class Fragmentation {

    private static volatile Fragmentation sInstance;

    private final boolean mDebug;
    private final ExceptionHandler mHandler;

    private Fragmentation(FragmentationBuilder builder) {
        mDebug = builder.debug;
        mHandler = builder.handler;
    }

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    static Fragmentation getDefault() {
        if (sInstance == null) {
            synchronized (Fragmentation.class) {
                if (sInstance == null) {
                    sInstance = new FragmentationBuilder().build();
                }
            }
        }
        return sInstance;
    }

    /**
     * Hands a stack problem to the installed handler; without one it is thrown in debug mode and
     * logged otherwise.
     */
    void report(RuntimeException e) {
        if (mHandler != null) {
            mHandler.onException(e);
        } else if (mDebug) {
            throw e;
        } else {
            Log.w("Fragmentation", e.getMessage(), e);
        }
    }

    public static class FragmentationBuilder {
        private boolean debug;
        private ExceptionHandler handler;

        /** The mode of the debug stack overlay, which this stand-in does not draw. */
        public FragmentationBuilder stackViewMode(int mode) {
            return this;
        }

        public FragmentationBuilder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public FragmentationBuilder handleException(ExceptionHandler handler) {
            this.handler = handler;
            return this;
        }

        private Fragmentation build() {
            return new Fragmentation(this);
        }

        public Fragmentation install() {
            synchronized (Fragmentation.class) {
                sInstance = build();
                return sInstance;
            }
        }
    }
}
