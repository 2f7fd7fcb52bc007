/*
 * Immutable header-row value for the play history list.
 */
package com.ximalaya.ting.android.car.business.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * History list header row: a section label and the section's type (273 today, 546 the three days
 * before, 819 earlier), which the clear action passes back to the presenter.
 */
public class TimeLabelItem implements MultiItemEntity {
    private final String label;
    private final int type;

    /**
     * Label and type are fixed at construction. getItemType stays 2 whatever the type is, so the
     * row kind and the section type are separate values.
     */
    public TimeLabelItem(String label, int type) {
        this.label = label;
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }

    @Override
    public int getItemType() {
        // 2 is the label row kind of PlayHistoryAdapter.
        return 2;
    }
}
