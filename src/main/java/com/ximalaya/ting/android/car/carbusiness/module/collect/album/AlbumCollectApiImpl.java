/*
 * Performs album subscription requests through ContentRequests and adapts their results to the
 * caller's callback types. Successful subscribe and unsubscribe calls also tell the listener list
 * through the main-thread handler. syncSubscriptions tells the same list directly on the calling
 * thread without sending any request. The listener list belongs to this object and is shared by
 * all of these paths.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect.album;

import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.ContentRequests;
import com.ximalaya.ting.android.car.opensdk.model.IOTPostResponse;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumSubscribed;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.opensdk.model.PostResponse;

import java.util.ArrayList;
import java.util.List;

public class AlbumCollectApiImpl implements AlbumCollectApi {
    /**
     * Duplicates are kept out by the contains check in addListener.
     */
    private List<AlbumSubscriptionListener> listeners = new ArrayList<>();
    private Handler mainHandler;

    public AlbumCollectApiImpl() {
        // Bound to the main looper, so posted notifications run on the main thread, whatever
        // thread builds this object or delivers request results.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void subscribe(long uid, ResultCallback<PostResponse> callback) {
        ContentRequests.subscribeAlbum(uid, new ResultCallback<IOTPostResponse>() {
            @Override
            public void onSuccess(IOTPostResponse result) {
                // Only status 200 counts as success; any other status becomes an error built from
                // the response's error code and message.
                if (result.getStatus() == 200) {
                    callback.onSuccess(result.asPostResponse());
                    //先回调调用方，再在主线程通知监听者
                    mainHandler.post(() -> notifyListeners());
                } else {
                    callback.onError(new ErrorResponse(result.getErrCode(), result.getErrmsg()));
                }
            }

            private void notifyListeners() {
                for (AlbumSubscriptionListener listener : listeners) {
                    listener.onChange();
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (error != null) {
                    // The code 01010100001 is matched ignoring case and gets a message saying the
                    // subscription limit is reached. Any other error keeps its code but gets a
                    // generic subscribe-failed message.
                    if ("01010100001".equalsIgnoreCase(error.getError())) {
                        error.setMessage("亲，订阅专辑数达到上限了哦");
                    } else {
                        error.setMessage("订阅失败");
                    }
                } else {
                    // A null error is replaced with code 500, so the caller always receives a
                    // non-null ErrorResponse.
                    error = new ErrorResponse(500, "订阅失败");
                }
                callback.onError(error);
            }
        });
    }

    @Override
    public void unsubscribe(long uid, ResultCallback<PostResponse> callback) {
        ContentRequests.unsubscribeAlbum(uid, new ResultCallback<IOTPostResponse>() {
            @Override
            public void onSuccess(IOTPostResponse result) {
                if (result.getStatus() == 200) {
                    callback.onSuccess(result.asPostResponse());
                    //先回调调用方，100ms后在主线程通知监听者
                    mainHandler.postDelayed(() -> notifyListeners(),100);
                } else {
                    callback.onError(new ErrorResponse(result.getErrCode(), result.getErrmsg()));
                }
            }

            private void notifyListeners() {
                for (AlbumSubscriptionListener listener : listeners) {
                    listener.onChange();
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                // Unlike subscribe, errors here are passed on unchanged, including null.
                callback.onError(error);
            }
        });
    }

    @Override
    public void isSubscribed(long uid, ResultCallback<Boolean> callback) {
        ContentRequests.checkAlbumSubscribed(uid, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean subscribed) {
                // A null answer is reported as error -1 rather than passed on as a result.
                if (subscribed != null) {
                    callback.onSuccess(subscribed);
                } else {
                    callback.onError(new ErrorResponse(-1, "查询订阅专辑信息失败"));
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                callback.onError(error);
            }
        });
    }


    @Override
    public void syncSubscriptions(ResultCallback<Boolean> callback) {
        // Runs synchronously on the caller's thread, sends no request and does not call the given
        // callback.
        for (AlbumSubscriptionListener listener : listeners) {
            listener.onChange();
        }
    }

    @Override
    public void getSubscribedAlbums(int pageIndex, int pageSize, ResultCallback<List<IOTAlbumFull>> callback) {
        // The second argument is the product of both parameters, with 0 as the first: pageIndex 3
        // and pageSize 20 give 60, and pageIndex 0 gives 0.
        ContentRequests.getSubscribedAlbums(0, pageIndex * pageSize, new ResultCallback<IOTPage<IOTAlbumSubscribed>>() {
            @Override
            public void onSuccess(IOTPage<IOTAlbumSubscribed> result) {
                List<IOTAlbumFull> albums = new ArrayList<>();
                // Items are copied into a fresh list typed as IOTAlbumFull, which addAll accepts
                // because IOTAlbumSubscribed is a subtype of it.
                albums.addAll(result.getItems());
                callback.onSuccess(albums);
            }

            @Override
            public void onError(ErrorResponse error) {
                callback.onError(error);
            }
        });
    }

    @Override
    public void addListener(AlbumSubscriptionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(AlbumSubscriptionListener listener) {
        // Removes one matching entry; removing an absent listener does nothing.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

}
