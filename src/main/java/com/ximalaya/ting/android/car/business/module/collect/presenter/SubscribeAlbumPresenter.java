/*
 * Keeps the subscribed-album list for the collect screen, split into pinned and normal albums and
 * shown to the view as one list with pinned albums first. A load runs loadData, then
 * loadUpdateInfo, loadTopAlbums and clearArguments. Unread ids are fetched first, then the saved
 * pinned-id map is read from the history store, and finally the collected albums are fetched and
 * split against that map. Positions from the view index the combined list, so openAlbum,
 * unsubscribeAlbum and toggleTop subtract topAlbums.size() to reach normalAlbums. Opening an album
 * clears its update marker and plays from its saved track.
 */
package com.ximalaya.ting.android.car.business.module.collect.presenter;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.storage.KeyValueStore;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.JsonUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.module.collect.contract.AlbumCollectContract;
import com.ximalaya.ting.android.car.business.module.collect.contract.RadioCollectModelContract;
import com.ximalaya.ting.android.car.business.module.collect.impl.AlbumCollectPresenterImpl;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectApi;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumSubscriptionListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.carbusiness.prefs.PreferenceStore;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.AlbumApi;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.ContentRequests;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.opensdk.model.IOTPostResponse;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumSubscribed;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumUpdateInfo;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTSinglePlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.history.TrackPlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.model.PostResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class SubscribeAlbumPresenter extends AlbumCollectContract.AlbumCollectPresenter {

    /**
     * Maps album id to a count. Ids reported unread start at 0 and recordTrackCount fills in the
     * rest. An id still present when its album is opened triggers clearAlbumUpdate.
     */
    private HashMap<Long, Long> unreadAlbumCounts = new HashMap<>();
    /**
     * Pinned albums, in the order they take at the top of the combined list.
     */
    private List<IOTAlbumFull> topAlbums = new ArrayList<>();
    private List<IOTAlbumFull> normalAlbums = new ArrayList<>();
    /**
     * Maps each pinned album id to its track count, in insertion order. saveTopAlbums rebuilds it
     * from topAlbums and stores it as JSON.
     */
    private LinkedHashMap<Long, Long> topAlbumMap;
    private KeyValueStore historyCache = PreferenceStore.getStore("ting_car_history_data");
    private LoginService userManager = ModuleRegistry.get(LoginService.class);
    private AlbumCollectApi albumCollectManager = ModuleRegistry.get(AlbumCollectApi.class);

    @Override
    public RadioCollectModelContract.RadioCollectModel createModel() {
        return new AlbumCollectPresenterImpl();
    }

    private void refreshAlbums() {
        loadUpdateInfo();
    }

    /**
     * Held in a field so that removeListener in onDestroy gets the same instance that onLazyCreate
     * registered.
     */
    private AlbumSubscriptionListener refreshCallback = () -> SubscribeAlbumPresenter.this.refreshAlbums();

    @Override
    public void onLazyCreate() {
        super.onLazyCreate();
        albumCollectManager.addListener(refreshCallback);
    }

    @Override
    public void onDestroy() {
        albumCollectManager.removeListener(refreshCallback);
        super.onDestroy();
    }

    @Override
    public void openAlbum(int pos) {
        if (pos < 0) {
            return;
        }
        IOTAlbumFull album = null;
        // Positions below the pinned count are pinned albums; for example, with 2 pinned, position
        // 4 is normalAlbums index 2. A position at or past the combined size throws
        // IndexOutOfBoundsException.
        if (pos < topAlbums.size()) {
            album = topAlbums.get(pos);
        } else {
            int index = pos - topAlbums.size();
            album = normalAlbums.get(index);
        }
        if (album == null) {
            return;
        }
        long id = album.getId();
        // recordTrackCount adds every loaded id to this map, so this holds for any album not yet
        // cleared since the last load.
        if (unreadAlbumCounts.containsKey(id)) {
            clearAlbumUpdate(id);
        }
        locatePlayRecord(id);
    }

    @Override
    public void unsubscribeAlbum(int pos) {
        if (pos < 0) {
            return;
        }
        final IOTAlbumFull album;
        if (pos < topAlbums.size()) {
            album = topAlbums.get(pos);
        } else {
            int index = pos - topAlbums.size();
            album = normalAlbums.get(index);
        }
        if (album == null) {
            return;
        }
        // The local lists change only after the server confirms. Only removing a pinned album
        // rewrites the stored map.
        getModel().uncollectAlbum(album.getId(), new SoftDataCallback<PostResponse>() {
            @Override
            public void onSuccess(PostResponse object) {
                if (album.getIsTop()) {
                    topAlbums.remove(album);
                    saveTopAlbums();
                } else {
                    normalAlbums.remove(album);
                }
                ToastUtils.showToast(R.string.delete_collect_album_success);
            }

            @Override
            public void onError(ErrorResponse errorCode) {
                ToastUtils.showToast(R.string.delete_collect_album_fail);
            }
        }.attachPresenter(this).getCallbackRef());
    }

    public void clearArguments() {
        // Reloads the collected albums with the arguments 0 and 200. topAlbumMap must already be
        // set by loadTopAlbums, or the lookup below fails.
        getModel().loadCollectedAlbums(0, 200, new SoftDataCallback<List<IOTAlbumFull>>() {
            @Override
            public void onSuccess(List<IOTAlbumFull> object) {
                if(EmptyUtil.isEmpty2(getView())){
                    return;
                }
                // Both lists are rebuilt from the response, so each reload drops any local change
                // that is not on the server.
                topAlbums.clear();
                normalAlbums.clear();

                for (IOTAlbumFull album : object) {
                    recordTrackCount(album.getId(), album);
                    // An album is pinned only if its id is in the stored map. The setIsTop calls
                    // keep each album's flag in line with the list it lands in.
                    boolean isNor = !topAlbumMap.containsKey(album.getId());
                    if (isNor) {
                        album.setIsTop(false);
                        normalAlbums.add(album);
                    } else {
                        album.setIsTop(true);
                        topAlbums.add(album);
                    }
                }
                // Rewriting the map here drops stored ids that are no longer among the collected
                // albums. It also reorders the pinned ids to match the response order.
                saveTopAlbums();
                // The combined list always puts pinned albums first, which is the layout every
                // position-based method relies on.
                List<IOTAlbumFull> list = new ArrayList<>();
                list.addAll(topAlbums);
                list.addAll(normalAlbums);
                if (EmptyUtil.isNotEmpty(getView())) {
                    getView().showNormalContent();
                    getView().showAlbums(list);
                }

            }

            @Override
            public void onError(ErrorResponse errorCode) {
                if(EmptyUtil.isEmpty2(getView())){
                    return;
                }
                getView().showNetError();
                ToastUtils.showToast(R.string.network_error_tip);
            }
        }.attachPresenter(this).getCallbackRef());
    }

    @Override
    public void loadData() {
        // When logged out, loadUpdateInfo replaces this loading state with normal content and a
        // null album list.
        getView().showLoading();
        loadUpdateInfo();
    }

    @Override
    public boolean hasLogin() {
        return getModel().isLogin();
    }

    @Override
    public boolean toggleTop(int position) {
        // Returns the new state: false when a pinned album was unpinned, true when a normal album
        // was pinned.
        boolean isTop = false;
        if (position < topAlbums.size()) {
            isTop = false;
            moveToNormal(position);
        } else {
            isTop = true;
            moveToTop(position);
        }
        return isTop;
    }

    private void loadTopAlbums() {
        String json = "";
        // The stored pins are read only while logged in.
        if (hasLogin()) {
            json = historyCache.getString("key_top_album_hash_map_logined");
        }
        topAlbumMap = (LinkedHashMap<Long, Long>) JsonUtil.fromJsonType(json, new TypeToken<LinkedHashMap<Long, Long>>() {
        }.getType());

        // A null parse result becomes an empty map, so every album is then treated as normal.
        if (topAlbumMap == null) {
            topAlbumMap = new LinkedHashMap<>();
        }

        clearArguments();

    }

    private void saveTopAlbums() {

        // Synchronized on the presenter, so two saves cannot interleave clearing and refilling the
        // shared map.
        synchronized (this) {

            topAlbumMap.clear();
            for (IOTAlbumFull album : topAlbums) {
                topAlbumMap.put(album.getId(), album.getIncludeTrackCount());
            }
            String json = JsonUtil.toJson(topAlbumMap);
            // Nothing is written while logged out, so the previously stored map is left as it was.
            if (hasLogin()) {
                historyCache.putString("key_top_album_hash_map_logined", json);
            }
        }

    }

    private void recordTrackCount(long id, IOTAlbumFull album) {

        // 返回数据时, 记录订阅时的数据( 总集数 )
        if (unreadAlbumCounts == null) {
            return;
        }
        // The first time an id is seen, its current track count is recorded and no update badge is
        // shown. Later loads, and ids preloaded from the update info, find the id already present.
        // IOTAlbumSubscribed items then take the server's updated count, and other album types are
        // left unchanged. As a result the map holds track counts for some ids and update counts
        // for others.
        if (!unreadAlbumCounts.containsKey(id)) {
            // 如果之前没有拍过照, 这里拍照, 未读数是0
            unreadAlbumCounts.put(id, album.getIncludeTrackCount());
            album.setNewTrackCount(0);
        } else if (album instanceof IOTAlbumSubscribed) {
            // 之前拍过照

            long unreadCount = ((IOTAlbumSubscribed) album).getUpdatedTracksCount();
            // Zero and negative counts both show no badge. A count of 3 sets the badge to 3 and
            // stores 3 for the id.
            if (unreadCount > 0) {
                album.setNewTrackCount(unreadCount);
            } else {
                album.setNewTrackCount(0);
            }
            unreadAlbumCounts.put(id, unreadCount);
        }

    }

    private void loadUpdateInfo() {
        // Logged-out users skip every request and get a null album list; pins are not loaded.
        if (!userManager.isLogin()) {
            if (EmptyUtil.isNotEmpty(getView())) {
                getView().showNormalContent();
                getView().showAlbums(null);
            }

            return;
        }
        ContentRequests.requestAlbumUpdateInfo(new ResultCallback<IOTAlbumUpdateInfo>() {
            @Override
            public void onSuccess(IOTAlbumUpdateInfo object) {
                // The map is replaced only when the response reports unread albums, so otherwise
                // earlier entries are kept. Either way, the pinned map and the albums are loaded
                // next.
                if (object != null && object.getUnread_album_count() > 0) {
                    unreadAlbumCounts.clear();
                    for (Long id : object.getUnread_album_ids()) {
                        unreadAlbumCounts.put(id, 0L);
                    }
                }
                loadTopAlbums();

            }

            @Override
            public void onError(ErrorResponse errorCode) {
                Log.v("SubscribeCollect", "获取专辑更新失败");
                // On failure, no album keeps a pending-update entry from before, and loading
                // continues.
                unreadAlbumCounts.clear();
                loadTopAlbums();

            }
        });
    }


    private void clearAlbumUpdate(final long id) {

        ContentRequests.postAlbum(id, new ResultCallback<IOTPostResponse>() {
            @Override
            public void onSuccess(IOTPostResponse object) {

                // The id is dropped only on a successful response with status 200. Any other
                // outcome keeps the id, so the next open tries again.
                if (object != null && object.isSuccessful() && object.getStatus() == 200) {
                    unreadAlbumCounts.remove(id);
                    if (EmptyUtil.isNotEmpty(getView())) {
                        getView().refreshList();
                    }
                    Log.v("SubscribeCollect", "注销专辑更新集数成功");

                }

            }

            @Override
            public void onError(ErrorResponse errorCode) {
                Log.v("SubscribeCollect", "注销订阅专辑的更新集数失败");
            }
        });

    }

    /**
     * The position is in combined-list terms; for example, with 2 pinned albums, position 5 maps
     * to normalAlbums index 3. The album moves to the head of the pinned block and its badge is
     * cleared.
     */
    private void moveToTop(int position) {

        int index = position - topAlbums.size();

        IOTAlbumFull item = normalAlbums.get(position - topAlbums.size());
        item.setNewTrackCount(0);
        item.setIsTop(true);
        normalAlbums.remove(index);
        topAlbums.add(0, item);

        saveTopAlbums();

        List<IOTAlbumFull> list = new ArrayList<>();
        list.addAll(topAlbums);
        list.addAll(normalAlbums);
        if (EmptyUtil.isNotEmpty(getView())) {
            getView().replaceAlbums(list);
        }

    }

    /**
     * The guard stops a normal-album position from being unpinned. An unpinned album moves to the
     * head of the normal block and its badge is cleared.
     */
    private void moveToNormal(int position) {
        if (position >= topAlbums.size()) {
            return;
        }
        IOTAlbumFull item = topAlbums.get(position);
        item.setNewTrackCount(0);
        item.setIsTop(false);
        topAlbums.remove(position);
        normalAlbums.add(0, item);

        saveTopAlbums();
        List<IOTAlbumFull> list = new ArrayList<>();
        list.addAll(topAlbums);
        list.addAll(normalAlbums);
        if (EmptyUtil.isNotEmpty(getView())) {
            getView().replaceAlbums(list);
        }

    }

    /**
     * 查询当前播放的音频的播放为止
     */
    private void locatePlayRecord(final long albumId) {

        // A missing record, a missing track record or a failed request all fall back to calling
        // playAlbumTrack with -1 in place of a track id.
        fetchPlayRecord(albumId, new ResultCallback<IOTSinglePlayRecord>() {
            @Override
            public void onSuccess(IOTSinglePlayRecord object) {
                if (object == null) {
                    playAlbumTrack(-1, albumId);
                    return;
                }
                TrackPlayRecord trackPlayRecord = object.getTrackPlayRecord();
                if (trackPlayRecord == null) {
                    playAlbumTrack(-1, albumId);
                    return;
                }
                playAlbumTrack(trackPlayRecord.getTrackId(), albumId);

            }

            @Override
            public void onError(ErrorResponse errorCode) {

                //默认 提供当前
                playAlbumTrack(-1, albumId);
            }
        });
    }

    /**
     * 获取当前播放位置
     *
     * @param trackId
     * @param albumId
     */
    private void playAlbumTrack(final long trackId, final long albumId) {
        // Both ids are sent to the request as strings, and the page that comes back is searched
        // for the track.
        AlbumApi.requestAlbumTracks(String.valueOf(trackId), String.valueOf(albumId), new ResultCallback<IOTPage<IOTTrackFull>>() {
            @Override
            public void onSuccess(IOTPage<IOTTrackFull> data) {
                // A null or empty page stops here with a toast and starts no playback.
                if (data == null || data.getItems() == null || data.getItems().isEmpty()) {

                    ToastUtils.showToast("车载端版权正在争取中");
                    return;
                }
                // Playback starts at the index of the item whose id equals trackId, or at 0 when
                // none matches. Null items are skipped.
                int playPosition = 0;
                int size = data.getItems().size();
                for (int i = 0; i < size; i++) {
                    IOTTrackFull playItem = data.getItems().get(i);
                    if (playItem == null) {
                        continue;
                    }
                    if (playItem.getId() == trackId) {
                        playPosition = i;
                        break;
                    }
                }
                PlaybackHelper.playTrackPage(AppContext.getContext(), data, playPosition);
                FragmentUtils.showPlayTrack();
            }

            @Override
            public void onError(ErrorResponse errorCode) {

                ToastUtils.showToast("网络有问题，请重试");
            }
        });
    }

    /**
     * Passes both outcomes on to the caller, and skips that step when EmptyUtil reports the
     * callback empty.
     */
    private void fetchPlayRecord(final long albumId, final ResultCallback<IOTSinglePlayRecord> callback) {
        ContentRequests.getSinglePlayRecord(albumId, new ResultCallback<IOTSinglePlayRecord>() {
            @Override
            public void onSuccess(IOTSinglePlayRecord object) {

                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onSuccess(object);
                }

            }

            @Override
            public void onError(ErrorResponse errorCode) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onError(errorCode);
                }

            }
        });
    }


}
