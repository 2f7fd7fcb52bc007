/*
 * Holds a resource id used as a view tag key, so the inflate advice and the trace side read and
 * write the same tag slot.
 */
package com.ximalaya.common.res;

import com.ximalaya.ting.android.car.R;

/**
 * View tag keys shared by the aspect runtime and the trace library (ids from the app's resources).
 */
public final class CommonTags {

    /** The layout id a view was inflated from, set by the inflate advice. */
    public static final int common_key_mark_inflate_layout_name = R.id.common_key_mark_inflate_layout_name;

    /**
     * No instances; the class only carries constants.
     */
    private CommonTags() {
    }
}
