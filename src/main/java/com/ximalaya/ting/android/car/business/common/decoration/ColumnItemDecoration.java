/*
 * Gives every item a right gap, and a top gap only in portrait, reading sizes from dimension
 * resources on each call so they follow the current orientation.
 */
package com.ximalaya.ting.android.car.business.common.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;

public class ColumnItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The right gap is size_10px in landscape and size_20px in portrait; left and bottom stay
        // at the zero RecyclerView sets before calling.
        outRect.right = ResourceUtil.getDimenPixelSize(ScreenUtil.isLandscape() ? R.dimen.size_10px : R.dimen.size_20px);
        outRect.top = ScreenUtil.isLandscape() ? 0 : ResourceUtil.getDimenPixelSize(R.dimen.size_14px);
    }

}
