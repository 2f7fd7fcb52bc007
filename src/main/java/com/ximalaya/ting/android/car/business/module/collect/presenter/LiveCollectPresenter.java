/*
 * Keeps the signed-in user's followed live hosts as two lists, pinned then unpinned, and shows
 * them as one list with pinned entries first, so every display position is read against that
 * joined order. initData reads the saved pinned set, a JSON map from uid to play count, and then
 * loadLives fetches the follows and splits them by that map. Pinning, unpinning and unfollowing
 * change the two lists in place; pin changes are saved back to the key-value store only while
 * logged in. A change from the follow service reloads everything, and a change of the playing item
 * only redraws the list.
 */
package com.ximalaya.ting.android.car.business.module.collect.presenter;

import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.storage.KeyValueStore;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.JsonUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.module.collect.contract.CollectModelContract;
import com.ximalaya.ting.android.car.business.module.collect.contract.LiveCollectContract;
import com.ximalaya.ting.android.car.business.module.collect.impl.AlbumCollectPresenterImpl;
import com.ximalaya.ting.android.car.business.module.home.live.LiveCollectFragment;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectListener;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayStatusTracker;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.prefs.PreferenceStore;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.eventbus.EventBusHelper;
import com.ximalaya.ting.android.car.framework.mvp.model.IModel;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveDynamicContent;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveFansFollow;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LiveCollectPresenter extends LiveCollectContract.LiveCollectPresenter {

    private List<IOTLive> topLiveList = new ArrayList<>();
    private List<IOTLive> liveList = new ArrayList<>();
    /**
     * Uids of pinned hosts mapped to their play count; only the keys decide what is pinned. It is
     * set by initData and rebuilt by saveTopLives.
     */
    private LinkedHashMap<Long, Long> topLiveMap;
    private KeyValueStore historyCache = PreferenceStore.getStore(
            "ting_car_history_data");
    private LoginService userModule = ModuleRegistry.get(LoginService.class);
    private LiveCollectService liveCollectModule = ModuleRegistry.get(LiveCollectService.class);

    private LiveCollectListener liveCollectListener;
    private PlayStatusTracker playListener = new PlayStatusTracker() {
        @Override
        public void onPlayableChanged(PlayableModel oldData, PlayableModel newData) {
            if (EmptyUtil.isNotEmpty(getView())) {
                getView().refreshList();
            }
        }
    };

    public LiveCollectPresenter() {
        // Any change reported by the follow service re-reads the pinned map and refetches the
        // whole list.
        liveCollectListener = this::reloadData;

        // Added to children so play-change callbacks reach this presenter; they only redraw the
        // view and never refetch.
        children.add(playListener);
    }

    private void reloadData() {
        initData();
    }

    @Override
    public void onLazyCreate() {
        super.onLazyCreate();
        // The listener is added here and removed in onDestroy, so reloads only happen between
        // these two calls.
        liveCollectModule.addListener(liveCollectListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        liveCollectModule.removeListener(liveCollectListener);
    }

    @Override
    public void openLive(int position) {
        if (position < 0) {
            return;
        }

        IOTLive live;
        // Positions index the joined list: with 2 pinned hosts, position 3 maps to liveList index
        // 1.
        if (position < topLiveList.size()) {
            //点击置顶的直播
            live = topLiveList.get(position);
        } else {
            //点击其他的直播
            live = liveList.get(position - topLiveList.size());
        }
        if (live == null) {
            return;
        }
        // Status 9 is the only status treated as playable here; any other status shows a toast and
        // stops.
        if (live.getStatus() != 9) {
            //不在直播中
            ToastUtils.showToast("该主播没有正在进行的直播哦");
            return;
        }
        List<IOTLive> activityList = new ArrayList<>();
        // Both lists are scanned in display order, so a pinned live is found as well as an
        // unpinned one.
        List<IOTLive> originalList = new ArrayList<>(topLiveList);
        originalList.addAll(liveList);
        // Stays 0 if the clicked entry is not matched by identity in the joined lists.
        int index = 0;
        // Keeps only entries with status 9, so the index is the clicked host's place among
        // playable hosts: for [A(9), B(1)] + [C(9)], clicking C gives list [A, C] and index 1.
        for (IOTLive iot : originalList) {
            if (iot != null && iot.getStatus() == 9) {
                activityList.add(iot);
                if (iot == live) {
                    index = activityList.size() - 1;
                }
            }
        }
        if (activityList.isEmpty()) {
            ToastUtils.showToast("该主播没有正在进行的直播哦");
            return;
        }

        FragmentUtils.playLiveList(activityList, index, 1, -1, true);
    }

    @Override
    public void unsubscribeLive(int position) {
        if (position < 0) {
            return;
        }

        IOTLive live;
        if (position < topLiveList.size()) {
            //点击置顶的直播
            live = topLiveList.get(position);
        } else {
            //点击其他的直播
            live = liveList.get(position - topLiveList.size());
        }
        if (live == null) {
            return;
        }
        // The callback removes this exact object, so a reload that replaces the lists before the
        // reply arrives leaves the new lists unchanged.
        final IOTLive target = live;
        ((CollectModelContract.Model) getModel()).followLive(false, live.getUid(), live, new SoftDataCallback<IOTLiveFansFollow>() {
            @Override
            public void onSuccess(IOTLiveFansFollow iotLiveFansFollow) {
                if (iotLiveFansFollow == null) {
                    return;
                }
                // The entry's pinned flag picks the list to remove from; only a pinned removal
                // needs the saved map rewritten.
                if (target.getIsTop()) {
                    topLiveList.remove(target);
                    saveTopLives();
                } else {
                    liveList.remove(target);
                }
                ToastUtils.showToastRes(R.string.delete_collect_album_success);
                // The view is not redrawn here; the posted event is how the screen learns of the
                // removal.
                EventBusHelper.post(new LiveCollectFragment.LiveCollectRefreshEvent());
            }

            @Override
            public void onError(ErrorResponse error) {
                ToastUtils.showToastRes(R.string.delete_collect_album_fail);
            }
        }.attachPresenter(this).getCallbackRef());
    }

    @Override
    public void loadLives() {
        // When logged out, the view is given null instead of an empty list and no request is made.
        if (!userModule.isLogin()) {
            if (getView() != null) {
                getView().showNormalContent();
                ((LiveCollectContract.LiveCollectView) getView()).showLives(null);
            }
            return;
        }

        ((CollectModelContract.Model) getModel()).loadLiveDynamicContent(1, new SoftDataCallback<IOTLiveDynamicContent>() {
            @Override
            public void onSuccess(IOTLiveDynamicContent data) {
                // Empty data returns without clearing the lists or changing the view.
                if (EmptyUtil.isEmpty(data)) {
                    return;
                }
                liveList.clear();
                topLiveList.clear();
                List<IOTLive> live = data.getIOTLives();
                for (IOTLive iot : live) {
                    if (iot == null) {
                        break;
                    }
                    // Membership in the saved map sets each entry's pinned flag, so pinned entries
                    // keep the server's order, not the map's order.
                    if (!topLiveMap.containsKey(iot.getUid())) {
                        iot.setIsTop(false);
                        liveList.add(iot);
                    } else {
                        iot.setIsTop(true);
                        topLiveList.add(iot);
                    }
                }
                // Pinned first, then unpinned, which is the order every position lookup in this
                // class relies on.
                List<IOTLive> collectries = new ArrayList<>();
                collectries.addAll(topLiveList);
                collectries.addAll(liveList);
                if (EmptyUtil.isNotEmpty(getView())) {
                    getView().showNormalContent();
                    ((LiveCollectContract.LiveCollectView) getView()).showLives(collectries);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                ToastUtils.showToastRes(R.string.network_error_tip);
                if (EmptyUtil.isEmpty(getView())) {
                    return;
                }
                getView().showNetError();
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
        if (position < topLiveList.size()) {
            unpinFromTop(position);
            return false;
        }
        pinToTop(position);
        return true;
    }

    @Override
    public void loadData() {
        getView().showLoading();
        initData();
    }

    @Override
    public CollectModelContract.Model createModel() {
        return createCollectModel();
    }

    public CollectModelContract.Model createCollectModel() {
        return new AlbumCollectPresenterImpl();
    }

    private void initData() {
        // The saved map is read only when logged in; a null parse result becomes an empty map so
        // the lookups in loadLives always have a map.
        topLiveMap = (LinkedHashMap<Long, Long>) JsonUtil.fromJsonType(
                hasLogin() ? historyCache.getString("key_top_live_hash_map_logined") : "",
                new TypeToken<LinkedHashMap<Long, Long>>() {
                }.getType());
        if (topLiveMap == null) {
            topLiveMap = new LinkedHashMap<>();
        }
        loadLives();
    }

    /**
     * 置顶 直播
     */
    private void pinToTop(int position) {
        // With 2 pinned, position 4 takes liveList index 2 and puts it at the front, so it shows
        // at position 0.
        int index = position - topLiveList.size();
        IOTLive iot = liveList.get(index);
        iot.setIsTop(true);
        liveList.remove(index);
        topLiveList.add(0, iot);
        saveTopLives();
        List<IOTLive> collectries = new ArrayList<>();
        collectries.addAll(topLiveList);
        collectries.addAll(liveList);
        if (EmptyUtil.isNotEmpty(getView())) {
            ((LiveCollectContract.LiveCollectView) getView()).replaceLives(collectries);
        }
    }

    /**
     * 取消置顶 直播
     */
    private void unpinFromTop(int position) {
        if (position < topLiveList.size()) {
            IOTLive iot = topLiveList.get(position);
            iot.setIsTop(false);
            topLiveList.remove(position);
            // The unpinned host goes to the head of the unpinned part, so it lands at the position
            // just after the remaining pinned hosts.
            liveList.add(0, iot);
            saveTopLives();
            List<IOTLive> collectries = new ArrayList<>();
            collectries.addAll(topLiveList);
            collectries.addAll(liveList);
            if (EmptyUtil.isNotEmpty(getView())) {
                ((LiveCollectContract.LiveCollectView) getView()).replaceLives(collectries);
            }
        }
    }

    private void saveTopLives() {
        // Clears and refills the shared map under this object's lock so the map always mirrors
        // topLiveList before it is turned into JSON.
        synchronized (this) {
            topLiveMap.clear();
            for (IOTLive iot : topLiveList) {
                topLiveMap.put(iot.getUid(), iot.getPlayCount());
            }

            String topData = JsonUtil.toJson(topLiveMap);

            // When logged out the map changes in memory but nothing is saved.
            if (hasLogin()) {
                historyCache.putString("key_top_live_hash_map_logined", topData);
            }
        }
    }
}
