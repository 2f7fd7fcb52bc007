/*
 * Static helpers that turn content models (single tracks, pages of tracks, radio schedules,
 * live-room stream URLs) into play lists and hand them to the shared XmPlayerManager singleton,
 * plus queries about what is currently playing. Paged lists carry a params map with keys such as
 * "page", "pre_page", "total_page" and "sort". playTrackPage writes "page" and "pre_page", and
 * switchSortOrder mirrors them when it reverses the list. playRadio, playAlbumById,
 * playAlbumTracks and playLiveRoom first issue a request and start playback only in its success
 * callback; playRadio shows a toast on error and the others ignore errors. The kind string of the
 * current playable ("track", "paid_track", "schedule", "radio", "live_flv") decides which state
 * query answers true.
 */
package com.ximalaya.ting.android.car.carbusiness.playback;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectModule;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlaybackState;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.AlbumApi;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.ContentRequests;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.LivePlayRequest;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.RadioRequests;
import com.ximalaya.ting.android.car.carbusiness.util.DateUtils;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLivePlay;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.util.BaseUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaybackHelper {

    /**
     * Wraps the one track in a single-element list and starts it at position 0, using the
     * application context; a null track is ignored.
     */
    public static void playTrack(Context context, Track track) {
        if (track == null) return;
        XmPlayerManager.getInstance(context.getApplicationContext()).playList(
                Collections.singletonList(track), 0);
    }

    public static void playTrackPage(
            Context context,
            IOTPage<IOTTrackFull> trackPage,
            int index) {
        // An empty page returns without touching the player; otherwise every item is converted
        // with asTrack in page order, so the index refers to the same position in both lists.
        if (EmptyUtil.isEmpty(trackPage)) return;

        List<Track> trackList = new ArrayList<>();
        for (IOTTrackFull iotITrackFull : trackPage.getItems()) {
            trackList.add(iotITrackFull.asTrack());
        }
        // The params are copied into a new HashMap, so rewriting "page" below leaves the page
        // object's own map unchanged.
        Map<String, String> params = new HashMap<>(trackPage.getParams());
        // "page" is stored one higher than the value received, and the received value becomes
        // "pre_page": "3" becomes page "4" with pre_page "3". A non-numeric value makes
        // Integer.valueOf throw before either put, so the error is logged and the params stay as
        // copied.
        try {
            String s_page = params.get("page");
            if (!TextUtils.isEmpty(s_page)) {
                params.put("page", "" + (Integer.valueOf(s_page) + 1));
                // the page before the one held, as the play list sets it too (switchSortOrder reads it)
                params.put("pre_page", s_page);
            }
        } catch (Throwable e) {
            Log.e("PlayTools.playIotTrack", e.toString());
        }
        CommonTrackList dataList = new CommonTrackList();
        dataList.setParams(params);
        dataList.setTracks(trackList);

        XmPlayerManager.getInstance(context)
                .playList(dataList, index);
    }


    /**
     * Builds a play list from the given tracks and tags its params with the category id under
     * "category_one_key_id"; a null or empty list returns without playing.
     */
    public static void playCategoryTracks(
            Context context,
            int categoryId,
            List<IOTTrackFull> trackList,
            int index
    ) {
        if (EmptyUtil.isEmpty(trackList)) return;
        IOTPage<IOTTrackFull> indexPage = new IOTPage<>();
        indexPage.setItems(trackList);
        List<Track> tracks = new ArrayList<>();
        for (IOTTrackFull iotITrackFull : indexPage.getItems()) {
            tracks.add(iotITrackFull.asTrack());
        }
        CommonTrackList dataList = new CommonTrackList();
        // The id is written into the new page's own params map, and that same map then becomes the
        // play list's params.
        Map<String, String> params = indexPage.getParams();
        params.put("category_one_key_id", String.valueOf(categoryId));
        dataList.setParams(params);
        dataList.setTracks(tracks);
        XmPlayerManager.getInstance(context)
                .playList(dataList, index);
    }

    /**
     * 播放一键听的推荐内容
     */
    public static void playRecommendTracks(Context context, String
            rec_id, List<IOTTrackFull> dataList, int index) {
        // Nothing is played for an empty list; otherwise rec_id is stored as
        // "recommend_one_key_id" in a fresh params map, and the index may be moved on by the check
        // below before playback starts.
        if (EmptyUtil.isEmpty(dataList)) return;
        List<Track> tracks = new ArrayList<>();
        for (IOTTrackFull iotITrackFull : dataList)
            tracks.add(iotITrackFull.asTrack());
        CommonTrackList commonTrackList = new CommonTrackList();
        Map<String, String> params = new HashMap<>();
        params.put("recommend_one_key_id", rec_id);
        commonTrackList.setParams(params);
        commonTrackList.setTracks(tracks);
        //判断当前播放的音频是否和当前列表index位置音频对应
        PlayableModel currentPlayable = PlayerModule.getInstance().getCurrentPlayable();
        if (currentPlayable instanceof Track) {
            Track currentPlayTrack = (Track) currentPlayable;
            // The bounds check keeps dataList.get(index) from throwing; if the track at index is
            // already playing, playback moves one step on. Example: index 2 matching the current
            // track plays position 3. The last item is never stepped past the end of the list.
            if (index + 1 < dataList.size()
                    && EmptyUtil.isNotEmpty(dataList.get(index))
                    && dataList.get(index).getId() == currentPlayTrack.getDataId())
                //当index 音频与正在播放的音频一致，播放index+1的位置音频
                index = index + 1;
        }

        XmPlayerManager.getInstance(context)
                .playList(commonTrackList, index);
    }

    /**
     * Converts each IOT item with asTrack and defers to startPlayTracks, returning its result, so
     * an empty list gives false.
     */
    public static boolean playIotTracks(Context context, List<IOTTrackFull> focusModel, int position) {
        List<Track> dataList = new ArrayList<>();
        for (IOTTrackFull iotITrackFull : focusModel)
            dataList.add(iotITrackFull.asTrack());
        return startPlayTracks(context, dataList, position, true);
    }

    public static boolean playTracks(Context context, List<Track> focusModel, int position) {
        return startPlayTracks(context, focusModel, position, true);
    }

    /**
     * Returns false for a null or empty list and leaves the player untouched. An index outside the
     * list falls back to 0, for example index 5 on a 3-item list or index -1 both play item 0;
     * otherwise the list starts at the given index and true is returned.
     */
    public static boolean startPlayTracks(Context context, List<Track> playList,
                                          int index, boolean playFirst) {
        if (playList == null || playList.isEmpty()) {
            return false;
        }
        if (index < 0 || index > playList.size() - 1) {
            index = 0;
        }

        XmPlayerManager.getInstance(context.getApplicationContext()).playList(playList, index);
        return true;
    }

    public static void playRadio(Context context, IOTRadio radio) {
        // Returns silently without a context, without a radio, or for radio id 0. Otherwise
        // today's schedule is requested using the day label from DateUtils.getTodayPair.
        if (context == null || radio == null || radio.getId() == 0) return;
        // 这里增加了今日全部的节目到播放列表中
        RadioRequests.getRadioSchedule(
                radio.getId(),
                DateUtils.getTodayPair().second,
                new ResultCallback<List<IOTSchedule>>() {
                    @Override
                    public void onSuccess(List<IOTSchedule> list) {
                        // An empty schedule plays the radio itself via asRadio; otherwise the
                        // schedules are enriched with the radio's name, cover and play URL by
                        // IotDataConverter.toSchedules and passed to playSchedule with -1 as the
                        // index.
                        if (EmptyUtil.isEmpty(list)) {
                            XmPlayerManager.getInstance(context).playRadio(radio.asRadio());
                        } else {
                            List<Schedule> scheduleList =
                                    IotDataConverter.toSchedules(list, radio);

                            XmPlayerManager.getInstance(context).playSchedule(scheduleList, -1);
                        }
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        ToastUtils.show("网络异常，请稍后重试");
                    }
                });


    }

    public static void playTrackList(
            Context context,
            CommonTrackList trackList,
            int index) {
        XmPlayerManager.getInstance(context).playList(trackList, index);
    }

    /**
     * Requests the album's pay page and plays only the first item of it; a null or empty response
     * does nothing, as does an error.
     */
    public static void playAlbumById(long albumUid) {
        ContentRequests.requestAlbumPayPage(
                albumUid,
                new ResultCallback<IOTPage<IOTAlbumPay>>() {
                    @Override
                    public void onSuccess(IOTPage<IOTAlbumPay> portItems) {
                        if (EmptyUtil.isNotEmpty(portItems)
                                && EmptyUtil.isNotEmpty(portItems.getItems())) {
                            playAlbumTracks(portItems.getItems().get(0));
                        }
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                    }
                });

    }

    /**
     * Fetches the album's tracks (0 and true are passed through as given) and plays the returned
     * page from index 0 through playTrackPage, which returns on an empty page.
     */
    public static void playAlbumTracks(IOTAlbumFull albumInfo) {
        AlbumApi.fetchAlbumTracks(
                albumInfo.getId(),
                0,
                true,
                new ResultCallback<IOTPage<IOTTrackFull>>() {
                    @Override
                    public void onSuccess(IOTPage<IOTTrackFull> portItems) {
                        playTrackPage(AppContext.getContext(), portItems, 0);
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                    }
                });
    }

    /**
     * Logs pos at verbose level, then passes it to the player's seekTo.
     */
    public static void playTrackAt(int pos) {
        Log.v("YuCollectMMM", "pos:" + pos);
        XmPlayerManager.getInstance(AppContext.getContext()).seekTo(pos);
    }

    //反转列表
    public static void switchSortOrder(Map<String, String> params) {
        // Reverses the current play list in place while keeping the current sound playing. It
        // returns without change when there is no list, no tracks, or a negative current index.
        int index = XmPlayerManager.getInstance(AppContext.getContext()).getCurrentIndex();
        CommonTrackList trackList =
                XmPlayerManager.getInstance(AppContext.getContext()).getCommonTrackList();
        if (!EmptyUtil.isNotEmpty(trackList) || !EmptyUtil.isNotEmpty(trackList.getTracks())
                || index < 0)
            return;

        // The size is read before reversing because it is needed to map the current index onto its
        // mirrored position.
        int size = trackList.getTracks().size();

        Map<String, String> pageParams = trackList.getParams();
        // Page params are rewritten only when both maps are non-empty and isSortablePlaylist finds
        // "page", "album_id" and "sort" in the player's params.
        if (EmptyUtil.isNotEmpty(pageParams)
                && EmptyUtil.isNotEmpty(params)
                && isSortablePlaylist()
        ) {
            // The caller's params are merged first, so a new "sort" replaces the old one before
            // the page numbers are mirrored.
            pageParams.putAll(params);
            int page = Integer.valueOf(pageParams.get("page"));
            int totalPage = Integer.valueOf(pageParams.get("total_page"));
            int pagePer = Integer.valueOf(pageParams.get("pre_page"));
            // Mirrors the page from the other end: with total_page 10, page 3 becomes 8 and
            // pre_page becomes 7.
            int reverse1 = totalPage + 1 - page;
            String sort = String.valueOf(params.get("sort"));

            pageParams.put("page", String.valueOf(reverse1));
            pageParams.put("pre_page", String.valueOf(reverse1 - 1));
            // "local_is_asc" is "true" only when sort is exactly "asc"; a missing sort turns into
            // the string "null" and so gives "false".
            pageParams.put("local_is_asc", String.valueOf(String.valueOf(sort).equals("asc")));

        }

        // The reversed list keeps the current sound at size - 1 - index: with 20 tracks and index
        // 4 it sits at 15, which is handed to playListKeepCurrent.
        Collections.reverse(trackList.getTracks());
        XmPlayerManager.getInstance(AppContext.getContext()).playListKeepCurrent(trackList, size - 1 - index);

    }

    /**
     * Merges the given params (such as "sort") into the current play list's params, which the
     * player uses to load further pages; a list without params is left alone.
     */
    public static void updatePlayParams(Map<String, String> params) {
        Map<String, String> playListParams =
                XmPlayerManager.getInstance(AppContext.getContext()).getParams();
        if (playListParams != null && params != null) {
            playListParams.putAll(params);
        }
    }

    public static boolean isSortablePlaylist() {

        Map<String, String> playListParams =
                XmPlayerManager.getInstance(AppContext.getContext()).getParams();
        // Without params the list is not sortable. Otherwise all three keys must be present; their
        // values are not checked.
        if (playListParams == null) return false;
        return (playListParams.keySet().contains("page")
                && playListParams.keySet().contains("album_id")
                && playListParams.keySet().contains("sort"));
    }

    public static boolean isFlvLivePlaying() {
        PlayableModel currentPlayable
                = PlayerModule.getInstance().getCurrentPlayable();
        if (currentPlayable == null) return false;
        // "live_flv" is the kind that playLiveRoom sets on the tracks it builds.
        return "live_flv".equals(currentPlayable.getKind());
    }

    public static boolean isTrackPlaying() {
        PlayableModel currentPlayable
                = PlayerModule.getInstance().getCurrentPlayable();
        if (currentPlayable == null) return false;
        // Both free and paid tracks count as track playback.
        return "track".equals(currentPlayable.getKind())
                || "paid_track".equals(currentPlayable.getKind());
    }
    public static boolean isPlaying() {
        return XmPlayerManager.getInstance(AppContext.getContext()).isPlaying();
    }

    public static void pausePlayer() {
        XmPlayerManager.getInstance(AppContext.getContext()).play();
    }
    public static void stopPlayer() {
        XmPlayerManager.getInstance(AppContext.getContext()).pause();
    }
    public static boolean isScheduleOrRadioPlaying() {
        PlayableModel currentPlayable
                = PlayerModule.getInstance().getCurrentPlayable();
        if (currentPlayable == null) return false;
        // Schedules and live radio are grouped together because hasNextTrack treats them the same
        // way.
        return "schedule".equals(currentPlayable.getKind())
                || "radio".equals(currentPlayable.getKind());
    }

    public static boolean hasNextTrack() {
        XmPlayerManager playerManager
                = XmPlayerManager.getInstance(AppContext.getContext());
        // When the player reports no next item, the answer is false whatever is playing.
        boolean canHasNext = playerManager.hasNext();
        if (!canHasNext) {
            return false;
        }
        if (isTrackPlaying()) {
            // For tracks in list-loop mode the answer depends only on the list holding more than
            // one entry; in other modes it repeats the hasNext result already known to be true.
            if (playerManager.getPlayMode() == PlayMode.PLAY_MODEL_LIST_LOOP) {
                return playerManager.getPlayListSize() > 1;
            } else {
                return playerManager.hasNext();
            }
        } else if (isScheduleOrRadioPlaying()) {
            // For schedules and radio, a next entry must exist: with index 4 in a list of 5 there
            // is none, and false is returned.
            int index = playerManager.getCurrentIndex();
            int size = playerManager.getPlayListSize();
            if (index >= 0 && index < (size - 1)) {
                Track nextTrack = (Track) playerManager.getPlayList().get(index + 1);
                try {
                    // The next entry's start and end times are joined as "start-end" and checked
                    // by BaseUtil.checkTimeRange; any result other than 1 counts as a next item,
                    // and an IllegalArgumentException falls through to false.
                    long duration = BaseUtil.checkTimeRange(
                            nextTrack.getStartTime() + "-" + nextTrack.getEndTime());
                    return duration != 1;
                } catch (IllegalArgumentException e) {
                }
            }
        }
        // Kinds other than track, schedule and radio, such as "live_flv", get false here.
        return false;
    }

    public static boolean isCurrentTrack(long dataId) {
        XmPlayerManager playerManager
                = XmPlayerManager.getInstance(AppContext.getContext());
        // The current sound is read with getCurrSoundIgnoreKind(true); with nothing current the
        // answer is false, otherwise its data id is compared with dataId.
        Track currentTrack = playerManager.getCurrSoundIgnoreKind(true);
        if (currentTrack == null) return false;
        return currentTrack.getDataId() == dataId;
    }

    public static void playLiveRoom(
            String title,
            String tag,
            long liveRoomId,
            long channelId,
            long liveAnchorUid,
            String cover
    ) {
        // Requests the stream info for the room and channel. On success one "live_flv" track is
        // built per flv URL, all sharing the title, tag, cover and room id, and the list is played
        // from index 0. A null response or an error does nothing.
        LivePlayRequest.requestLivePlay(
                liveRoomId,
                channelId,
                new ResultCallback<IOTLivePlay>() {
                    @Override
                    public void onSuccess(IOTLivePlay liveUrlPlay) {
                        if (liveUrlPlay == null) return;
                        List<String> urlList = liveUrlPlay.getFly_urls();
                        // Collections.nCopies(1, null) yields a one-element list holding null, so
                        // a response without URLs still produces one track, with a null play URL.
                        if (urlList == null)
                            urlList = new ArrayList<String>(Collections.nCopies(1, null));
                        List<Track> urlTrackList = new ArrayList<>();
                        for (String url : urlList) {
//                        这里做一下处理,url cover 分别给 trackUrl,coverUrl
//                        还有title
                            Track track = new Track();
                            track.setTrackTitle(title);
                            track.setTrackTags(tag);
                            // The channel id becomes the data id only for tracks that have a URL.
                            if (url != null) {
                                track.setDataId(channelId);
                            }
                            track.setPlayUrl32(url);
                            track.setLiveRoomId(liveRoomId);
                            track.setKind("live_flv");
                            track.setCoverUrlSmall(cover);
                            // setUrl is called once per track, in URL order, before playback
                            // starts.
                            LivePlaybackState.getInstance().setUrl(url);
                            urlTrackList.add(track);
                        }
                        // Live playback state and the collect module's user id are set from the
                        // channel and anchor before playTracks starts the list.
                        LivePlaybackState.getInstance()
                                .setDurationAndPosition(channelId, liveAnchorUid);
                        LiveCollectModule.getInstance().setUserId(liveAnchorUid);
                        playTracks(AppContext.getContext(), urlTrackList, 0);
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {

                    }
                });

    }

}
