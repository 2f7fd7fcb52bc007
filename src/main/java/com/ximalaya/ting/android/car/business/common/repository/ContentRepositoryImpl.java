/*
 * Implements ContentRepository by forwarding each call to service modules looked up from
 * ModuleRegistry at construction, or to static request helpers for the live home page and radio
 * lookup. Each asynchronous method wraps the caller's referenced callback in an anonymous
 * ResultCallback that checks the Reference when the answer arrives and forwards success or error
 * only if the referent is still present; otherwise the result is dropped with no error.
 * loadCollectedRadios reads stored radios on an IO thread, refreshes them from the server by id on
 * the UI thread, and merges the fresh objects into the stored wrappers.
 */
package com.ximalaya.ting.android.car.business.common.repository;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.carbusiness.async.AsyncCallback;
import com.ximalaya.ting.android.car.carbusiness.async.AsyncTasks;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectApi;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectWrapper;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.LivePlayRequest;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.RadioRequests;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveDynamicContent;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveFansFollow;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveHomePage;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.opensdk.model.PostResponse;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContentRepositoryImpl implements ContentRepository {

    private AlbumCollectApi albumCollectModule;
    private RadioCollectService radioCollectModule;
    private LiveCollectService liveCollectModule;
    private LoginService userModule;

    /**
     * All four modules are resolved once here and reused, so the registry has to provide them
     * before this repository is constructed.
     */
    public ContentRepositoryImpl() {
        albumCollectModule = ModuleRegistry.get(AlbumCollectApi.class);
        radioCollectModule = ModuleRegistry.get(RadioCollectService.class);
        liveCollectModule = ModuleRegistry.get(LiveCollectService.class);
        userModule = ModuleRegistry.get(LoginService.class);
    }

    @Override
    public boolean isLogin() {
        // Answered directly by the login module on each call, with nothing cached here.
        return userModule.isLogin();
    }

    @Override
    public <R extends Reference<ResultCallback<IOTLiveDynamicContent>>> void loadLiveDynamicContent(int index, final R callbackReference) {

        // The index argument is passed unchanged to fetchDynamicContent.
        liveCollectModule.fetchDynamicContent(index, new ResultCallback<IOTLiveDynamicContent>() {
            @Override
            public void onSuccess(IOTLiveDynamicContent result) {
                // If get() returns null the result is discarded silently, with no retry and no
                // exception.
                if (callbackReference.get() != null) {
                    callbackReference.get().onSuccess(result);
                }
            }

            @Override
            public void onError(ErrorResponse reason) {
                if (callbackReference.get() != null) {
                    callbackReference.get().onError(reason);
                }
            }
        });

    }

    @Override
    public <R extends Reference<ResultCallback<IOTLiveFansFollow>>> void loadLiveFansFollow(long userId, final R callbackReference) {
        // Same forwarding pattern as loadLiveDynamicContent, keyed by the user id.
        liveCollectModule.fetchFansFollow(userId, new ResultCallback<IOTLiveFansFollow>() {
            @Override
            public void onSuccess(IOTLiveFansFollow result) {
                if (callbackReference.get() != null) {
                    callbackReference.get().onSuccess(result);
                }
            }

            @Override
            public void onError(ErrorResponse reason) {
                if (callbackReference.get() != null) {
                    callbackReference.get().onError(reason);
                }
            }
        });

    }

    @Override
    public <R extends Reference<ResultCallback<IOTLiveFansFollow>>> void loadLiveFansFollowByLive(boolean isUncollect, long userId, IOTLive liveContent, final R callbackReference) {
        // Follow and unfollow both go through followLive, with isUncollect choosing between them,
        // and either way the caller receives the resulting IOTLiveFansFollow.
        liveCollectModule.followLive(isUncollect, userId, liveContent, new ResultCallback<IOTLiveFansFollow>() {
            @Override
            public void onSuccess(IOTLiveFansFollow result) {
                if (callbackReference.get() != null) {
                    callbackReference.get().onSuccess(result);
                }
            }

            @Override
            public void onError(ErrorResponse reason) {
                if (callbackReference.get() != null) {
                    callbackReference.get().onError(reason);
                }
            }
        });
    }

    @Override
    public <R extends Reference<ResultCallback<IOTLiveHomePage>>> void loadLiveHomePage(int categoryId, int pageIndex, int pageCount, R callbackReference) {
        // categoryId, pageIndex and pageCount are passed to the request in the order they are
        // received.
        LivePlayRequest.getLiveHomePage(categoryId, pageIndex, pageCount, new ResultCallback<IOTLiveHomePage>() {
            @Override
            public void onSuccess(IOTLiveHomePage result) {
                // A null page returns before the reference is read, so in that case the caller
                // gets neither onSuccess nor onError.
                if (result == null) return;
                // The presence of the callback is tested here with EmptyUtil.isNotEmpty instead of
                // a direct null comparison.
                if (EmptyUtil.isNotEmpty(callbackReference.get())) {
                    callbackReference.get().onSuccess(result);
                }
            }

            @Override
            public void onError(ErrorResponse reason) {
                if (EmptyUtil.isNotEmpty(callbackReference.get())) {
                    callbackReference.get().onError(reason);
                }
            }
        });
    }

    @Override
    public <R extends Reference<ResultCallback<PostResponse>>> void collectAlbum(long albumId, R callbackReference) {
        // Collecting an album is done through albumCollectModule.subscribe.
        albumCollectModule.subscribe(albumId, new ResultCallback<PostResponse>() {
            @Override
            public void onSuccess(PostResponse result) {
                // The referent is read once into a local, so the null test and the call use the
                // same object.
                ResultCallback<PostResponse> resultCallback = callbackReference.get();
                if (resultCallback != null) {
                    resultCallback.onSuccess(result);
                }
            }

            @Override
            public void onError(ErrorResponse reason) {
                ResultCallback<PostResponse> resultCallback = callbackReference.get();
                if (resultCallback != null) {
                    resultCallback.onError(reason);
                }
            }
        });
    }

    @Override
    public <R extends Reference<ResultCallback<PostResponse>>> void uncollectAlbum(long albumId, R callbackReference) {
        // Uncollecting is the mirror of collectAlbum, going through unsubscribe with the same
        // single-read pattern.
        albumCollectModule.unsubscribe(albumId, new ResultCallback<PostResponse>() {
            @Override
            public void onSuccess(PostResponse result) {
                ResultCallback<PostResponse> resultCallback = callbackReference.get();
                if (resultCallback != null) {
                    resultCallback.onSuccess(result);
                }
            }

            @Override
            public void onError(ErrorResponse reason) {
                ResultCallback<PostResponse> resultCallback = callbackReference.get();
                if (resultCallback != null) {
                    resultCallback.onError(reason);
                }
            }
        });
    }

    @Override
    public <R extends Reference<ResultCallback<Boolean>>> void isAlbumCollected(long albumId, R callbackReference) {
        // The Boolean from isSubscribed is forwarded unchanged.
        albumCollectModule.isSubscribed(albumId, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                ResultCallback<Boolean> resultCallback = callbackReference.get();
                if (resultCallback != null) {
                    resultCallback.onSuccess(result);
                }
            }

            @Override
            public void onError(ErrorResponse reason) {
                ResultCallback<Boolean> resultCallback = callbackReference.get();
                if (resultCallback != null) {
                    resultCallback.onError(reason);
                }
            }
        });
    }

    @Override
    public void loadRadiosByIds(List<String> ids, ResultCallback<Map<String, IOTRadio>> callback) {
        // The id list is combined by IotDataConverter.joinWithComma into one request argument, and
        // the callback goes straight to the request.
        RadioRequests.getRadiosByIds(IotDataConverter.joinWithComma(ids),callback);
    }

    @Override
    public void collectRadio(IOTRadio radio) {
        // Runs on the caller's thread and reports nothing back.
        radioCollectModule.addRadio(radio);
    }

    @Override
    public void uncollectRadio(IOTRadio radio) {
        radioCollectModule.removeRadio(radio);
    }

    @Override
    public <R extends Reference<ResultCallback<Boolean>>> void isRadioCollected(IOTRadio radio, R callbackReference) {
        // Answered synchronously, before this method returns, from radioCollectModule.isCollected;
        // only onSuccess is ever called here.
        if (EmptyUtil.isNotEmpty(callbackReference.get())) {
            callbackReference.get().onSuccess(radioCollectModule.isCollected(radio));
        }
    }

    @Override
    public <R extends Reference<ResultCallback<List<IOTAlbumFull>>>> void loadCollectedAlbums(int pageIndex, int pageSize, R callbackReference) {
        // Paging is left to the album module, which receives pageIndex and pageSize unchanged.
        albumCollectModule.getSubscribedAlbums(pageIndex, pageSize, new ResultCallback<List<IOTAlbumFull>>() {
            @Override
            public void onSuccess(List<IOTAlbumFull> result) {
                ResultCallback<List<IOTAlbumFull>> resultCallback = callbackReference.get();
                if (resultCallback != null) {
                    resultCallback.onSuccess(result);
                }
            }

            @Override
            public void onError(ErrorResponse reason) {
                ResultCallback<List<IOTAlbumFull>> resultCallback = callbackReference.get();
                if (resultCallback != null) {
                    resultCallback.onError(reason);
                }
            }
        });
    }

    /**
     * Not part of ContentRepository, so callers need this concrete class to use it.
     */
    public <R extends Reference<ResultCallback<List<RadioCollectWrapper>>>> void loadCollectedRadios(R reference) {
        AsyncTasks.executeAsync(new AsyncCallback() {
            @Override
            public Object doInIOThread() {
                // Looks up RadioCollectService from the registry again instead of using the
                // radioCollectModule field.
                return queryCollectedRadios();
            }

            @Override
            public void doInUIThread(Object resultFromIO) {
                // The cast holds because doInIOThread returns only the list produced by
                // queryCollectedRadios.
                onRadiosLoaded((List<RadioCollectWrapper>) resultFromIO);
            }

            public List<RadioCollectWrapper> queryCollectedRadios() {
                return ModuleRegistry.get(RadioCollectService.class).getRadioList();
            }

            public void onRadiosLoaded(List<RadioCollectWrapper> wrappers) {
                // A null or empty stored list skips the network lookup and reports a new empty
                // list instead.
                if (EmptyUtil.isNotEmpty(wrappers)) {
                    List<String> radioIds = new ArrayList<>();
                    for (RadioCollectWrapper collected : wrappers) {
                        // Ids become decimal strings, e.g. 1234 becomes "1234", the same form used
                        // as map keys in the lookup below.
                        radioIds.add(String.valueOf(collected.getRadio().getId()));
                    }
                    loadRadiosByIds(radioIds, new ResultCallback<Map<String, IOTRadio>>() {
                        @Override
                        public void onSuccess(Map<String, IOTRadio> radios) {
                            // An empty map from the server delivers the stored radios as they are.
                            if (EmptyUtil.isEmpty(radios)) {
                                if (EmptyUtil.isNotEmpty(reference.get())) {
                                    reference.get().onSuccess(wrappers);
                                }
                                return;
                            }
                            // Each wrapper in the stored list is updated in place and that same
                            // list is delivered. For example, with stored ids 1 and 2 and a server
                            // map holding only "1", wrapper 1 gets the fresh radio and wrapper 2
                            // keeps its stored one.
                            for (RadioCollectWrapper wrapper : wrappers) {
                                long id = wrapper.getRadio().getId();
                                IOTRadio realRadio = radios.get(String.valueOf(id));
                                // A radio replaces the stored one only when it is present and its
                                // own id equals the key it was found under.
                                if (realRadio != null && id == realRadio.getId()) {
                                    wrapper.setRadio(realRadio);
                                }
                            }

                            if (EmptyUtil.isNotEmpty(reference.get())) {
                                reference.get().onSuccess(wrappers);
                            }
                        }

                        @Override
                        public void onError(ErrorResponse reason) {

                            // On failure only the error is delivered; the stored wrappers are not
                            // passed on.
                            if (EmptyUtil.isNotEmpty(reference.get())) {
                                reference.get().onError(reason);
                            }
                        }
                    });

                } else {
                    if (EmptyUtil.isNotEmpty(reference.get())) {
                        // A fresh empty list is delivered rather than null.
                        reference.get().onSuccess(new ArrayList<RadioCollectWrapper>());
                    }
                }
            }
        });
    }

    /**
     * Runs uncollectRadio off the UI thread and always reports true.
     */
    public <R extends Reference<ResultCallback<Boolean>>> void removeRadioFromCollection(IOTRadio radio, R reference) {

        // The removal runs on the IO thread and the result is delivered on the UI thread.
        AsyncTasks.executeAsync(new AsyncCallback() {
            @Override
            public Object doInIOThread() {
                return uncollect();
            }

            @Override
            public void doInUIThread(Object resultFromIO) {
                onResult((Boolean) resultFromIO);
            }

            public Boolean uncollect() {
                // uncollectRadio returns nothing, so the Boolean carries no outcome from
                // removeRadio.
                uncollectRadio(radio);
                return true;
            }

            public void onResult(Boolean result) {
                // The reference is checked only after the IO work finishes, so the radio is
                // removed even if the callback has been cleared by then.
                if (EmptyUtil.isNotEmpty(reference.get())) {
                    reference.get().onSuccess(result);
                }
            }
        });
    }

}
