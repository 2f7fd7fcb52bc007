/*
 * Implements live follow operations by wrapping LivePlayRequest calls: each request's result is
 * relayed to the caller's callback, which may be null and is then skipped. Follow-status and
 * follow/unfollow responses that arrive as null are turned into an error with code 500 rather than
 * passed on as success. The registered LiveCollectListeners are the shared state; after a
 * successful follow change, or on notifyListeners, change() runs for each of them through a
 * Handler on the main looper. The user id is only stored and returned.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect.live;

import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.LivePlayRequest;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveDynamicContent;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveFansFollow;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

import java.util.ArrayList;
import java.util.List;

public class LiveCollectServiceImpl implements LiveCollectService {

    /**
     * Boxed value set by setUserId and unboxed by getUserId; none of the requests in this class
     * read it.
     */
    private Long userId = 0L;
    private List<LiveCollectListener> listeners = new ArrayList<>();

    /**
     * Bound to the main looper, so every listener change() call posted through it runs on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public long getUserId() {
        return userId;
    }

    @Override
    public void fetchDynamicContent(int page, ResultCallback<IOTLiveDynamicContent> callback) {
        // Pure relay: success and error both go to the caller's callback unchanged, after a null
        // check on that callback.
        LivePlayRequest.getLiveDynamics(page, new ResultCallback<IOTLiveDynamicContent>() {
            @Override
            public void onSuccess(IOTLiveDynamicContent iotLiveDynamicContent) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onSuccess(iotLiveDynamicContent);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onError(error);
                }
            }
        });
    }

    @Override
    public void fetchFansFollow(long uid, ResultCallback<IOTLiveFansFollow> callback) {
        LivePlayRequest.getLiveFollowStatus(uid, new ResultCallback<IOTLiveFansFollow>() {
            @Override
            public void onSuccess(IOTLiveFansFollow followData) {
                // A successful response without data is reported as an error with code 500, so
                // callers never get a null success value.
                if (followData == null) {
                    if (EmptyUtil.isNotEmpty(callback)) {
                        callback.onError(new ErrorResponse(500, "获取订阅状态失败"));
                    }
                } else {
                    if (EmptyUtil.isNotEmpty(callback)) {
                        callback.onSuccess(followData);
                    }
                }

            }

            @Override
            public void onError(ErrorResponse error) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onError(error);
                }
            }
        });
    }

    @Override
    public void followLive(boolean followed, long uid, IOTLive content,ResultCallback<IOTLiveFansFollow> callback) {
        LivePlayRequest.followLiveUser(followed, uid, new ResultCallback<IOTLiveFansFollow>() {
            @Override
            public void onSuccess(IOTLiveFansFollow iotLiveFansFollow) {
                // Same rule as fetchFansFollow: a null response becomes a 500 error instead of a
                // success.
                if (iotLiveFansFollow == null) {
                    if (EmptyUtil.isNotEmpty(callback)) {
                        callback.onError(new ErrorResponse(500, "订阅或取消订阅失败"));
                    }
                } else {
                    if (EmptyUtil.isNotEmpty(callback)) {
                        callback.onSuccess(iotLiveFansFollow);
                        // Posted after the caller's onSuccess, so the caller sees the result
                        // before listeners refresh; with a null callback no listener is notified.
                        handler.post(() -> notifyListeners());
                    }
                }
            }

            // Runs on the main thread via the post above and walks the outer listeners list, just
            // as dispatchChange does.
            private void notifyListeners() {
                for (LiveCollectListener listener : listeners) {
                    listener.change();
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onError(error);
                }
            }
        });
    }

    @Override
    public void notifyListeners() {
        // Posting defers the loop to the main thread even when this is called from there, so
        // listeners run after the current work.
        handler.post(() -> dispatchChange());

    }

    private void dispatchChange() {
        for (LiveCollectListener listener : listeners) {
            listener.change();
        }
    }

    @Override
    public void addListener(LiveCollectListener listener) {
        // Duplicates are ignored, so a listener added twice still receives one change() per event.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    @Override
    public void removeListener(LiveCollectListener listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }
}
