/*
 * Declares a model that loads the collected radios and removes one radio from the collection,
 * together with view and presenter base types for it.
 */
package com.ximalaya.ting.android.car.business.module.collect.contract;

import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.business.common.repository.ContentRepository;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectWrapper;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;

import java.lang.ref.Reference;
import java.util.List;

public interface RadioCollectModelContract {

    /**
     * Results come back through a callback wrapped in a java.lang.ref.Reference, so an
     * implementation reaches it with get() and must handle null once the reference is cleared.
     */
    interface RadioCollectModel extends ContentRepository {

        <R extends Reference<ResultCallback<List<RadioCollectWrapper>>>> void loadCollectedRadios(R ref);

        <R extends Reference<ResultCallback<Boolean>>> void removeRadioFromCollection(IOTRadio radio, R ref);
    }

    interface RadioCollectModelView extends RefreshCallback {
    }

    abstract class RadioCollectModelPresenter extends BaseFragmentPresenter<RadioCollectModelView, RadioCollectModel> {
    }
}
