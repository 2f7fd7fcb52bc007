/*
 * Shows the tracks of the album that is now playing and keeps the player in step with the user's
 * choices. loadTracks reads the player's current track and fetches its album. For a sortable
 * playlist it then pages the album's tracks from the server in the stored order; otherwise it
 * loads the tracks of the player's own list by id. albumId and album are set there and read by the
 * sort, reload, paging and play methods, so loadTracks must succeed first. Listeners added in
 * onLazyCreate and removed in onDestroy keep the play-mode control and the rows current.
 */
package com.ximalaya.ting.android.car.business.module.play.presenter;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.module.play.contract.PlayTrackContract;
import com.ximalaya.ting.android.car.business.module.play.request.PlayTrackRequest;
import com.ximalaya.ting.android.car.carbusiness.module.album.AlbumSortStatusModule;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.carbusiness.reqeust.ItemConverter;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.manager.PlayStateTracker;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayListPresenter extends PlayTrackContract.PlayTrackPresenter {
    // 专辑id
    private long albumId = -1;
    // 专辑信息
    private IOTAlbumFull album;

    @Override
    public PlayTrackContract.PlayTrackDataSource createModel() {
        return createRequest();
    }

    @Override
    public void switchPlayMode() {
        // Random turns into list and list into random; any other mode also turns into list.
        PlayMode playMode = XmPlayerManager.getInstance(AppContext.getContext()).getPlayMode();
        if (playMode == PlayMode.PLAY_MODEL_RANDOM) {
            playMode = PlayMode.PLAY_MODEL_LIST;
        } else if (playMode == PlayMode.PLAY_MODEL_LIST) {
            playMode = PlayMode.PLAY_MODEL_RANDOM;
        } else {
            playMode = PlayMode.PLAY_MODEL_LIST;
        }
        XmPlayerManager.getInstance(AppContext.getContext()).setPlayMode(playMode);
        // Other listeners, including this presenter's playModeListener, learn of the new mode
        // here, and that listener updates the view.
        PlayerModule.getInstance().notifyPlayModeChanged(playMode);
    }

    /**
     * While the view's list is empty, this does nothing; otherwise it flips the stored sort order
     * and reloads from page 0.
     */
    @Override
    public void switchOrder() {
        if (getView().isListEmpty()) {
            return;
        }

        // The reload below starts from the first page in the new order.
        getView().setPageIndex(0);
        // The stored per-album flag is inverted and saved, so the next read of it returns the new
        // order.
        boolean asc = !getModel().isSortAscending(albumId);
        getModel().setSortAscending(albumId, asc);
        AlbumSortStatusModule.getInstance().notifyStatusChanged(albumId, asc);
        // For an album whose records run descending, the shown arrow is the inverse of the stored
        // flag: stored ascending true shows showSortOrder(false).
        if (album.isIsRecordsDesc()) {
            getView().showSortOrder(!asc);
        } else {
            getView().showSortOrder(asc);
        }
        // Reloads page 0 with the flag just saved.
        loadTrackPage();
        if (PlaybackHelper.isSortablePlaylist()) {
            String sort;
            // Read after the save above, so this is the new order.
            if (getModel().isSortAscending(albumId)) {
                sort = "asc";
            } else {
                sort = "desc";
            }
            final String finalSort = sort;
            // The player gets a one-entry map, "sort" set to "asc" or "desc", matching the order
            // just saved.
            PlaybackHelper.switchSortOrder(new HashMap<String, String>() {{
                put("sort", finalSort);
            }});
        } else {
            // Playlists that are not sortable get no sort parameters.
            PlaybackHelper.switchSortOrder(null);
        }
        PlayerModule.getInstance().notifyPlaylistChanged();
    }

    @Override
    public void loadTracks() {
        Track track = XmPlayerManager.getInstance(AppContext.getContext()).getCurrSoundIgnoreKind(true);
        // With no current track or no album on it, the failed state is shown and albumId keeps its
        // earlier value.
        if (null == track || null == track.getAlbum()) {
            getView().showLoadMoreFailed();

            return;
        }

        albumId = track.getAlbum().getAlbumId();
        getModel().loadAlbum(albumId, new SoftDataCallback<IOTAlbumFull>() {
            @Override
            public void onSuccess(IOTAlbumFull albumFull) {
                // A null album shows the network error and leaves the album field unchanged.
                if (null == albumFull) {
                    getView().showNetError();

                    return;
                }

                album = albumFull;

                getView().showNormalContent();
                getView().setPlayMode(XmPlayerManager.getInstance(AppContext.getContext()).getPlayMode());
                // Whether the list is sortable decides the source: server pages in the stored
                // order, or the player's own list fetched by id.
                if (PlaybackHelper.isSortablePlaylist()) {                  // 可排序列表，从服务器分页加载
                    getView().showOrderControls();
                    boolean asc = getModel().isSortAscending(albumId);
                    if (album.isIsRecordsDesc()) {
                        getView().showSortOrder(!asc);
                    } else {
                        getView().showSortOrder(asc);
                    }
                    loadTrackPage();
                } else {                                                    // 其余按本地播放列表的声音id加载
                    getView().hideOrderControls();
                    // The ids follow the player's list order.
                    List<Track> tracks = XmPlayerManager.getInstance(AppContext.getContext()).getPlayList();
                    loadTracks(extractTrackIds(tracks));
                }
            }

            @Override
            public void onError(ErrorResponse response) {
                getView().showNetError();
            }
        }.attachPresenter(this).createCallback());
    }

    @Override
    public void reloadTracks() {
        // Nothing is fetched here; only the mode, the sort controls and the rows are redrawn from
        // state loadTracks already set.
        getView().setPlayMode(XmPlayerManager.getInstance(AppContext.getContext()).getPlayMode());

        if (PlaybackHelper.isSortablePlaylist()) {                  // 可排序列表
            getView().showOrderControls();
            boolean asc = getModel().isSortAscending(albumId);
            // Needs album to be set, as it is after loadTracks succeeds.
            if (album.isIsRecordsDesc()) {
                getView().showSortOrder(!asc);
            } else {
                getView().showSortOrder(asc);
            }
        }

        getView().refreshRows();
    }

    public PlayTrackContract.PlayTrackDataSource createRequest() {
        return new PlayTrackRequest();
    }

    /**
     * Null or empty input gives an empty list; otherwise each track's data id is written as a
     * decimal string, in list order.
     */
    private List<String> extractTrackIds(List<Track> tracks) {
        List<String> ids = new ArrayList<>();
        if (EmptyUtil.isNotEmpty(tracks)) {
            for (Track track : tracks) {
                ids.add(String.valueOf(track.getDataId()));
            }
        }

        return ids;
    }

    private void loadTracks(List<String> ids) {
        // The loading state appears only on an empty list, so rows already shown stay visible
        // during later loads.
        if (getView().isListEmpty()) {
            getView().showLoading();
        }

        // With no ids, no request is sent; the view shows no content and is told there is nothing
        // more to load.
        if (EmptyUtil.isEmpty2(ids)) {
            getView().showNoContent();
            getView().showLoadMoreEnd();

            return;
        }

        getModel().loadTracksById(ids, new SoftDataCallback<List<IOTTrackFull>>() {
            @Override
            public void onSuccess(List<IOTTrackFull> tracks) {
                // All tracks come in one batch, so the list is marked as ended right after they
                // are shown.
                if (EmptyUtil.isNotEmpty(tracks)) {
                    getView().showTracks(tracks);
                    getView().showLoadMoreEnd();
                } else {
                    getView().showNoContent();
                }
            }

            @Override
            public void onError(ErrorResponse response) {
                // Normal content comes back first so the failed load-more state shows under the
                // rows already listed.
                getView().showNormalContent();
                getView().showLoadMoreFailed();
            }
        }.attachPresenter(this).getCallbackRef());
    }

    private void loadTrackPage() {
        // Stops the request until loadTracks has found an album.
        if (albumId == -1) {
            return;
        }

        if (getView().isListEmpty()) {
            getView().showLoading();
        }

        // The view's page index is sent as the page number, with the stored sort flag as the
        // ascending argument.
        getModel().loadAlbumTracks(albumId, getView().getPageIndex(),
                getModel().isSortAscending(albumId), new SoftDataCallback<IOTPage<IOTTrackFull>>() {
                    @Override
                    public void onSuccess(IOTPage<IOTTrackFull> iotTrackFullIOTPage) {
                        // A missing page shows the no-content state instead of rows.
                        if (EmptyUtil.isNotEmpty(iotTrackFullIOTPage)) {
                            getView().showTracks(iotTrackFullIOTPage.getItems());
                        } else {
                            getView().showNoContent();
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        getView().showNormalContent();
                        getView().showLoadMoreFailed();
                    }
                }.attachPresenter(this).getCallbackRef());
    }

    @Override
    public void playTracks(List<IOTTrackFull> tracks, int focusIndex) {
        Map<String, String> params = XmPlayerManager.getInstance(AppContext.getContext()).getParams();
        if (null != params) {
            // 每页20条，按点击位置计算当前页
            int pageIndex = focusIndex / 20;
            params.put("page", String.valueOf(pageIndex + 1));
            params.put("pre_page", String.valueOf(pageIndex));
            // The stored order goes in as "true" or "false".
            params.put("local_is_asc", String.valueOf(getModel().isSortAscending(albumId)));
        }

        CommonTrackList commonTrackList = new CommonTrackList();
        // If the player had no params, the list gets null params.
        commonTrackList.setParams(params);
        commonTrackList.setTracks(ItemConverter.toTracks(tracks));
        // The player starts at focusIndex within the converted list.
        PlaybackHelper.playTrackList(AppContext.getContext(), commonTrackList, focusIndex);
    }

    @Override
    public void loadMore() {
        // Always loads an album page, whatever kind of playlist is shown.
        loadTrackPage();
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onLazyCreate() {
        super.onLazyCreate();
        // The same tracker is added as both an ads listener and a status listener; onDestroy
        // removes each in turn.
        XmPlayerManager.getInstance(AppContext.getContext()).addAdsStatusListener((IXmAdsStatusListener) playerListener);
        XmPlayerManager.getInstance(AppContext.getContext()).addPlayerStatusListener((IXmPlayerStatusListener) playerListener);
        PlayerModule.getInstance().addListener(playModeListener);
    }

    @Override
    public void onDestroy() {
        XmPlayerManager.getInstance(AppContext.getContext()).removeAdsStatusListener((IXmAdsStatusListener) playerListener);
        XmPlayerManager.getInstance(AppContext.getContext()).removePlayerStatusListener((IXmPlayerStatusListener) playerListener);
        PlayerModule.getInstance().removeListener(playModeListener);
        super.onDestroy();
    }

    // ================= 监听 start =====================
    private PlayerModule.PlaybackListener playModeListener = new PlayerModule.PlaybackListener() {
        @Override
        public void onPlayModeChanged(PlayMode playMode) {
            // Mode changes can arrive with no view attached, so the view is only touched while one
            // is.
            if (isViewAttached()) {
                getView().setPlayMode(playMode);
            }
        }

        @Override
        public void onPlaylistChanged() {
        }
    };

    private PlayStateTracker playerListener = new PlayStateTracker() {
        @Override
        public void onStateChanged(int playState) {
            // The base tracker's handling runs first, then the rows are redrawn.
            super.onStateChanged(playState);
            refreshView();
        }

        @Override
        public void onSoundSwitch(PlayableModel playableModel, PlayableModel playableModel1) {
            super.onSoundSwitch(playableModel, playableModel1);
            refreshView();
        }
    };

    /**
     * Synchronized on the presenter, so refreshes from several listener callbacks run one at a
     * time.
     */
    private synchronized void refreshView() {
        if (getView() == null) {
            return;
        }

        getView().refreshRows();
    }
    // ================= 监听 end =====================
}
