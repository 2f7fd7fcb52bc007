/*
 * Text view that always reports itself as focused.
 */
package com.ximalaya.ting.android.car.business.module.play.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ScrollTextView extends AppCompatTextView {

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Returning true unconditionally lets TextView behaviour that depends on focus, such as
     * marquee scrolling when the layout enables it, run without the view holding real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
