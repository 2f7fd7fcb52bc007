/*
 * A ConstraintLayout whose width is derived from its measured height times a ratio; the ratio is
 * read from the FixedWidthHeightRatio attributes or set in code.
 */
package com.ximalaya.ting.android.car.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ximalaya.ting.android.car.R;

public class FixedWidthHeightRatioConstraintLayout extends ConstraintLayout {

    /**
     * Width-to-height factor. Only the two-argument constructor reads it from XML, so the other
     * constructors start at 0 and give zero width until setRatio is called.
     */
    private float ratio;

    public FixedWidthHeightRatioConstraintLayout(Context context) {
        super(context);
    }

    public FixedWidthHeightRatioConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FixedWidthHeightRatio);
        // Index 0 is the first attribute of the styleable; a missing value gives 0.
        ratio = array.getFloat(0, 0);
        array.recycle();
    }

    public FixedWidthHeightRatioConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Asks for a new layout pass, so the width follows the new ratio.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec takes the height's mode and the height's size times ratio, truncated.
        // Example: a height of EXACTLY 200 with ratio 1.5 gives a width of EXACTLY 300.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(heightMeasureSpec) * ratio), MeasureSpec.getMode(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }
}
