/*
 * Loads and shows one tab of the radio home page; the tab is chosen by the "bundle_key_type"
 * argument. loadRadios serves a tab from the shared RadioCache when it has entries, except the
 * history tab, which always asks the model. Otherwise it asks RadioDataSource, then caches the
 * converted items on success. setArguments must run before loadData, because modelType is null
 * until then and loadRadios would return early. setArguments also registers a location listener
 * for the local tab or a play-history listener for the history tab; onDestroy removes both.
 * playRadio fetches fresh radio details and today's schedule before playing, and falls back to
 * playing the radio directly when play URLs are missing, the schedule is empty or a request fails.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.business.model.RadioCommonMulityItem;
import com.ximalaya.ting.android.car.business.module.home.radio.cache.RadioCache;
import com.ximalaya.ting.android.car.business.module.home.radio.contract.RadioContract;
import com.ximalaya.ting.android.car.business.module.home.radio.model.RadioDataSource;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.history.PlayHistoryListener;
import com.ximalaya.ting.android.car.carbusiness.module.history.PlayHistoryModule2;
import com.ximalaya.ting.android.car.carbusiness.module.location.XmLocationModule;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayStatusTracker;
import com.ximalaya.ting.android.car.carbusiness.util.DateUtils;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPlayUrl;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 这个类用来加载网络数据
 */
public class RadioMainPagePresenter extends RadioContract.RadioPresenterBase<RadioContract.RadioCategoryView> {
    private String TAG = "RadioMainPagePresenter";
    private String modelType;
    private PlayHistoryModule2 historyModule = ModuleRegistry.get(PlayHistoryModule2.class);
    /**
     * A play-history change reloads the tab through reloadRadios, which skips the loading
     * indicator.
     */
    private PlayHistoryListener historyListener = this::reloadRadios;
    /**
     * Shared singleton whose entries are keyed by modelType, the same key used for both reads and
     * saves.
     */
    private RadioCache radioRepository = RadioCache.getInstance();
    private PlayStatusTracker playerListener = new PlayStatusTracker() {
        @Override
        public void onPlayableChanged(PlayableModel oldModel, PlayableModel newModel) {
            getView().refreshPlayingState();
        }
    };

    /**
     * A static method reference, so this listener holds no presenter; it only drops the local
     * tab's cache entry (the page itself reloads) and never reloads the view.
     */
    private XmLocationModule.LocationListener2 locationListener = RadioMainPagePresenter::refreshRadios;

    @Override
    public RadioContract.RadioModel createModel() {
        return createRadioModel();
    }

    public RadioContract.RadioModel createRadioModel() {
        return new RadioDataSource();
    }

    private void reloadRadios() {
        loadRadios(0, false);
    }

    /**
     * Static, so it touches only the cache and no presenter or view state.
     */
    private static void refreshRadios() {
        RadioCache.getInstance().removeLocalEntries();
    }

    // 最多保留10个电台，超出时在末尾追加一个"更多"项
    private List<RadioCommonMulityItem> toRadioItems(IOTPage<IOTRadio> input) {
        List<RadioCommonMulityItem> result = new ArrayList<>();
        boolean moreShow = false;
        // With 15 radios the page is cut to its first 10, and the result holds 11 entries: ten
        // type 1 entries wrapping each radio, then one type 2 entry with null data. With exactly
        // 10 radios, no trailing entry is added.
        if (input.getItems().size() > 10) {
            moreShow = true;
            // setItems replaces the page's own list, so the caller's data object is shortened too.
            input.setItems(input.getItems().subList(0, 10));
        }
        for (IOTRadio eachRadio : input.getItems()) {
            result.add(new RadioCommonMulityItem(1, eachRadio));
        }
        if (moreShow) {
            result.add(new RadioCommonMulityItem(2, null));
        }
        return result;
    }

    @Override
    public void loadData() {
        //查询model数据
        loadRadios(0, true);
    }

    @Override
    public void setArguments(Bundle arguments) {
        // The arguments must be non-null, since getString is called on them directly. onDestroy
        // repeats the same two modelType checks, so each registration here has a matching removal.
        super.setArguments(arguments);
        modelType = arguments.getString("bundle_key_type");
        if ("本地".equals(modelType)) {
            XmLocationModule.getInstance().addLocationListener(locationListener);
        }
        if ("常听".equals(modelType)) {
            historyModule.addListener(historyListener);
        }
    }

    @Override
    public void onDestroy() {
        if ("本地".equals(modelType)) {
            XmLocationModule.getInstance().removeLocationListener(locationListener);
        }
        if ("常听".equals(modelType)) {
            historyModule.removeListener(historyListener);
        }
        super.onDestroy();
    }

    /**
     * Returns true after showing the cached items, which tells loadRadios to skip the network. Any
     * non-empty cache entry counts as a hit.
     */
    private boolean loadCachedRadios(String modelType) {
        List<RadioCommonMulityItem> cachedRadios = radioRepository.getCachedRadios(modelType);
        if (cachedRadios.size() > 0) {
            getView().showItems(cachedRadios);
            return true;
        }
        return false;
    }

