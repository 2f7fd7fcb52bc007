/*
 * Shows the user's collected radio stations as pinned stations followed by the rest, with every
 * display position indexed against that joined order. Unlike lives, the pinned state comes from
 * each wrapper's own flag in the loaded data rather than from a saved map here. Each change to the
 * lists, whether a load, a pin toggle or a removal, pushes the full joined list to the shared
 * radio collect module and then to the view. A change from the radio collect service triggers a
 * full reload, while a change of the playing item only redraws the list.
 */
package com.ximalaya.ting.android.car.business.module.collect.presenter;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.storage.KeyValueStore;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.module.collect.contract.CollectModelContract;
import com.ximalaya.ting.android.car.business.module.collect.contract.RadioCollectContract;
import com.ximalaya.ting.android.car.business.module.collect.impl.AlbumCollectPresenterImpl;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectListener;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectModule;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectWrapper;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayStatusTracker;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.carbusiness.prefs.PreferenceStore;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.mvp.model.IModel;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;

import java.util.ArrayList;
import java.util.List;

public class RadioCollectPresenter extends RadioCollectContract.RadioCollectPresenter {

    private List<RadioCollectWrapper> topRadioList = new ArrayList<>();
    private List<RadioCollectWrapper> normalRadioList = new ArrayList<>();
    private KeyValueStore historyCache = PreferenceStore.getStore(
            "ting_car_history_data");
    private LoginService userModule = ModuleRegistry.get(LoginService.class);
    private RadioCollectService radioCollectModule = ModuleRegistry.get(RadioCollectService.class);

    private RadioCollectListener radioListener;
    private PlayStatusTracker playListener = new PlayStatusTracker() {
        @Override
        public void onPlayableChanged(PlayableModel oldData, PlayableModel newData) {
            if (EmptyUtil.isNotEmpty(getView())) {
                getView().refreshList();
            }
        }
    };

    public RadioCollectPresenter() {
        // The service passes a radio id and a type, but onRadioUpdate ignores both and reloads the
        // whole collection.
        radioListener = (radioId, type) -> onRadioUpdate(radioId, type);

        // Registered as a child so play-change callbacks arrive; they redraw the list without
        // refetching.
        children.add(playListener);
    }

    private void onRadioUpdate(int radioId, long type) {
        loadRadios();
    }

    @Override
    public void onLazyCreate() {
        super.onLazyCreate();
        // Added here and removed in onDestroy, before super runs, so no reload is triggered while
        // the presenter is being torn down.
        radioCollectModule.addListener(radioListener);
    }

    @Override
    public void onDestroy() {
        radioCollectModule.removeListener(radioListener);
        super.onDestroy();
    }

    @Override
    public void openRadio(int position) {
        if (position < 0) {
            return;
        }

        RadioCollectWrapper radioCollect;

        // With 3 pinned stations, position 5 reads normalRadioList index 2.
        if (position < topRadioList.size()) {
            //点击置顶的电台
            radioCollect = topRadioList.get(position);
        } else {
            //点击其他的电台
            radioCollect = normalRadioList.get(position - topRadioList.size());
        }
        if (radioCollect == null) {
            return;
        }

        // Playback starts first and the play screen opens after it.
        PlaybackHelper.playRadio(AppContext.getContext(), radioCollect.getRadio());
        FragmentUtils.showPlayRadioFragment();
    }

