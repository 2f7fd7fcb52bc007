/*
 * Static adapters that turn IOT-side models into player SDK models, plus small string helpers.
 * Each cover picker tries image sizes in a fixed order and returns "" when none fits. Schedules
 * are filled with radio data before asSchedule, and tracks receive play URLs from a play-info
 * object. Album-track playback runs playTrackInAlbum, then resolveAndPlayTrack, which may first
 * look up the album's play record asynchronously, then playTrackFromAlbumPage. That last step
 * fetches the page holding the track and passes it to PlaybackHelper.playTrackPage at the track's
 * position.
 */
package com.ximalaya.ting.android.car.carbusiness.util;

import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.AlbumApi;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.ContentRequests;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPlayInfo;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTResources;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTSinglePlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.history.TrackPlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTOrderContext;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchItem;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTAlbum;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTCover;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTImage;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * IOT 数据适配层，完成由 Iot Model 到 sdk Model 的数据转化
 */
public class IotDataConverter {
    private static String TAG = "IotDataUtils";

    /**
     * Tries the middle, then large, then small image; the first non-null image wins even when its
     * URL is empty or null, and a cover with only large and small gives the large URL.
     */
    public static String getCoverUrl(IOTCover cover) {
        if (cover == null) {
            return "";
        }
        IOTImage middleCover = cover.getMiddle();
        if (middleCover != null) {
            return middleCover.getUrl();
        }
        IOTImage largeCover = cover.getLarge();
        if (largeCover != null) {
            return largeCover.getUrl();
        }
        IOTImage smallCover = cover.getSmall();
        if (smallCover != null) {
            return smallCover.getUrl();
        }
        return "";
    }


    public static String convertImageUrl(IOTCover cover) {
        return getCoverUrl(cover);
    }

    /**
     * Same middle, large, small order, but empty strings are skipped, so an empty middle URL falls
     * through to the large one.
     */
    public static String getSearchCoverUrl(IOTSearchItem searchItem) {
        if (searchItem == null) {
            return "";
        }
        String middleCoverUrl = searchItem.getCoverMiddle();
        if (!TextUtils.isEmpty(middleCoverUrl)) {
            return middleCoverUrl;
        }
        String largeCoverUrl = searchItem.getCoverLarge();
        if (!TextUtils.isEmpty(largeCoverUrl)) {
            return largeCoverUrl;
        }
        String smallCoverUrl = searchItem.getCoverSmall();
        if (!TextUtils.isEmpty(smallCoverUrl)) {
            return smallCoverUrl;
        }
        return "";
    }


    public static String getImageUrl(IOTImage image) {
        if (image == null) {
            return "";
        }
        return image.getUrl();
    }

    /**
     * Tries only the large and then the small URL of the radio; an empty or null string falls
     * through, and "" is returned when both are empty.
     */
    public static String getRadioCoverUrl(IOTRadio iotRadio) {
        if (iotRadio == null) {
            return "";
        }
        String middleCoverUrl = iotRadio.getLargeCoverUrl();
        if (!TextUtils.isEmpty(middleCoverUrl)) {
            return middleCoverUrl;
        }
        String smallCoverUrl = iotRadio.getSmallCoverUrl();
        if (!TextUtils.isEmpty(smallCoverUrl)) {
            return smallCoverUrl;
        }
        return "";
    }

    /**
     * Tries large, then middle, then small, skipping empty strings.
     */
    public static String getLiveCoverUrl(IOTLive iotLive) {
        if (iotLive == null) {
            return "";
        }
        String middleCoverUrl = iotLive.getCoverLarge();
        if (!TextUtils.isEmpty(middleCoverUrl)) {
            return middleCoverUrl;
        }
        String smallCoverUrl = iotLive.getCoverMiddle();
        if (!TextUtils.isEmpty(smallCoverUrl)) {
            return smallCoverUrl;
        }
        smallCoverUrl = iotLive.getCoverSmall();
        if (!TextUtils.isEmpty(smallCoverUrl)) {
            return smallCoverUrl;
        }
        return "";
    }

    /**
     * The page is multiplied by 20, so page 0 gives offset "0" and page 2 gives "40".
     */
    public static String pageToOffset(int page) {
        // 每页固定 20 条
        return String.valueOf(page * 20);
    }

