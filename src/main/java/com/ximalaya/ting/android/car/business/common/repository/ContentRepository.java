/*
 * Declares the content operations the UI relies on: live home page and live content, following
 * hosts, login state, album and radio collection, and radio lookup by ids. Most asynchronous
 * methods take their callback wrapped in a java.lang.ref.Reference, with R letting the caller
 * choose the reference type, so an implementation can drop a result once the referent is cleared.
 * collectRadio and uncollectRadio return nothing and take no callback, and loadRadiosByIds
 * receives its callback directly rather than through a Reference.
 */
package com.ximalaya.ting.android.car.business.common.repository;

import com.ximalaya.ting.android.car.base.LoadCallback;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveDynamicContent;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveFansFollow;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveHomePage;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.opensdk.model.PostResponse;

import java.lang.ref.Reference;
import java.util.List;
import java.util.Map;

public interface ContentRepository extends LoadCallback {

    <R extends Reference<ResultCallback<IOTLiveHomePage>>> void loadLiveHomePage(int index, int id, final int size, R reference);

    <R extends Reference<ResultCallback<List<IOTAlbumFull>>>> void loadCollectedAlbums(int pageIndex, int pageSize, R callback);

    /**
     * 拉取直播信息
     */
    <R extends Reference<ResultCallback<IOTLiveDynamicContent>>> void loadLiveDynamicContent(int liveType, final R callbackReference);

    /**
     * 拉取直播fans follow信息
     */
    <R extends Reference<ResultCallback<IOTLiveFansFollow>>> void loadLiveFansFollow(long uid, final R callbackReference);

    /**
     * 关注或取消关注
     */
    <R extends Reference<ResultCallback<IOTLiveFansFollow>>> void loadLiveFansFollowByLive(boolean isUncollect, long uid, IOTLive liveContent, final R callbackReference);

    /**
     * 登录状态
     */
    boolean isLogin();

    <R extends Reference<ResultCallback<PostResponse>>> void collectAlbum(long albumId, R reference);

    /**
     * No callback is involved, so callers get no completion or error signal from adding a radio.
     */
    void collectRadio(IOTRadio radio);

    <R extends Reference<ResultCallback<PostResponse>>> void uncollectAlbum(long albumId, R reference);

    /**
     * Like collectRadio, this gives the caller no result or error.
     */
    void uncollectRadio(IOTRadio radio);

    <R extends Reference<ResultCallback<Boolean>>> void isAlbumCollected(long albumId, R reference);

    <R extends Reference<ResultCallback<Boolean>>> void isRadioCollected(IOTRadio radio, R reference);

    /**
     * Unlike the other asynchronous methods, the callback is passed as a plain object, not inside
     * a Reference.
     */
    void loadRadiosByIds(List<String> ids, ResultCallback<Map<String, IOTRadio>> radiosCallback);
}
