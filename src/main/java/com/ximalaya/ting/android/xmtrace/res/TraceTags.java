/*
 * Gathers the app's generated resource ids for the trace library's view tag keys into one class of
 * int constants. Each constant equals its R.id field, so a tag written with one can be read with
 * the other. The class holds no state and cannot be extended or instantiated.
 */
package com.ximalaya.ting.android.xmtrace.res;

import com.ximalaya.ting.android.car.R;

/**
 * View tag keys of the trace library (ids from the app's resources, as View.setTag(int, Object) needs).
 */
public final class TraceTags {

    public static final int trace_id_key_bind_data_callback = R.id.trace_id_key_bind_data_callback;
    public static final int trace_id_key_bind_page_data_callback = R.id.trace_id_key_bind_page_data_callback;
    public static final int trace_id_key_bind_trace_data = R.id.trace_id_key_bind_trace_data;
    public static final int trace_id_key_has_multi_same_sub_view = R.id.trace_id_key_has_multi_same_sub_view;
    public static final int trace_id_key_is_lock_screen = R.id.trace_id_key_is_lock_screen;
    public static final int trace_id_key_pop_class_name = R.id.trace_id_key_pop_class_name;
    public static final int trace_log_tag = R.id.trace_log_tag;
    public static final int trace_mark_view_is_page_root_view = R.id.trace_mark_view_is_page_root_view;
    public static final int trace_record_fragment_id = R.id.trace_record_fragment_id;
    public static final int trace_record_fragment_title = R.id.trace_record_fragment_title;
    public static final int trace_record_layout_file_id = R.id.trace_record_layout_file_id;
    public static final int trace_record_module_type = R.id.trace_record_module_type;
    public static final int trace_record_page_class_current = R.id.trace_record_page_class_current;

    /**
     * Private, so this holder of constants is never instantiated.
     */
    private TraceTags() {
    }
}