    @Override
    public void unsubscribeRadio(int position) {
        if (position < 0) {
            return;
        }

        RadioCollectWrapper radioCollect;
        if (position < topRadioList.size()) {
            //点击置顶的电台
            radioCollect = topRadioList.get(position);
        } else {
            //点击其他的电台
            radioCollect = normalRadioList.get(position - topRadioList.size());
        }
        if (radioCollect == null) {
            return;
        }
        final RadioCollectWrapper target = radioCollect;
        ((CollectModelContract.Model) getModel()).cancelCollectRadio(radioCollect.getRadio(), new SoftDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean obj) {
                // Only a true result removes the station; false is treated like an error and only
                // shows the failure toast.
                if (obj) {
                    // The pinned flag picks which list holds the wrapper, and it is removed by
                    // reference.
                    if (target.getIsTop()) {
                        topRadioList.remove(target);
                    } else {
                        normalRadioList.remove(target);
                    }

                    List<RadioCollectWrapper> collectries = new ArrayList<>();
                    collectries.addAll(topRadioList);
                    collectries.addAll(normalRadioList);
                    // The joined list, pinned first, is pushed to the shared module so it matches
                    // what this screen now holds; the view itself is not redrawn here.
                    RadioCollectModule.getInstance().setRadioList(collectries);
                    ToastUtils.showToastRes(R.string.delete_collect_album_success);
                } else {
                    ToastUtils.showToastRes(R.string.delete_collect_album_fail);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                ToastUtils.showToastRes(R.string.delete_collect_album_fail);
            }
        }.attachPresenter(this).getCallbackRef());
    }

    public void loadRadios() {
        // When logged out the view gets null and no request is made.
        if (!userModule.isLogin()) {
            if (EmptyUtil.isNotEmpty(getView())) {
                getView().showNormalContent();
                ((RadioCollectContract.RadioCollectView) getView()).showRadios(null);
            }
            return;
        }

        ((CollectModelContract.Model) getModel()).loadCollectedRadios(new SoftDataCallback<List<RadioCollectWrapper>>() {
            @Override
            public void onSuccess(List<RadioCollectWrapper> data) {
                topRadioList.clear();
                normalRadioList.clear();
                // The wrapper's own pinned flag sorts it, keeping the loaded order within each
                // group.
                for (RadioCollectWrapper wrapper : data) {
                    if (wrapper.getIsTop()) {
                        topRadioList.add(wrapper);
                    } else {
                        normalRadioList.add(wrapper);
                    }
                }

                List<RadioCollectWrapper> collectries = new ArrayList<>();
                collectries.addAll(topRadioList);
                collectries.addAll(normalRadioList);
                // The module gets the same joined list the view shows, so both agree on order.
                RadioCollectModule.getInstance().setRadioList(collectries);
                if (EmptyUtil.isNotEmpty(getView())) {
                    getView().showNormalContent();
                    ((RadioCollectContract.RadioCollectView) getView()).showRadios(collectries);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (EmptyUtil.isEmpty(getView())) {
                    return;
                }
                getView().showNetError();
                ToastUtils.showToastRes(R.string.network_error_tip);
            }
        }.attachPresenter(this).getCallbackRef());
    }

    @Override
    public boolean hasLogin() {
        return getModel().hasLoginUser();
    }

    @Override
    public boolean toggleTop(int position) {
        // Returns the new pinned state: false after unpinning, true after pinning.
        if (position < topRadioList.size()) {
            unpinFromTop(position);
            return false;
        }
        pinToTop(position);
        return true;
    }

    @Override
    public void loadData() {
        getView().showLoading();
        loadRadios();
    }

    @Override
    public CollectModelContract.Model createModel() {
        return createCollectModel();
    }

    public CollectModelContract.Model createCollectModel() {
        return new AlbumCollectPresenterImpl();
    }

    /**
     * 置顶 电台
     */
    private void pinToTop(int position) {
        // With 2 pinned, position 4 moves normalRadioList index 2 to the front of the pinned list,
        // position 0.
        int index = position - topRadioList.size();
        RadioCollectWrapper wrapper = normalRadioList.get(index);
        wrapper.setIsTop(true);
        normalRadioList.remove(index);
        topRadioList.add(0, wrapper);

        List<RadioCollectWrapper> collectries = new ArrayList<>();
        collectries.addAll(topRadioList);
        collectries.addAll(normalRadioList);
        // Only the flag on the wrapper and the shared module record the new pin; nothing is
        // written to local storage here.
        RadioCollectModule.getInstance().setRadioList(collectries);
        if (EmptyUtil.isNotEmpty(getView())) {
            ((RadioCollectContract.RadioCollectView) getView()).showRadios(collectries);
        }
    }

    /**
     * 取消置顶 电台
     */
    private void unpinFromTop(int position) {
        if (position < topRadioList.size()) {
            RadioCollectWrapper wrapper = topRadioList.get(position);
            wrapper.setIsTop(false);
            topRadioList.remove(position);
            // The station moves to the head of the unpinned part, so it shows right after the
            // remaining pinned stations.
            normalRadioList.add(0, wrapper);
            List<RadioCollectWrapper> collectries = new ArrayList<>();
            collectries.addAll(topRadioList);
            collectries.addAll(normalRadioList);
            RadioCollectModule.getInstance().setRadioList(collectries);
            if (EmptyUtil.isNotEmpty(getView())) {
                ((RadioCollectContract.RadioCollectView) getView()).showRadios(collectries);
            }
        }
    }
}