    /**
     * Appends each id followed by a comma, then cuts the last comma: ["1", "2"] gives "1,2". The
     * empty case checked by EmptyUtil.isEmpty2 gives "".
     */
    public static String joinWithComma(List<String> likedAlbumIdList) {
        if (EmptyUtil.isEmpty2(likedAlbumIdList)) return "";
        StringBuilder stringBuilder = new StringBuilder();
        for (String id : likedAlbumIdList) {
            stringBuilder.append(id).append(",");
        }
        return stringBuilder.substring(0, stringBuilder.length() - 1);
    }


    /**
     * Only the id is copied; every other field of the new IOTRadio keeps its default.
     */
    public static IOTRadio toIotRadio(Radio currentRadio) {
        if (currentRadio == null) return null;
        IOTRadio iotRadio = new IOTRadio();
        iotRadio.setId(currentRadio.getDataId());
        return iotRadio;
    }


    /**
     * Only an id that splits into exactly three parts on "_" gives a result, the third part with
     * "00" appended: "a_b_7" gives "700". Because split drops trailing empty strings, "a_b_" has
     * two parts and gives "".
     */
    public static String extractIdSuffix(String trackId) {
        if (EmptyUtil.isEmpty2(trackId)) return "";

        if (!trackId.contains("_")) return "";

        String[] divided = trackId.split("_");
        if (divided.length == 3) {
            return divided[2] + "00";
        } else {
            return "";
        }
    }


    /**
     * The given schedules are modified in place and then converted; an empty list or a null radio
     * gives an empty list.
     */
    public static List<Schedule> toSchedules(List<IOTSchedule> list, IOTRadio iotRadio) {
        List<Schedule> destList = new ArrayList<>();
        if (EmptyUtil.isEmpty2(list) || iotRadio == null) return destList;

        final long playingProgramId = iotRadio.getPlayingProgramId();
        for (IOTSchedule iotSchedule : list) {

            // Only the schedule whose related program matches the radio's non-negative playing
            // program id receives the radio's play URL as back-play info.
            if (playingProgramId >= 0
                    && iotSchedule.getRelatedProgram() != null
                    && playingProgramId == iotSchedule.getRelatedProgram().getId()) {
                iotSchedule.setBackPlayInfo(iotRadio.getPlayUrl());
            }
            // Every schedule gets the radio's cover, chosen by getRadioCoverUrl, and the radio's
            // name.
            iotSchedule.setRadioPic(getRadioCoverUrl(iotRadio));
            iotSchedule.setRadioName(iotRadio.getName());
            destList.add(iotSchedule.asSchedule());
        }
        return destList;
    }

