/*
 * Spaces a two-column grid so neighbouring items in a row are separated by one horizontal gap, and
 * every item gets equal top and bottom gaps. Both sizes are read once in the constructor from the
 * application resources.
 */
package com.ximalaya.ting.android.car.business.common.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.AppContext;

/**
 * 两列网格的间隔：奇数位置左侧留白，偶数位置右侧留白
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * getDimension returns a float, and the int casts drop any fractional pixel.
     */
    private final int verticalSpacing;
    private final int horizontalSpacing;

    public GridItemDecoration() {
        verticalSpacing = (int) AppContext.getResources().getDimension(R.dimen.size_9px);
        horizontalSpacing = (int) AppContext.getResources().getDimension(R.dimen.size_20px);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Uses the layout position, so column parity follows where the view is laid out, not
        // adapter changes still pending.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        outRect.bottom = verticalSpacing;
        // Top copies bottom, so two rows end up 2 × verticalSpacing apart.
        outRect.top = outRect.bottom;
        // For example, position 0 gets the gap on its right and position 1 on its left, which
        // meets in the middle of the first row; this relies on the grid having exactly two
        // columns.
        if (position % 2 == 1) {
            outRect.left = horizontalSpacing;
            outRect.right = 0;
        } else {
            outRect.left = 0;
            outRect.right = horizontalSpacing;
        }
    }
}
