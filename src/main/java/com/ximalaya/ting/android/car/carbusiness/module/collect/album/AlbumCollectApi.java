/*
 * Album subscription operations that answer through ResultCallback, plus a listener list that is
 * told when subscriptions change.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect.album;

import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.opensdk.model.PostResponse;

import java.util.List;

public interface AlbumCollectApi {
    /**
     * @param uid   唯一Id，这里是albumId
     * @param callback
     */
    void subscribe(long uid, ResultCallback<PostResponse> callback);

    /**
     * Takes the album id in uid, as subscribe does; the implementation passes it to the album
     * unsubscribe request.
     */
    void unsubscribe(long uid, ResultCallback<PostResponse> callback);
    /**
     * 当前实现仅作为单次状态获取
     * @param uid   唯一Id，这里是albumId
     * @param callback
     */
    @Deprecated
    void isSubscribed(long uid, ResultCallback<Boolean> callback);
    /**
     * 通知所有监听者订阅状态改变
     * @param callback
     */
    @Deprecated
    void syncSubscriptions(ResultCallback<Boolean> callback);


    /**
     * Results arrive through the callback as full album models, sized by pageIndex and pageSize.
     */
    void getSubscribedAlbums(int pageIndex, int pageSize, ResultCallback<List<IOTAlbumFull>> callback);

    void addListener(AlbumSubscriptionListener listener);

    void removeListener(AlbumSubscriptionListener listener);
}
