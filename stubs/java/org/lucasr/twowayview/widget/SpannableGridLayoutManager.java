// Stand-in for TwoWayView's org.lucasr.twowayview.widget.SpannableGridLayoutManager (the RecyclerView
// flavour is not served): a grid of square cells whose items span LayoutParams.colSpan columns and
// rowSpan rows. VERTICAL has numColumns lanes across the width and scrolls down; HORIZONTAL has numRows
// lanes across the height and scrolls sideways. Items go in adapter order into the first free cells
// at or after the previous item.
package org.lucasr.twowayview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.lucasr.twowayview.TwoWayLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SpannableGridLayoutManager extends TwoWayLayoutManager {

    private final int mNumColumns;
    private final int mNumRows;
    /** Occupied cells, one boolean[lanes] per step along the scrolling axis. */
    private final List<boolean[]> mCells = new ArrayList<>();
    private int mCursorStep;
    private int mCursorLane;
    private int mLaneSize;

    public SpannableGridLayoutManager(Orientation orientation, int numColumns, int numRows) {
        super(orientation);
        mNumColumns = numColumns;
        mNumRows = numRows;
    }

    private int laneCount() {
        return Math.max(1, isVertical() ? mNumColumns : mNumRows);
    }

    @Override
    protected void onStartPlacing() {
        mCells.clear();
        mCursorStep = 0;
        mCursorLane = 0;
        int crossSize = isVertical() ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        mLaneSize = Math.max(0, crossSize) / laneCount();
    }

    @Override
    protected Rect placeItem(int position, View view) {
        int lanes = laneCount();
        int colSpan = 1;
        int rowSpan = 1;
        if (view.getLayoutParams() instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            colSpan = Math.max(1, lp.colSpan);
            rowSpan = Math.max(1, lp.rowSpan);
        }
        int laneSpan = Math.min(lanes, isVertical() ? colSpan : rowSpan);
        int stepSpan = isVertical() ? rowSpan : colSpan;

        int step = mCursorStep;
        int lane = mCursorLane;
        while (!isFree(step, lane, stepSpan, laneSpan)) {
            lane++;
            if (lane + laneSpan > lanes) {
                lane = 0;
                step++;
            }
        }
        for (int s = step; s < step + stepSpan; s++) {
            for (int l = lane; l < lane + laneSpan; l++) {
                row(s)[l] = true;
            }
        }
        mCursorStep = step;
        mCursorLane = lane;

        int laneStart = lane * mLaneSize;
        int stepStart = step * mLaneSize;
        if (isVertical()) {
            return new Rect(laneStart, stepStart, laneStart + laneSpan * mLaneSize, stepStart + stepSpan * mLaneSize);
        }
        return new Rect(stepStart, laneStart, stepStart + stepSpan * mLaneSize, laneStart + laneSpan * mLaneSize);
    }

    private boolean isFree(int step, int lane, int stepSpan, int laneSpan) {
        if (lane + laneSpan > laneCount()) {
            return false;
        }
        for (int s = step; s < step + stepSpan; s++) {
            for (int l = lane; l < lane + laneSpan; l++) {
                if (row(s)[l]) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean[] row(int step) {
        while (mCells.size() <= step) {
            mCells.add(new boolean[laneCount()]);
        }
        return mCells.get(step);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        public int rowSpan = 1;
        public int colSpan = 1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            // Span attributes in the layout XML are not read here, so both spans stay 1, unlike
            // TwoWayView, which takes colSpan and rowSpan from the item's attributes.
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                rowSpan = ((LayoutParams) source).rowSpan;
                colSpan = ((LayoutParams) source).colSpan;
            }
        }
    }
}
