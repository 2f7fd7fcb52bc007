/*
 * A SeekBar whose touch handling can be switched off with setCanSeek.
 */
package com.ximalaya.ting.android.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class ForbidableSeekBar extends AppCompatSeekBar {
    /**
     * False by default, so touches are blocked until setCanSeek(true) is called.
     */
    private boolean isCanSeek;
    public ForbidableSeekBar(Context context) {
        super(context);
    }
    public ForbidableSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ForbidableSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCanSeek(){
        return isCanSeek;
    }

    public void setCanSeek(boolean isCanSeek){
        this.isCanSeek = isCanSeek;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch asks the parent not to intercept, so an enclosing scroller does not take the
        // drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        // When seeking is off, the event is reported as handled without reaching the SeekBar, so
        // the thumb stays put; otherwise normal handling runs.
        return !isCanSeek || super.onTouchEvent(event);
    }
}
