/*
 * One callback that a card list calls to ask for more cards; the flag is passed through as the
 * caller sets it.
 */
package com.ximalaya.ting.android.car.framework.card.listener;

/**
 * Told when the last card of a list comes on screen.
 */
public interface LoadMoreListener {

    void onLoadMore(boolean reachedEnd);
}
