// Stand-in for TwoWayView's org.lucasr.twowayview.TwoWayLayoutManager (the RecyclerView flavour is not
// served): a LayoutManager scrolling along one orientation. Subclasses place each item (a rect in
// content coordinates, in adapter order); this class scrolls the content and shows the items that
// fall in the viewport.
package org.lucasr.twowayview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class TwoWayLayoutManager extends RecyclerView.LayoutManager {

    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    private final Orientation mOrientation;
    private final List<Rect> mItemRects = new ArrayList<>();
    private int mContentLength;
    /**
     * Not kept in saved instance state, so a recreated list starts at the top, unlike TwoWayView's
     * manager, which restores its anchor position.
     */
    private int mScrollOffset;
    private int mPendingPosition = RecyclerView.NO_POSITION;
    private int mPendingOffset;

    public TwoWayLayoutManager(Orientation orientation) {
        mOrientation = orientation;
    }

    public Orientation getOrientation() {
        return mOrientation;
    }

    protected boolean isVertical() {
        return mOrientation == Orientation.VERTICAL;
    }

    /** Called before the items are placed again from the first one. */
    protected abstract void onStartPlacing();

    /**
     * The rect of this item in content coordinates (from the padded start, not scrolled); the view is
     * bound, so its LayoutParams are those the adapter set.
     */
    protected abstract Rect placeItem(int position, View view);

    public int getFirstVisiblePosition() {
        View first = getChildAt(0);
        return first == null ? 0 : getPosition(first);
    }

    /** Scrolls so that the item starts `offset` pixels after the start edge. */
    public void scrollToPositionWithOffset(int position, int offset) {
        mPendingPosition = position;
        mPendingOffset = offset;
        requestLayout();
    }

    @Override
    public void scrollToPosition(int position) {
        scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        mItemRects.clear();
        mContentLength = 0;
        onStartPlacing();
        // Every adapter item is bound and placed on each layout pass, unlike TwoWayView, which
        // binds only the items it lays out as they scroll into view.
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            Rect rect = placeItem(i, view);
            mItemRects.add(rect);
            mContentLength = Math.max(mContentLength, isVertical() ? rect.bottom : rect.right);
            recycler.recycleView(view);
        }
        if (mPendingPosition != RecyclerView.NO_POSITION && mPendingPosition < mItemRects.size()) {
            Rect rect = mItemRects.get(mPendingPosition);
            mScrollOffset = (isVertical() ? rect.top : rect.left) - mPendingOffset;
        }
        mPendingPosition = RecyclerView.NO_POSITION;
        mScrollOffset = clampOffset(mScrollOffset);
        fill(recycler);
    }

    private int viewportLength() {
        return isVertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int clampOffset(int offset) {
        return Math.max(0, Math.min(offset, mContentLength - viewportLength()));
    }

    /** Lays out the items that overlap the viewport; all others go back to the recycler. */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int start = mScrollOffset;
        int end = mScrollOffset + viewportLength();
        int dx = isVertical() ? 0 : -mScrollOffset;
        int dy = isVertical() ? -mScrollOffset : 0;
        for (int i = 0; i < mItemRects.size(); i++) {
            Rect rect = mItemRects.get(i);
            int itemStart = isVertical() ? rect.top : rect.left;
            int itemEnd = isVertical() ? rect.bottom : rect.right;
            if (itemEnd <= start || itemStart >= end) {
                continue;
            }
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureExactly(view, rect.width(), rect.height());
            int left = getPaddingLeft() + rect.left + dx;
            int top = getPaddingTop() + rect.top + dy;
            layoutDecoratedWithMargins(view, left, top, left + rect.width(), top + rect.height());
        }
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
    }

    /** Measures the view to fill exactly width x height, decorations and margins included. */
    protected void measureExactly(View view, int width, int height) {
        Rect insets = new Rect();
        calculateItemDecorationsForChild(view, insets);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int w = width - insets.left - insets.right - lp.leftMargin - lp.rightMargin;
        int h = height - insets.top - insets.bottom - lp.topMargin - lp.bottomMargin;
        view.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, w), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(0, h), View.MeasureSpec.EXACTLY));
    }

    @Override
    public boolean canScrollHorizontally() {
        return !isVertical();
    }

    @Override
    public boolean canScrollVertically() {
        return isVertical();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler);
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        int offset = clampOffset(mScrollOffset + delta);
        int consumed = offset - mScrollOffset;
        if (consumed != 0) {
            mScrollOffset = offset;
            fill(recycler);
        }
        return consumed;
    }
}
