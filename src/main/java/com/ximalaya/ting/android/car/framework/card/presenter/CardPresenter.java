/*
 * The adapter uses getLayoutId to inflate a holder for this card type, and calls bindView with the
 * item and its position each time a row of that type is shown.
 */
package com.ximalaya.ting.android.car.framework.card.presenter;

import com.ximalaya.ting.android.car.framework.card.holder.CardViewHolderBase;
import com.ximalaya.ting.android.car.framework.card.model.CardItem;

/**
 * Supplies the layout of one card type and binds a card item to its holder.
 */
public interface CardPresenter {

    int getLayoutId();

    void bindView(CardViewHolderBase holder, CardItem item, int position);
}
