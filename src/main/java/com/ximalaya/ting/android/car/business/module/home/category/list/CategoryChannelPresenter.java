/*
 * Holds a channel id taken from the fragment arguments and exposes it through getChannelId;
 * loading does nothing, and the model is a CategoryNoopCallback.
 */
package com.ximalaya.ting.android.car.business.module.home.category.list;

import android.os.Bundle;

import com.ximalaya.ting.android.car.business.module.home.category.contract.CategoryItemContract;
import com.ximalaya.ting.android.car.business.module.home.category.request.CategoryNoopCallback;
import com.ximalaya.ting.android.car.framework.model.Model;

public class CategoryChannelPresenter extends CategoryItemContract.CategoryItemPresenter {

    private long channelId = 0L;

    public CategoryItemContract.CategoryItemModel createItemModel() {
        return new CategoryNoopCallback();
    }

    @Override
    public CategoryItemContract.CategoryItemModel createModel() {
        return createItemModel();
    }

    @Override
    public void loadData() {
    }

    @Override
    public void setArguments(Bundle bundle) {
        if (bundle != null) {
            // Bundle.getLong yields 0 when the key is absent, and a null bundle leaves the field
            // at its initial 0, so callers get 0 whenever no id was passed.
            channelId = bundle.getLong("channel_id");
        }
    }

    @Override
    public long getChannelId() {
        return channelId;
    }
}
