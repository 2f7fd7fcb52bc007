/*
 * Applies caller-supplied spacing to every item: the same amount on top and bottom, nothing on the
 * left, and the given amount on the right.
 */
package com.ximalaya.ting.android.car.business.common.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int rightSpacing;
    private int verticalSpacing;

    /**
     * Both values are applied as given, as raw pixels, with no dp conversion.
     */
    public SpacingDecoration(int rightSpacing, int verticalSpacing) {
        this.rightSpacing = rightSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The base call zeroes outRect, and every side is then overwritten below.
        super.getItemOffsets(outRect, view, parent, state);

        // Adjacent items are separated by twice the vertical value, e.g. 8 gives a 16 pixel gap.
        outRect.top = outRect.bottom = verticalSpacing;
        outRect.left = 0;
        outRect.right = rightSpacing;
    }
}