    /**
     * Both amounts are parsed as floats, and an exactly equal balance is enough; a non-numeric
     * amount is logged and gives false.
     */
    public static boolean hasEnoughBalance(IOTOrderContext iotOrderContext) {
        try {
            float balance = Float.valueOf(iotOrderContext.getXiBalanceAmount());
            float cost = Float.valueOf(iotOrderContext.getPayAmountStr());
            return balance >= cost;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies id, name, playing program id and name, both cover URLs and the play URL from the
     * search item into a new radio.
     */
    public static IOTRadio searchItemToRadio(IOTSearchItem iotSearchItem) {
        IOTRadio iotRadio = new IOTRadio();
        iotRadio.setId(iotSearchItem.getId());
        iotRadio.setName(iotSearchItem.getName());
        iotRadio.setPlayingProgramId(iotSearchItem.getPlayingProgramId());
        iotRadio.setPlayingProgramName(iotSearchItem.getPlayingProgramName());
        iotRadio.setLargeCoverUrl(iotSearchItem.getLargeCoverUrl());
        iotRadio.setSmallCoverUrl(iotSearchItem.getSmallCoverUrl());
        iotRadio.setPlayUrl(iotSearchItem.getPlayUrl());
        return iotRadio;
    }

    public static void playTrackInAlbum(IOTTrackFull iotTrack) {
        // A null track is ignored; a track without an album shows a toast and plays nothing.
        if (iotTrack == null) return;
        IOTAlbum album = iotTrack.getAlbum();
        if (album == null) {
            ToastUtils.show("数据异常，该专辑可能已下架");
            return;
        }
        long trackId = iotTrack.getId();
        resolveAndPlayTrack(album.getId(), trackId);
    }

    /**
     * trackId 无效时，先查询该专辑的播放记录再播放
     */
    public static void resolveAndPlayTrack(long albumId, long trackId) {
        // A positive trackId goes straight to the page fetch. Otherwise the album's play record is
        // requested, and its track id is used when present. Without a record, or on error, -1 is
        // passed, which makes the page play from its first item.
        if (trackId > 0) {
            playTrackFromAlbumPage(trackId, albumId);
        } else {
            ContentRequests.getSinglePlayRecord(albumId, new ResultCallback<IOTSinglePlayRecord>() {
                @Override
                public void onSuccess(IOTSinglePlayRecord iotSinglePlayRecord) {
                    if (iotSinglePlayRecord != null) {
                        TrackPlayRecord trackPlayRecord = iotSinglePlayRecord.getTrackPlayRecord();
                        if (trackPlayRecord != null) {
                            playTrackFromAlbumPage(trackPlayRecord.getTrackId(), albumId);
                            return;
                        }
                    }
                    playTrackFromAlbumPage(-1, albumId);
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    playTrackFromAlbumPage(-1, albumId);
                }
            });
        }
    }

    private static void playTrackFromAlbumPage(long trackId, long albumId) {
        // Both ids are sent as strings. A null or empty page shows a toast, and an error is only
        // logged.
        AlbumApi.getAlbumTrackPage(String.valueOf(trackId),
                String.valueOf(albumId),
                new ResultCallback<IOTPage<IOTTrackFull>>() {
                    @Override
                    public void onSuccess(IOTPage<IOTTrackFull> iotITrackFullIOTPage) {
                        if (iotITrackFullIOTPage == null ||
                                iotITrackFullIOTPage.getItems() == null ||
                                iotITrackFullIOTPage.getItems().isEmpty()) {
                            ToastUtils.show("网络异常，请稍后重试");
                            return;
                        }
                        // With a positive trackId the page is searched for that id: a match at
                        // position 5 plays from index 5. No match, or a non-positive id, plays
                        // from index 0.
                        if (trackId > 0) {
                            for (int i = 0, size = iotITrackFullIOTPage.getItems().size(); i < size; i++) {
                                IOTTrackFull iotITrackFull = iotITrackFullIOTPage.getItems().get(i);
                                if (iotITrackFull != null && iotITrackFull.getId() == trackId) {
                                    PlaybackHelper.playTrackPage(AppContext.getContext(), iotITrackFullIOTPage, i);
                                    return;
                                }
                            }
                        }
                        PlaybackHelper.playTrackPage(AppContext.getContext(), iotITrackFullIOTPage, 0);
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        Log.e(TAG, "onError: " + errorResponse.getError());
                    }
                });
    }

//    本方法将会设置 playPath  downLoadPath playSizes 播放大小等
    public static Track fillPlayInfo(Track track, IOTPlayInfo iotPlayInfo) {
        // Each of the five resources is copied only when present, so the fields of a missing one
        // keep whatever the track already held. The m4a sizes go through String.valueOf, unlike
        // the others. The same track object is returned.
        IOTResources mediumPlay = iotPlayInfo.getPlay32();
        if (mediumPlay != null) {
            track.setPlayUrl32(mediumPlay.getUrl());
            track.setPlaySize32(mediumPlay.getSize());
        }
        IOTResources highPlay = iotPlayInfo.getPlay64();
        if (highPlay != null) {
            track.setPlayUrl64(highPlay.getUrl());
            track.setPlaySize64(highPlay.getSize());
        }
        IOTResources lowPlay = iotPlayInfo.getPlay24M4a();
        if (lowPlay != null) {
            track.setPlayUrl24M4a(lowPlay.getUrl());
            track.setPlaySize24M4a(String.valueOf(lowPlay.getSize()));
        }
        IOTResources mediumPlay_4a = iotPlayInfo.getPlay64M4a();
        if (mediumPlay_4a != null) {
            track.setPlayUrl64M4a(mediumPlay_4a.getUrl());
            track.setPlaySize64m4a(String.valueOf(mediumPlay_4a.getSize()));
        }
        IOTResources download = iotPlayInfo.getDownloadUrl();
        if (download != null) {
            track.setDownloadUrl(download.getUrl());
            track.setDownloadSize(download.getSize());
        }
        return track;
    }

    public static String getLogoUrl(LoginInfoModel model) {
        // Picks the large, then middle, then small logo; a logo is passed over only when it equals
        // the empty string.
        if (!"".equals(model.getLargeLogo())) {
            return model.getLargeLogo();
        } else if (!"".equals(model.getMiddleLogo())) {
            return model.getMiddleLogo();
        }
        return model.getSmallLogo();
    }
}
