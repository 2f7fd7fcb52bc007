// Stand-in for TwoWayView's org.lucasr.twowayview.widget.TwoWayView (the RecyclerView flavour is not
// served): a RecyclerView meant for a TwoWayLayoutManager, which the app sets in code.
package org.lucasr.twowayview.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class TwoWayView extends RecyclerView {

    public TwoWayView(Context context) {
        super(context);
    }

    public TwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the library's TwoWayView, which reads a layout manager named in XML attributes, this
     * stub ignores those attributes.
     */
    public TwoWayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
