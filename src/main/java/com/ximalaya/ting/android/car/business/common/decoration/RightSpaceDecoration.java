/*
 * Adds a fixed right gap after every item and no left gap, with the size read once from the
 * size_14px dimension.
 */
package com.ximalaya.ting.android.car.business.common.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.AppContext;

public class RightSpaceDecoration extends RecyclerView.ItemDecoration {

    /**
     * The int cast drops any fractional pixel from the resource value.
     */
    private final int spacing;

    public RightSpaceDecoration() {
        spacing = (int) AppContext.getResources().getDimension(R.dimen.size_14px);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = 0;
        outRect.right = spacing;
    }
}