    public void loadRadios(int type, boolean isNeedShowLoading) {
        // The loading indicator appears even when modelType turns out null or the cache hits; on a
        // hit, showItems then replaces it.
        if (isNeedShowLoading) {
            getView().showLoading();
        }
        if (modelType == null) {
            Log.w(TAG, "loadRadios: mModelType: " + modelType);
            return;
        }
        // Each case name matches the modelType strings checked in setArguments. Only the national
        // case passes the caller's type argument; the category and local loads always request 0.
        switch (modelType) {
            case "国家":
                if (loadCachedRadios(modelType)) {
                    return;
                }
                getModel().loadRadioPage(type, createRadioCallback());
                break;
            case "新闻":
                if (loadCachedRadios(modelType)) {
                    return;
                }
                // The id is the only thing that tells these three tabs apart before the shared
                // loadCategoryRadios call; the id must be passed first for the right list to load.
                getModel().setCategoryId(5L);
                getModel().loadCategoryRadios(0, createRadioCallback());
                break;
            case "音乐":
                if (loadCachedRadios(modelType)) {
                    return;
                }
                getModel().setCategoryId(14L);
                getModel().loadCategoryRadios(0, createRadioCallback());
                break;
            case "经济":
                if (loadCachedRadios(modelType)) {
                    return;
                }
                getModel().setCategoryId(11L);
                getModel().loadCategoryRadios(0, createRadioCallback());
                break;
            case "本地":
                if (loadCachedRadios(modelType)) {
                    return;
                }
                getModel().loadLocalRadios(0, createRadioCallback());
                break;
            case "常听":
                // No cache check here, so every reload after a history change fetches the list
                // fresh.
                getModel().loadHistoryRadios(createRadioCallback());
                break;
            default:
                // An unknown tab only logs, so a loading indicator shown above stays on screen.
                Log.w(TAG, "loadRadios: mModelType switch: " + modelType);
                break;
        }
    }

    /**
     * A fresh callback is made for each load and bound to this presenter through attachPresenter.
     * It reads modelType when the result arrives.
     */
    private ResultCallback<IOTPage<IOTRadio>> createRadioCallback() {
        return new SoftDataCallback<IOTPage<IOTRadio>>() {
            @Override
            public void onSuccess(IOTPage<IOTRadio> data) {
                List<RadioCommonMulityItem> radioItems = toRadioItems(data);
                getView().showItems(radioItems);
                // A copy is cached, so the cache holds its own list separate from the one given to
                // the view.
                radioRepository.saveRadios(modelType, new ArrayList<>(radioItems));
            }

            @Override
            public void onError(ErrorResponse error) {
                // An error both marks the page as a network error and passes the status and
                // message to the view.
                getView().showNetError();
                getView().showLoadError(error.getStatus(), error.getMessage());
            }
        }.attachPresenter(this).createCallback();
    }


    @Override
    public void playRadio(IOTRadio iotRadio) {
        // If this radio is already playing, the player page opens without any requests.
        if (PlayStateModule.getInstance().isRadioPlaying(iotRadio.getId())) {
            FragmentUtils.showPlayRadioFragment();
            return;
        }

        List<String> ids = new ArrayList<>();
        ids.add(String.valueOf(iotRadio.getId()));
        getView().showProgressDialog("正在查询节目...");
        // The radio is refetched by its id to get its current play URLs before playback starts.
        getModel().loadRadiosByIds(ids, new SoftDataCallback<Map<String, IOTRadio>>() {
            @Override
            public void onSuccess(Map<String, IOTRadio> radioMap) {
                getView().hideProgressDialog();
                // A null or empty map falls back to playing the radio that was passed in.
                if (radioMap != null && radioMap.values().size() != 0) {

                    ArrayList<IOTRadio> rcl = new ArrayList<>(radioMap.values());
                    // Only one id was requested, so the first value is that radio. This local
                    // shadows the method parameter for the rest of the callback.
                    IOTRadio iotRadio = rcl.get(0);
                    IOTPlayUrl playUrl = iotRadio.getPlayUrl();
                    // When none of the four stream URLs is set, the radio is played directly
                    // without asking for a schedule.
                    if (playUrl == null || (
                            TextUtils.isEmpty(playUrl.getAac24())
                                    && TextUtils.isEmpty(playUrl.getAac64())
                                    && TextUtils.isEmpty(playUrl.getTs24())
                                    && TextUtils.isEmpty(playUrl.getTs64())
                    )
                    ) {
                        XmPlayerManager.getInstance(context).playRadio(iotRadio.asRadio());
                        FragmentUtils.showPlayRadioFragment();
                    } else {
                        getView().showProgressDialog("正在获取节目单...");
                        // Requests the schedule for today using the second element of
                        // DateUtils.getTodayPair().
                        getModel().loadSchedules(iotRadio.getId(), DateUtils.getTodayPair().second, new SoftDataCallback<List<IOTSchedule>>() {
                            @Override
                            public void onSuccess(List<IOTSchedule> schedules) {
                                getView().hideProgressDialog();
                                // An empty schedule falls back to plain radio playback.
                                if (schedules.isEmpty()) {
                                    XmPlayerManager.getInstance(context).playRadio(iotRadio.asRadio());
                                    FragmentUtils.showPlayRadioFragment();
                                    return;
                                }
                                XmPlayerManager.getInstance(AppContext.getContext()).playSchedule(IotDataConverter.toSchedules(schedules, iotRadio), -1);
                                FragmentUtils.showPlayRadioFragment();
                            }

                            @Override
                            public void onError(ErrorResponse error) {
                                // A schedule failure still plays the radio, so the user always
                                // reaches the player.
                                getView().hideProgressDialog();
                                XmPlayerManager.getInstance(context).playRadio(iotRadio.asRadio());
                                FragmentUtils.showPlayRadioFragment();
                            }
                        }.attachPresenter(RadioMainPagePresenter.this).createCallback());

                    }
                } else {
                    XmPlayerManager.getInstance(context).playRadio(iotRadio.asRadio());
                    FragmentUtils.showPlayRadioFragment();
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                // A failed details lookup also falls back to playing the original radio.
                getView().hideProgressDialog();
                XmPlayerManager.getInstance(context).playRadio(iotRadio.asRadio());
                FragmentUtils.showPlayRadioFragment();
            }
        }.attachPresenter(this).createCallback());
    }


}
