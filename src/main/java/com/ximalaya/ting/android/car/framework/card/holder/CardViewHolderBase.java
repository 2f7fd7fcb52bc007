/*
 * Keeps the adapter that created the holder; setAdapter replaces it when the holder is bound by
 * another adapter.
 */
package com.ximalaya.ting.android.car.framework.card.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of a card list that knows the adapter it is bound by.
 */
public class CardViewHolderBase extends RecyclerView.ViewHolder {

    private RecyclerView.Adapter adapter;

    public CardViewHolderBase(RecyclerView.Adapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    /**
     * Replaces the adapter given at construction; the holder keeps only the most recent one.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }
}
