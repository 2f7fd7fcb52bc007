/*
 * Lets a card adapter pick the CardPresenter for a row from its CardItem.getViewType value.
 */
package com.ximalaya.ting.android.car.framework.card.factory;

import com.ximalaya.ting.android.car.framework.card.presenter.CardPresenter;

/**
 * Maps a card view type to the presenter that builds and binds it.
 */
public interface CardPresenterFactory {

    CardPresenter getPresenter(int viewType);
}
