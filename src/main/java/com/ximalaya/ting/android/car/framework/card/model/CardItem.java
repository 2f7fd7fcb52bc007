/*
 * The position starts at 0 and changes only through setPosition. The list must update it whenever
 * rows move, or onClick sees a stale index.
 */
package com.ximalaya.ting.android.car.framework.card.model;

import android.view.View;

/**
 * One row of a card list: its view type picks the presenter, and the row itself handles the click
 * on its item view, knowing its current position.
 */
public abstract class CardItem implements View.OnClickListener {

    private int position;

    public abstract int getViewType();

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
