/*
 * Binds quick-jump buttons for an album's tracks, one per block of 20. Each button is labelled
 * "start~end", computed from its position, the total count and two order flags. The selected
 * position gets a mode-dependent background, and the bound item values are not read for the label.
 */
package com.ximalaya.ting.android.car.business.module.album.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

public class QuickSelectionAdapter extends XmCarBaseAdapter {
    /**
     * -1 means no button is selected.
     */
    private int selectedIndex = -1;
    private long totalCount;
    /**
     * Unboxed on every bind, so it must not be null.
     */
    private Boolean isAscending;
    private boolean isReversed;

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindRange(holder, (Integer) item);
    }

    // Each item shows a range of 20 track numbers
    protected void bindRange(BaseViewHolder holder, Integer item) {
        // Labels depend only on position and totalCount, never on the bound Integer.
        int adapterPosition = holder.getAdapterPosition();
        long end = 1;
        if (this.isAscending) {
            // Ascending: the last button's end is clamped to totalCount, so with 45 tracks the
            // buttons read 1~20, 21~40, 41~45.
            long start = (long) ((adapterPosition * 20) + 1);
            long rangeEnd = (long) ((adapterPosition + 1) * 20);
            if (adapterPosition < getItemCount() - 1) {
                end = rangeEnd;
            } else {
                end = this.totalCount;
            }
            // Mirrors both ends around the total: with 45 tracks the first button becomes 45~26.
            if (this.isReversed) {
                long total = this.totalCount;
                start = (total - start) + 1;
                end = (total - end) + 1;
            }
            holder.setText(R.id.textView, start + "~" + end);
        } else {
            // Descending counts down from the total: with 45 tracks position 0 reads 45~26, and
            // the last button keeps end 1, giving 5~1.
            long start = this.totalCount - ((long) (adapterPosition * 20));
            if (adapterPosition < getItemCount() - 1) {
                end = (this.totalCount - ((long) ((adapterPosition + 1) * 20))) + 1;
            }
            if (this.isReversed) {
                long total = this.totalCount;
                long mirroredStart = (total - start) + 1;
                end = (total - end) + 1;
                start = mirroredStart;
            }
            holder.setText(R.id.textView, start + "~" + end);
        }
        if (this.selectedIndex == adapterPosition) {
            // Kid mode has its own selected drawable; normal and every other mode share one.
            if (CarModeModule.getInstance().isKidMode()) {
                holder.setBackgroundRes(R.id.rl_item, R.drawable.bg_quick_selection_selected_kid);
            } else if (CarModeModule.getInstance().isNormalMode()) {
                holder.setBackgroundRes(R.id.rl_item, R.drawable.bg_quick_selection_selected);
            } else {
                holder.setBackgroundRes(R.id.rl_item, R.drawable.bg_quick_selection_selected);
            }
        } else {
            holder.setBackgroundRes(R.id.rl_item, R.drawable.bg_quick_selection_default);
        }
    }

    public QuickSelectionAdapter(long totalCount, int selectedIndex, Boolean isAscending, boolean isReversed) {
        super(R.layout.item_quick_selection);
        this.isAscending = isAscending;
        this.selectedIndex = selectedIndex;
        this.totalCount = totalCount;
        this.isReversed = isReversed;
    }

    /**
     * Does not rebind; the new highlight shows once the caller refreshes the rows.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
