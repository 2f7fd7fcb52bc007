/*
 * Operations for live-stream follow data, follow toggling, a stored user id and change listeners.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect.live;

import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveDynamicContent;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveFansFollow;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

public interface LiveCollectService {

    void fetchDynamicContent(int page, ResultCallback<IOTLiveDynamicContent> callback);

    void fetchFansFollow(long uid, ResultCallback<IOTLiveFansFollow> callback);

    void setUserId(long userId);

    long getUserId();

    /**
     * In the implementation, listeners are notified after a successful non-null response, and only
     * when a callback was given.
     */
    void followLive(boolean followed, long uid,IOTLive content, ResultCallback<IOTLiveFansFollow> callback);

    /**
     * The implementation posts change() to each listener on the main thread instead of calling it
     * directly.
     */
    void notifyListeners();

    void addListener(LiveCollectListener listener);

    void removeListener(LiveCollectListener listener);

}
