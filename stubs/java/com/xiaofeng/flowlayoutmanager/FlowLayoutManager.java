// Stand-in for com.xiaofeng.flowlayoutmanager.FlowLayoutManager (library not served): lays items out
// left to right at their own size, wrapping to the next line when an item does not fit the width,
// and scrolls vertically.
package com.xiaofeng.flowlayoutmanager;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's FlowLayoutManager, this one offers no alignment setting and no limit on
 * items per line: each line starts at the left edge and takes as many items as fit the width.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    private final List<Rect> mItemRects = new ArrayList<>();
    private int mContentHeight;
    private int mScrollOffset;

    public FlowLayoutManager() {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        mItemRects.clear();
        int lineWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view) + margins(view, true);
            int height = getDecoratedMeasuredHeight(view) + margins(view, false);
            if (x > 0 && x + width > lineWidth) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            mItemRects.add(new Rect(x, y, x + width, y + height));
            x += width;
            lineHeight = Math.max(lineHeight, height);
            recycler.recycleView(view);
        }
        mContentHeight = y + lineHeight;
        mScrollOffset = clampOffset(mScrollOffset);
        fill(recycler);
    }

    private static int margins(View view, boolean horizontal) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return horizontal ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
    }

    /** Visible height; unbounded while a wrap_content RecyclerView is measured without a limit. */
    private int viewportHeight() {
        if (getHeightMode() == View.MeasureSpec.UNSPECIFIED) {
            return Integer.MAX_VALUE / 2;
        }
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int clampOffset(int offset) {
        return Math.max(0, Math.min(offset, mContentHeight - viewportHeight()));
    }

    /** Lays out the items that overlap the viewport; all others go back to the recycler. */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int bottom = mScrollOffset + viewportHeight();
        for (int i = 0; i < mItemRects.size(); i++) {
            Rect rect = mItemRects.get(i);
            if (rect.bottom <= mScrollOffset || rect.top >= bottom) {
                continue;
            }
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int left = getPaddingLeft() + rect.left;
            int top = getPaddingTop() + rect.top - mScrollOffset;
            layoutDecoratedWithMargins(view, left, top, left + rect.width(), top + rect.height());
        }
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int offset = clampOffset(mScrollOffset + dy);
        int consumed = offset - mScrollOffset;
        if (consumed != 0) {
            mScrollOffset = offset;
            fill(recycler);
        }
        return consumed;
    }
}
