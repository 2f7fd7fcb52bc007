/*
 * Runs an Android service whose binder lets a client in another process drive playback, run
 * searches that start playing the first hit, subscribe or unsubscribe the playing album, radio or
 * live room, look up a radio by location and frequency, and hand over partner account data. Almost
 * every request finishes asynchronously: its outcome is pushed to every registered IDataCallback,
 * tagged with the caller's requestId, through broadcastEvent for results and broadcastError for
 * failures. The callback list, the partner record and the fragment state are static. Static entry
 * points such as notifyFragmentRefresh can therefore push events to clients from UI code without
 * holding the service instance.
 */
package com.ximalaya.ting.android.car.carbusiness.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.network.NetworkUtils;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.AppPrefs;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.JsonUtil;
import com.ximalaya.ting.android.car.base.util.MainThread;
import com.ximalaya.ting.android.car.carbusiness.bus.event.ServiceEvent;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectApi;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlaybackState;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.nlu.NluRequester;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.carbusiness.reqeust.LocationRequest;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.CheckBindEvent;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.XmLocation;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.RadioRequests;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.SearchApi;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.carbusiness.util.LiveTrackHelper;
import com.ximalaya.ting.android.car.carbusiness.util.ReflectUtil;
import com.ximalaya.ting.android.car.framework.eventbus.EventBusHelper;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveFansFollow;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTModuleListBean;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchDataBean;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchItem;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchResponse;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.datatrasfer.UserSessionManager;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTAlbum;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTCover;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTImage;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * The binder, the Gson instance and the collect modules are created in initModules, which runs in
 * both onCreate and onStartCommand. Each field is created only while it is still null, so repeated
 * starts reuse the same objects.
 */
public class XmPlayerControler extends Service {
    /**
     * The binder is created before onBind can be called, so onBind never returns a fresh instance
     * and every client shares this single stub.
     */
    private PlayerControlStub binder;
    private AlbumCollectApi albumCollectModule;
    private RadioCollectService radioCollectModule;
    private LiveCollectService liveCollectModule;
    /**
     * Resolved when the field is initialised, unlike the collect modules, so it is taken from
     * ModuleRegistry even before onCreate runs.
     */
    private LoginService loginService = ModuleRegistry.get(LoginService.class);
    private Gson gson;
    /**
     * Static and shared by every service instance and by the static broadcast helpers; clients are
     * added and removed only through the stub's registerCallback and unregisterCallback.
     */
    private static RemoteCallbackList<IDataCallback> callbacks = new com.ximalaya.ting.android.opensdk.player.service.LoggingRemoteCallbackList<>();
    /**
     * Holds the partner data that setDisplayInfo, play and setMetadata fill field by field. Each
     * of them creates the record when it is null, and reset clears it back to null.
     */
    private static TrackInfo partnerInfo;
    /**
     * Type code sent with the JSON radio returned by fetchRadioByFrequency.
     */
    private static int radioResultType = 105;
    /**
     * Type code sent with every subscribe or unsubscribe result that setEnabled produces, whether
     * for an album, a radio or a live room.
     */
    private static int collectResultType = 106;
    /**
     * Last page index known to the service, updated by notifyFragmentRefresh and by getState; the
     * values 5 and -5 never land here.
     */
    private static int fragmentIndex = 0;
    private static boolean refreshEnabled = false;

    public XmPlayerControler() {
    }

    /**
     * Returns the single shared stub; clients receive the same binder whatever the Intent
     * contains.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.w("XmPlayerControler", "onBind: ");
        return this.binder;
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        Log.w("XmPlayerControler", "unbindService: ");
        super.unbindService(conn);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.w("XmPlayerControler", "onCreate: ");
        // NotificationChannel and the Notification.Builder constructor that takes a channel only
        // exist from API 26. On older releases the service stays a plain background service with
        // no foreground notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForegroundNotification();
        }

        this.initModules();
    }

    private void initModules() {
        if (this.binder == null) {
            this.binder = new XmPlayerControler.PlayerControlStub();
        }

        if (this.gson == null) {
            this.gson = new Gson();
        }

        if (this.albumCollectModule == null) {
            this.albumCollectModule = ModuleRegistry.get(AlbumCollectApi.class);
        }

        if (this.radioCollectModule == null) {
            this.radioCollectModule = ModuleRegistry.get(RadioCollectService.class);
        }

        if (this.liveCollectModule == null) {
            this.liveCollectModule = ModuleRegistry.get(LiveCollectService.class);
        }

        // Without registration, onEvent would never receive ServiceEvent posts and clients would
        // get no type 301 events.
        EventBusHelper.register(this);
    }

    private void startForegroundNotification() {
        String CHANNEL_ONE_ID = "XmPlayerControler";
        String CHANNEL_ONE_NAME = "App Service";
        // Low importance, together with the null sound set on the next line, keeps the required
        // foreground notification silent.
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setSound(null, null);
        NotificationManager manager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(notificationChannel);
        }

        // The small icon is looked up by name at runtime. getIdentifier returns 0 when no drawable
        // named ting exists in the package.
        Notification notification = (new Notification.Builder(this.getApplicationContext(), CHANNEL_ONE_ID)).setSmallIcon(this.getResourceId("ting", "drawable")).build();
        // Notification id 2 identifies this foreground notification; onDestroy removes it again
        // through stopForeground(true).
        this.startForeground(2, notification);
    }

    private int getResourceId(String name, String deftype) {
        return AppContext.getContext().getResources().getIdentifier(name, deftype, AppContext.getContext().getPackageName());
    }

    /**
     * Forwards every ServiceEvent posted on the event bus to all clients as type 301. The event
     * value is sent as its string form, with requestId 0 because no client request caused it.
     */
    @Subscribe
    public void onEvent(ServiceEvent event) {
        broadcastEvent(String.valueOf(event.getValue()), 301, 0L);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated here so that a start delivered without onCreate having initialised the fields
        // still finds every field set.
        this.initModules();
        Log.w("XmPlayerControler", "onStartCommand: ");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.w("XmPlayerControler", "onUnbind: ");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.stopForeground(true);
        Log.w("XmPlayerControler", "onDestroy: ");
        // Stops event delivery to this instance; the static callbacks and partnerInfo survive it.
        EventBusHelper.unregister(this);
    }

    /**
     * Exposes the partner data collected over the binder; returns null until one of the setters
     * has run, or after reset.
     */
    public static TrackInfo getPartnerInfo() {
        if (partnerInfo != null) {
            TextUtils.isEmpty(partnerInfo.getTitle());
        }

        return partnerInfo;
    }

    /**
     * Sends a result to every registered client through onItemChanged. beginBroadcast and
     * finishBroadcast must be paired and must not overlap, so the block locks on the list, and
     * static callers on other threads wait for each other. A RemoteException from one client, for
     * example a dead process, is printed and the loop moves on to the next client.
     */
    private static void broadcastEvent(String msg, int type, long requestId) {
        if (callbacks == null) {
            return;
        }
        synchronized (callbacks) {
            int N = callbacks.beginBroadcast();
            for(int i = 0; i < N; i++) {
                IDataCallback callback = callbacks.getBroadcastItem(i);
                try {
                    callback.onItemChanged(msg, type, requestId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            callbacks.finishBroadcast();
        }
    }

    /**
     * Sends a failure to every client through onItemRemoved. The code stays a separate argument
     * and is also folded into the text, so code -3 with "search result is empty" goes out as
     * "code:-3,msg:search result is empty". Codes used in this service include 0 for a missing
     * login, -1 to -3 for local checks, and server status values from ErrorResponse.
     */
    private void broadcastError(int errCode, String errorMsg, long requestId) {
        if (callbacks == null) {
            return;
        }
        errorMsg = "code:" + errCode + ",msg:" + errorMsg;
        synchronized (callbacks) {
            int N = callbacks.beginBroadcast();
            for(int i = 0; i < N; i++) {
                IDataCallback callback = callbacks.getBroadcastItem(i);
                try {
                    callback.onItemRemoved(errCode, errorMsg, requestId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            callbacks.finishBroadcast();
        }
    }

    /**
     * Moves through the live list kept by LivePlaybackState and starts the chosen room. It returns
     * false when next or previous yields null, which lets the callers fall back to the ordinary
     * player.
     */
    private boolean playLiveFromPlayback(boolean next) {
        IOTLive iotLive = null;
        if (next) {
            iotLive = LivePlaybackState.getInstance().next();
        } else {
            iotLive = LivePlaybackState.getInstance().previous();
        }

        if (iotLive == null) {
            return false;
        } else {
            LiveTrackHelper.playLiveRoom(iotLive.getName(),
                    iotLive.getNickName(), iotLive.getRoomId(),
                    iotLive.getLiveId(), iotLive.getUid(), iotLive.getCoverLarge());
            return true;
        }
    }

    /**
     * Queries the current follow state first and only then decides what to do. Following and asked
     * to collect fails with -1; following and asked to uncollect calls handleLiveFollow(false);
     * not following and asked to collect calls handleLiveFollow(true); not following and asked to
     * uncollect fails with -1. Without a login, nothing is sent to the server and the error uses
     * code 0.
     */
    private void handleLiveCollect(long liveId, boolean collect, int resultType, long requestId) {
        if (!this.loginService.isLogin()) {
            this.broadcastError(0, "need login", requestId);
        } else {
            this.liveCollectModule.fetchFansFollow(liveId, new ResultCallback<IOTLiveFansFollow>() {
                @Override
                public void onSuccess(IOTLiveFansFollow iotLiveFansFollow) {
                    if (iotLiveFansFollow == null) {
                        XmPlayerControler.this.broadcastError(-2, "get live collect state error", requestId);
                    } else {
                        boolean isStar = iotLiveFansFollow.getFollowing();
                        if (isStar) {
                            if (collect) {
                                XmPlayerControler.this.broadcastError(-1, "live has already collected", requestId);
                            } else {
                                XmPlayerControler.this.handleLiveFollow(false, liveId, resultType, requestId);
                            }
                        } else if (collect) {
                            XmPlayerControler.this.handleLiveFollow(true, liveId, resultType, requestId);
                        } else {
                            XmPlayerControler.this.broadcastError(-1, "live is not collected", requestId);
                        }

                    }
                }

                @Override
                public void onError(ErrorResponse iotErrorResponse) {
                    XmPlayerControler.this.broadcastError(iotErrorResponse.getStatus(), iotErrorResponse.getMessage(), requestId);
                }
            });
        }
    }

    /**
     * The room object passed to followLive is the entry at LivePlaybackState's current index, not
     * one looked up by liveId. With an empty list, or an index at or past the list size, the
     * request is not sent and code -3 is broadcast.
     */
    private void handleLiveFollow(final boolean follow, long liveId, final int resultType, final long requestId) {
        List<IOTLive> list = LivePlaybackState.getInstance().getLiveList();
        int pos = LivePlaybackState.getInstance().getCurrentIndex();
        if (EmptyUtil.isNotEmpty(list) && pos < list.size()) {
            IOTLive iotLive = (IOTLive)list.get(pos);
            this.liveCollectModule.followLive(follow, liveId, iotLive, new ResultCallback<IOTLiveFansFollow>() {
                @Override
                public void onSuccess(IOTLiveFansFollow iotLiveFansFollow) {
                    if (iotLiveFansFollow == null) {
                        XmPlayerControler.this.broadcastError(-2, "json data error", requestId);
                    } else {
                        PostResponse iotPostResponse = new PostResponse();
                        iotPostResponse.setMessage(follow ? "订阅成功" : "取消订阅成功");
                        // The result goes out as a serialized PostResponse whose message is the
                        // subscribe-success or unsubscribe-success text, under the caller's
                        // resultType.
                        XmPlayerControler.broadcastEvent(JsonUtil.toJson(iotPostResponse), resultType, requestId);
                    }
                }

                @Override
                public void onError(ErrorResponse iotErrorResponse) {
                    XmPlayerControler.this.broadcastError(iotErrorResponse.getStatus(), iotErrorResponse.getMessage(), requestId);
                }
            });
        } else {
            this.broadcastError(-3, "live module data error", requestId);
        }
    }

    /**
     * Returns LivePlaybackState's current position only while the current track's kind is
     * live_flv, and 0 otherwise; setEnabled uses the value as its liveId.
     */
    private long getLiveFlvPosition() {
        long position = 0L;

        Track track = getCurrentTrack();
        if (track != null && "live_flv".equalsIgnoreCase(track.getKind())) {
            position = LivePlaybackState.getInstance().getCurrentPosition();
        }

        return position;
    }

    /**
     * Every search helper fetches only page 0 and acts only on the first item. A null page
     * broadcasts -2 (-1 in searchRadio), and an empty item list broadcasts -3 (-1 in searchRadio).
     * On a server error the search key is put in front of the server message.
     */
    private void searchLive(final String key, final long requestId) {
        SearchApi.searchLives(key, 0, new ResultCallback<IOTPage<IOTLive>>() {
            @Override
            public void onSuccess(IOTPage<IOTLive> pageData) {
                if (pageData == null) {
                    XmPlayerControler.this.broadcastError(-2, "json data error", requestId);
                } else {
                    List<IOTLive> list = pageData.getItems();
                    if (EmptyUtil.isEmpty2(list)) {
                        XmPlayerControler.this.broadcastError(-3, "search result is empty", requestId);
                    } else {
                        IOTLive searchItem = (IOTLive)list.get(0);
                        PlaybackHelper.playLiveRoom(searchItem.getName(), searchItem.getNickName(),
                                searchItem.getRoomId(), searchItem.getLiveId(), searchItem.getUid(), searchItem.getCoverLarge());
                        // Success is reported with type 0 and the room name so the client can show
                        // what started.
                        XmPlayerControler.broadcastEvent(searchItem.getName(), 0, requestId);
                    }
                }
            }

            @Override
            public void onError(ErrorResponse iotErrorResponse) {
                XmPlayerControler.this.broadcastError(iotErrorResponse.getStatus(), key + iotErrorResponse.getMessage(), requestId);
            }
        });
    }

    private void searchRadio(final String key, final long requestId) {
        SearchApi.searchRadios(key, 0, new ResultCallback<IOTPage<IOTRadio>>() {
            @Override
            public void onSuccess(IOTPage<IOTRadio> pageData) {
                if (pageData == null) {
                    XmPlayerControler.this.broadcastError(-1, "json data error", requestId);
                } else {
                    List<IOTRadio> list = pageData.getItems();
                    if (EmptyUtil.isEmpty2(list)) {
                        XmPlayerControler.this.broadcastError(-1, "search result is empty", requestId);
                    } else {
                        IOTRadio searchItem = (IOTRadio)list.get(0);
                        // Unlike the other searches, a started radio is not followed by a type 0
                        // success event; only failures are broadcast.
                        PlaybackHelper.playRadio(XmPlayerControler.this.getApplicationContext(), searchItem);
                    }
                }
            }

            @Override
            public void onError(ErrorResponse iotErrorResponse) {
                XmPlayerControler.this.broadcastError(iotErrorResponse.getStatus(), key + iotErrorResponse.getMessage(), requestId);
            }
        });
    }

    private void searchTrack(final String key, final long requestId) {
        SearchApi.searchTracks(key, 0, new ResultCallback<IOTPage<IOTTrackFull>>() {
            @Override
            public void onSuccess(IOTPage<IOTTrackFull> pageData) {
                if (pageData == null) {
                    XmPlayerControler.this.broadcastError(-2, "json data error", requestId);
                } else {
                    List<IOTTrackFull> list = pageData.getItems();
                    if (EmptyUtil.isEmpty2(list)) {
                        XmPlayerControler.this.broadcastError(-3, "search result is empty", requestId);
                    } else {
                        IOTTrackFull searchItem = (IOTTrackFull)list.get(0);
                        // Hands over the whole result list starting at index 0, so the remaining
                        // hits become the play queue while the title of the first hit is reported.
                        PlaybackHelper.playIotTracks(XmPlayerControler.this.getApplicationContext(), list, 0);
                        XmPlayerControler.broadcastEvent(searchItem.getTitle(), 0, requestId);
                    }
                }
            }

            @Override
            public void onError(ErrorResponse iotErrorResponse) {
                XmPlayerControler.this.broadcastError(iotErrorResponse.getStatus(), key + iotErrorResponse.getMessage(), requestId);
            }
        });
    }

    private void searchAlbum(final String key, final long requestId) {
        SearchApi.searchAlbums(key, 0, new ResultCallback<IOTPage<IOTAlbumPay>>() {
            @Override
            public void onSuccess(IOTPage<IOTAlbumPay> pageData) {
                if (pageData == null) {
                    XmPlayerControler.this.broadcastError(-2, "json data error", requestId);
                } else {
                    List<IOTAlbumPay> list = pageData.getItems();
                    if (EmptyUtil.isEmpty2(list)) {
                        XmPlayerControler.this.broadcastError(-3, "search result is empty", requestId);
                    } else {
                        IOTAlbumPay searchItem = (IOTAlbumPay)list.get(0);
                        // The album id is passed with 0 as the track id, meaning the album is
                        // played from the start that IotDataConverter chooses.
                        IotDataConverter.resolveAndPlayTrack(searchItem.getId(), 0L);
                        XmPlayerControler.broadcastEvent(searchItem.getTitle(), 0, requestId);
                    }
                }
            }

            @Override
            public void onError(ErrorResponse iotErrorResponse) {
                XmPlayerControler.this.broadcastError(iotErrorResponse.getStatus(), key + iotErrorResponse.getMessage(), requestId);
            }
        });
    }

    /**
     * Searches every content type at once. The response is split into the module of type top and
     * the module of type docs; if several modules share a type, the last one wins. An empty docs
     * list is reported as -3 even when top has data.
     */
    private void searchAll(final String key, final long requestId) {
        SearchApi.searchAll(key, new ResultCallback<IOTSearchResponse>() {
            @Override
            public void onSuccess(IOTSearchResponse searchResponse) {
                if (searchResponse == null) {
                    XmPlayerControler.this.broadcastError(-2, "json data error", requestId);
                } else {
                    List<IOTModuleListBean> all = searchResponse.getModuleList();
                    if (EmptyUtil.isEmpty2(all)) {
                        XmPlayerControler.this.broadcastError(-2, "json data error", requestId);
                    } else {
                        List<IOTSearchDataBean> items = null;
                        List<IOTSearchDataBean> top = null;

                        for(IOTModuleListBean moduleListBean: all) {
                            if (TextUtils.equals(moduleListBean.getModuleType(), "top")) {
                                top = moduleListBean.getData();
                            } else if (TextUtils.equals(moduleListBean.getModuleType(), "docs")) {
                                items = moduleListBean.getData();
                            }
                        }

                        if (EmptyUtil.isEmpty2(items)) {
                            XmPlayerControler.this.broadcastError(-3, "search result is empty", requestId);
                        } else {
                            // Top results take precedence over the regular result list
                            boolean isPlayed = false;
                            if (EmptyUtil.isNotEmpty(top)) {
                                isPlayed = XmPlayerControler.this.playSearchResult(top, requestId);
                            }

                            if (!isPlayed) {
                                isPlayed = XmPlayerControler.this.playSearchResult(items, requestId);
                            }

                            if (!isPlayed) {
                                XmPlayerControler.this.broadcastError(-3, "search result is empty", requestId);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(ErrorResponse iotErrorResponse) {
                XmPlayerControler.this.broadcastError(iotErrorResponse.getStatus(), key + iotErrorResponse.getMessage(), requestId);
            }
        });
    }

    /**
     * Walks the data beans in order and plays the first one that has items and a known type. The
     * hash switch is confirmed with equals, so an unknown type leaves typeIndex at -1, reaches
     * default and the loop tries the next bean. Example: beans typed "user" then "track" skip the
     * first and play the track, broadcasting the album title with type 0.
     */
    private boolean playSearchResult(List<IOTSearchDataBean> items, long requestId) {
        for(IOTSearchDataBean dataBean : items) {
            List<IOTSearchItem> searchItems = dataBean.getItems();
            if (EmptyUtil.isNotEmpty(searchItems)) {
                IOTSearchItem searchItem = searchItems.get(0);
                String itemType = dataBean.getType();
                byte typeIndex = -1;
                switch(itemType.hashCode()) {
                    case 1417629671:
                        if (itemType.equals("liveRoom")) {
                            typeIndex = 3;
                        }
                        break;
                    case 92896879:
                        if (itemType.equals("album")) {
                            typeIndex = 0;
                        }
                        break;
                    case 110621003:
                        if (itemType.equals("track")) {
                            typeIndex = 1;
                        }
                        break;
                    case 3322092:
                        if (itemType.equals("live")) {
                            typeIndex = 2;
                        }
                }

                switch(typeIndex) {
                    case 0:
                        // For an album hit the item id is the album id, and playback starts with
                        // track id 0.
                        IotDataConverter.resolveAndPlayTrack(searchItem.getId(), 0L);
                        broadcastEvent(searchItem.getTitle(), 0, requestId);
                        return true;
                    case 1:
                        IOTAlbum iotAlbum = searchItem.getAlbum();
                        // For a track hit the album comes from the item and the item id becomes
                        // the track to start at inside that album.
                        IotDataConverter.resolveAndPlayTrack(iotAlbum.getId(), searchItem.getId());
                        broadcastEvent(iotAlbum.getTitle(), 0, requestId);
                        return true;
                    case 2:
                        // A hit of type live is converted into a radio and played as one.
                        PlaybackHelper.playRadio(this.getApplicationContext(), IotDataConverter.searchItemToRadio(searchItem));
                        broadcastEvent(searchItem.getName(), 0, requestId);
                        return true;
                    case 3:
                        PlaybackHelper.playLiveRoom(searchItem.getName(), searchItem.getNickName(),
                                searchItem.getRoomId(), searchItem.getId(),
                                searchItem.getUid(), searchItem.getCoverLarge());
                        broadcastEvent(searchItem.getName(), 0, requestId);
                        return true;
                    default:
                }
            }
        }

        return false;
    }

    /**
     * Takes a city id resolved from coordinates in updateLocation and sends the matched radio to
     * clients as Gson JSON under radioResultType.
     */
    private void fetchRadioByFrequency(int cityId, float frequency, final long requestId) {
        RadioRequests.getRadioByFrequency(frequency, cityId, new ResultCallback<IOTRadio>() {
            @Override
            public void onSuccess(IOTRadio iotRadio) {
                if (iotRadio == null) {
                    XmPlayerControler.this.broadcastError(-1, "radio data is null", requestId);
                } else {
                    XmPlayerControler.broadcastEvent(XmPlayerControler.this.gson.toJson(iotRadio), XmPlayerControler.radioResultType, requestId);
                }
            }

            @Override
            public void onError(ErrorResponse iotErrorResponse) {
                XmPlayerControler.this.broadcastError(iotErrorResponse.getStatus(), iotErrorResponse.getMessage(), requestId);
            }
        });
    }

    /**
     * Works only on the local collect module and gives no server callback, so the result is
     * broadcast right away. The radio is converted with toIotRadio for each call, and the collect
     * state is checked before any add or remove. Already collected with follow true, or not
     * collected with follow false, fails with -1.
     */
    private void handleRadioCollect(final Radio currentRadio, final boolean follow, final int resultType, final long requestId) {
        if (!this.loginService.isLogin()) {
            this.broadcastError(0, "need login", requestId);
        } else {
            if (this.radioCollectModule.isCollected(IotDataConverter.toIotRadio(currentRadio))) {
                if (follow) {
                    this.broadcastError(-1, "radio has already collected", requestId);
                } else {
                    this.radioCollectModule.removeRadio(IotDataConverter.toIotRadio(currentRadio));
                    PostResponse iotPostResponse = new PostResponse();
                    iotPostResponse.setMessage("取消订阅成功");
                    broadcastEvent(this.gson.toJson(iotPostResponse), resultType, requestId);
                }
            } else if (follow) {
                this.radioCollectModule.addRadio(IotDataConverter.toIotRadio(currentRadio));
                PostResponse iotPostResponse = new PostResponse();
                iotPostResponse.setMessage("订阅成功");
                broadcastEvent(this.gson.toJson(iotPostResponse), resultType, requestId);
            } else {
                this.broadcastError(-1, "radio is not collected", requestId);
            }
        }
    }

    /**
     * Unlike the radio path, the album subscribe state is not checked first; the request goes
     * straight to the server and the server's PostResponse is passed through unchanged as JSON.
     */
    private void handleAlbumCollect(IOTAlbumFull iotAlbum, boolean follow, final int resultType, final long requestId) {
        if (!this.loginService.isLogin()) {
            this.broadcastError(0, "need login", requestId);
        } else {
            if (follow) {
                this.albumCollectModule.subscribe(iotAlbum.getId(), new ResultCallback<PostResponse>() {
                    @Override
                    public void onSuccess(PostResponse iotPostResponse) {
                        broadcastEvent(XmPlayerControler.this.gson.toJson(iotPostResponse), resultType, requestId);
                    }

                    @Override
                    public void onError(ErrorResponse iotErrorResponse) {
                        XmPlayerControler.this.broadcastError(iotErrorResponse.getStatus(), iotErrorResponse.getMessage(), requestId);
                    }
                });
            } else {
                this.albumCollectModule.unsubscribe(iotAlbum.getId(), new ResultCallback<PostResponse>() {
                    @Override
                    public void onSuccess(PostResponse iotPostResponse) {
                        broadcastEvent(XmPlayerControler.this.gson.toJson(iotPostResponse), resultType, requestId);
                    }

                    @Override
                    public void onError(ErrorResponse iotErrorResponse) {
                        XmPlayerControler.this.broadcastError(iotErrorResponse.getStatus(), iotErrorResponse.getMessage(), requestId);
                    }
                });
            }
        }
    }

    /**
     * Reads the player manager's current sound, not PlayerModule's, and always builds a Radio when
     * that sound is a Radio, a Schedule or a Track. Because any Track yields a Radio, the live
     * branch of setEnabled runs only when the current sound is none of these types.
     */
    private Radio getCurrentRadio() {
        XmPlayerManager playerManager = XmPlayerManager.getInstance(this);
        PlayableModel currentSound = playerManager.getCurrSound();
        Radio radio;
        if (currentSound instanceof Radio) {
            radio = (Radio)currentSound;
            return radio;
        } else if (currentSound instanceof Schedule) {
            Schedule schedule = (Schedule)currentSound;
            radio = new Radio();
            radio.setDataId(schedule.getRadioId());
            radio.setRadioName(schedule.getRadioName());
            // Assumes the schedule has a related program; the name and cover both come from it.
            radio.setProgramName(schedule.getRelatedProgram().getProgramName());
            radio.setCoverUrlLarge(schedule.getRelatedProgram().getBackPicUrl());
            return radio;
        } else if (currentSound instanceof Track) {
            Track track = (Track)currentSound;
            radio = new Radio();
            radio.setRadioName(track.getRadioName());
            radio.setDataId(track.getRadioId());
            radio.setCoverUrlLarge(track.getCoverUrlLarge());
            return radio;
        } else {
            return null;
        }
    }

    /**
     * Returns an album only for a current Track of an accepted kind that carries a
     * SubordinatedAlbum. The three cover sizes are copied into an IOTCover, and includeTrackCount
     * is filled from the track's download count.
     */
    private IOTAlbumFull getCurrentAlbum() {
        IOTAlbumFull album = null;

        Track track = getCurrentTrack();
        if (track != null) {
            SubordinatedAlbum subordinatedAlbum = track.getAlbum();
            if (subordinatedAlbum != null) {
                album = new IOTAlbumFull();
                album.setId(subordinatedAlbum.getAlbumId());
                album.setTitle(subordinatedAlbum.getAlbumTitle());
                IOTCover cover = new IOTCover();
                IOTImage image0 = new IOTImage();
                image0.setUrl(subordinatedAlbum.getCoverUrlMiddle());
                IOTImage image1 = new IOTImage();
                image1.setUrl(subordinatedAlbum.getCoverUrlLarge());
                IOTImage image2 = new IOTImage();
                image2.setUrl(subordinatedAlbum.getCoverUrlSmall());
                cover.setMiddle(image0);
                cover.setSmall(image2);
                cover.setLarge(image1);
                album.setCover(cover);
                album.setIncludeTrackCount(track.getDownloadCount());
                return album;
            }
        }

        return album;
    }

    /**
     * Accepts only the kinds track, paid_track and live_flv, compared case-insensitively, and only
     * when the object really is a Track; any other playable gives null.
     */
    private Track getCurrentTrack() {
        PlayableModel currentSound = PlayerModule.getInstance().getCurrentPlayable();
        if (currentSound == null) {
            return null;
        } else {
            String kind = currentSound.getKind();
            return ("track".equalsIgnoreCase(kind) || "paid_track".equalsIgnoreCase(kind) || "live_flv".equalsIgnoreCase(kind)) && currentSound instanceof Track ? (Track)currentSound : null;
        }
    }

    /**
     * Every call that does not return early broadcasts the raw index as a string with type 201,
     * including the 5 and -5 flag toggles.
     */
    public static void notifyFragmentRefresh(int index) {
        // 5 and -5 toggle the refresh flag instead of changing the fragment index
        if (index == 5) {
            refreshEnabled = true;
        } else if (index == -5) {
            refreshEnabled = false;
        } else {
            // A second report of page 4 while already on page 4 is dropped, so clients see no
            // repeated type 201 event for it; other repeats are sent again.
            if (fragmentIndex == 4 && index == 4) {
                return;
            }

            fragmentIndex = index;
        }

        Log.e("XmPlayerControler", "notifyFragmentRefresh: " + index);
        broadcastEvent(String.valueOf(index), 201, 0L);
    }

    /**
     * 5 while the play list shows and -5 when it leaves, as notifyFragmentRefresh takes them.
     */
    public static void adjustUiPriority(int delta) {
        notifyFragmentRefresh(delta);
    }

    /**
     * The page now on top, by the codes notifyFragmentRefresh sends to clients.
     */
    public static void setRouteType(int routeType) {
        notifyFragmentRefresh(routeType);
    }

    /**
     * Returns right away when index is 0; any other index passes through with no effect.
     */
    public static void setFragmentMode(int index, int mode) {
        if (index == 0) {
            return;
        }
    }

    /**
     * The AIDL methods are implemented by their code rather than by their names, so each one's
     * comment describes what it actually triggers. Calls run on binder threads; work that touches
     * the UI is posted to the main thread.
     */
    private class PlayerControlStub extends IControler.Stub {
        private PlayerControlStub() {
        }

        // Seeks 15 seconds forward
        @Override
        public boolean isPlaying() throws RemoteException {
            // Example: at 10000 ms the target is 25000 ms. Always returns true, whether or not a
            // track is loaded.
            PlaybackHelper.playTrackAt(Math.max(0, XmPlayerManager.getInstance(XmPlayerControler.this).getCurrentPosition() + 15000));

            return true;
        }

        // Seeks 15 seconds back
        @Override
        public boolean isAvailable() throws RemoteException {
            // Example: at 10000 ms the target is max(0, -5000), so playback restarts at 0 instead
            // of seeking to a negative position.
            PlaybackHelper.playTrackAt(Math.max(0, XmPlayerManager.getInstance(XmPlayerControler.this).getCurrentPosition() - 15000));

            return true;
        }

        @Override
        public void registerCallback(IDataCallback callback) throws RemoteException {
            // The caller's pid and uid are stored with the callback; they are read here, inside
            // the binder call, where Binder reports the remote caller.
            XmPlayerControler.callbacks.register(callback, new com.ximalaya.ting.android.opensdk.player.service.LoggingRemoteCallbackList.Caller(Binder.getCallingPid(), Binder.getCallingUid()));
        }

        @Override
        public void unregisterCallback(IDataCallback callback) throws RemoteException {
            XmPlayerControler.callbacks.unregister(callback);
        }

        @Override
        public void release() throws RemoteException {
            // Fragment navigation has to happen on the main thread, so the reflective goBack call
            // is posted there rather than made on the binder thread.
            MainThread.post(() -> {
                goBackFragment();
            });
        }

        private static void goBackFragment() {
            try {
                // Called through reflection by class and method name. If the class or method is
                // missing, or the call throws, the error is printed and nothing else happens.
                ReflectUtil.invokeStatic("com.ximalaya.ting.android.car.tools.FragmentUtils", "goBack");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Runs in two steps. The coordinates are resolved to a city first, and then that city plus
         * the given frequency is used to find a radio, which is broadcast by
         * fetchRadioByFrequency. Any failure in either step is reported with the same requestId.
         */
        @Override
        public void updateLocation(double latitude, double longitude, final float freq, final long requestId) throws RemoteException {
            HashMap<String, String> params = new HashMap();
            params.put("longitude", String.valueOf(longitude));
            params.put("latitude", String.valueOf(latitude));
            LocationRequest.fetchLocation(params, new IDataCallBack() {
                @Override
                public void onSuccess(Object o) {
                    // The cast assumes that LocationRequest hands back an XmLocation; a null
                    // result reaches handleLocation and becomes a -1 error.
                    this.handleLocation((XmLocation)o);
                }

                public void handleLocation(XmLocation xmLocation) {
                    if (xmLocation == null) {
                        XmPlayerControler.this.broadcastError(-1, "location data is null", requestId);
                    } else {
                        XmPlayerControler.this.fetchRadioByFrequency(xmLocation.getCityId(), freq, requestId);
                    }
                }

                @Override
                public void onError(com.ximalaya.ting.android.opensdk.httputil.ErrorBody apiErrorResponse) {
                    XmPlayerControler.this.broadcastError(apiErrorResponse.getStatus(), apiErrorResponse.getMessage(), requestId);
                }
            });
        }

        @Override
        public int getState() throws RemoteException {
            try {
                // Returns the current page index obtained through reflection and stores it in
                // fragmentIndex unless it is -1. If reflection returns null, unboxing it in the
                // comparison throws, and the catch turns that into -1 as well.
                Integer state = (Integer) ReflectUtil.invokeStatic("com.ximalaya.ting.android.car.tools.FragmentUtils", "getCurrentFragment");
                if (state != -1) {
                    XmPlayerControler.fragmentIndex = state;
                }

                return state;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        /**
         * Subscribes or unsubscribes whatever is playing, tried in a fixed order: album of the
         * current track first, then radio, then live room. A live room is used only when
         * getLiveFlvPosition is above 0. If none of the three applies, -1 "data error" is
         * broadcast.
         */
        @Override
        public void setEnabled(boolean follow, long requestId) throws RemoteException {
            IOTAlbumFull album = XmPlayerControler.this.getCurrentAlbum();
            if (album != null) {
                XmPlayerControler.this.handleAlbumCollect(album, follow, XmPlayerControler.collectResultType, requestId);
            } else {
                Radio radio = XmPlayerControler.this.getCurrentRadio();
                if (radio != null) {
                    XmPlayerControler.this.handleRadioCollect(radio, follow, XmPlayerControler.collectResultType, requestId);
                } else {
                    long liveId = XmPlayerControler.this.getLiveFlvPosition();
                    if (liveId > 0L) {
                        XmPlayerControler.this.handleLiveCollect(liveId, follow, XmPlayerControler.collectResultType, requestId);
                    } else {
                        XmPlayerControler.this.broadcastError(-1, "data error", requestId);
                    }
                }
            }
        }

        /**
         * Sends the command text to NluRequester as a free text query and forwards the
         * PostResponse to clients as JSON with type 108.
         */
        @Override
        public void setPosition(String command, final long requestId) throws RemoteException {
            NluRequester.getInstance().sendTextQuery(command, new ResultCallback<PostResponse>() {
                @Override
                public void onSuccess(PostResponse iotPostResponse) {
                    XmPlayerControler.broadcastEvent(XmPlayerControler.this.gson.toJson(iotPostResponse), 108, requestId);
                }

                @Override
                public void onError(ErrorResponse iotErrorResponse) {
                    XmPlayerControler.this.broadcastError(iotErrorResponse.getStatus(), iotErrorResponse.getMessage(), requestId);
                }
            });
        }

        /**
         * Fills the partner record from the arguments, and the record fields do not match the
         * parameter names. The log labels name the meaning of each argument; artist and cover are
         * replaced by *** whenever they are non-empty. Description is stored as the url, and
         * source is stored as the subtitle.
         */
        @Override
        public void setDisplayInfo(String title, String artist, String album, String cover, boolean isLive, int index, String description, String source, int count) throws RemoteException {
            Log.w("XmPlayerControler", "partnerId: " + title);
            Log.w("XmPlayerControler", "appToken: " + (TextUtils.isEmpty(artist) ? artist : "***"));
            Log.w("XmPlayerControler", "appUid: " + album);
            Log.w("XmPlayerControler", "appRefreshToken: " + (TextUtils.isEmpty(cover) ? cover : "***"));
            Log.w("XmPlayerControler", "joinActivity: " + isLive);
            Log.w("XmPlayerControler", "activityPeriod: " + index);
            Log.w("XmPlayerControler", "partnerParams: " + description);
            Log.w("XmPlayerControler", "partnerGateway: " + source);
            Log.w("XmPlayerControler", "visitorType: " + count);
            if (XmPlayerControler.partnerInfo == null) {
                XmPlayerControler.partnerInfo = new TrackInfo();
            }

            XmPlayerControler.partnerInfo.setTitle(title);
            XmPlayerControler.partnerInfo.setArtist(artist);
            XmPlayerControler.partnerInfo.setAlbum(album);
            XmPlayerControler.partnerInfo.setCover(cover);
            XmPlayerControler.partnerInfo.setLive(isLive);
            XmPlayerControler.partnerInfo.setIndex(index);
            XmPlayerControler.partnerInfo.setSubtitle(source);
            XmPlayerControler.partnerInfo.setUrl(description);
            XmPlayerControler.partnerInfo.setCount(count);
            // A CheckBindEvent is posted only while the AUTO_LOGIN_BY_PETEO preference is false
            // and title is non-empty, so a call with an empty title never posts one.
            if (!AppPrefs.getBooleanDefault("AUTO_LOGIN_BY_PETEO", false) && !TextUtils.isEmpty(title)) {
                EventBusHelper.post(new CheckBindEvent());
            }

        }

        /**
         * Stores its argument as the partner record's description; its log line masks any
         * non-empty value.
         */
        @Override
        public void play(String url) throws RemoteException {
            Log.w("XmPlayerControler", "setPartnerToken: " + (TextUtils.isEmpty(url) ? url : "***"));
            if (XmPlayerControler.partnerInfo == null) {
                XmPlayerControler.partnerInfo = new TrackInfo();
            }

            XmPlayerControler.partnerInfo.setDescription(url);
        }

        /**
         * Stores nickname as the category, header as the source and tel as the token; only the
         * nickname is masked in the log.
         */
        @Override
        public void setMetadata(String nickname, String header, String tel) throws RemoteException {
            Log.w("XmPlayerControler", "setPartnerToken: " + (TextUtils.isEmpty(nickname) ? nickname : "***"));
            Log.w("XmPlayerControler", "avatar: " + header);
            Log.w("XmPlayerControler", "phone: " + tel);
            if (XmPlayerControler.partnerInfo == null) {
                XmPlayerControler.partnerInfo = new TrackInfo();
            }

            XmPlayerControler.partnerInfo.setCategory(nickname);
            XmPlayerControler.partnerInfo.setSource(header);
            XmPlayerControler.partnerInfo.setToken(tel);
        }

        /**
         * Ends the partner login. The partner record and the session are cleared and the
         * auto-login preference is set to false, all at once on the binder thread. The login-info
         * reset and the finish broadcast are posted to the main thread.
         */
        @Override
        public void reset() throws RemoteException {
            XmPlayerControler.partnerInfo = null;
            Log.e("XmPlayerControler", "setPartnerLogout: send broadcast ");
            UserSessionManager.getInstance().clearSession();
            AppPrefs.putBoolean("AUTO_LOGIN_BY_PETEO", false);
            MainThread.post(() -> {
                clearLoginState();
            });
        }

        private void clearLoginState() {
            XmPlayerControler.this.loginService.setLoginInfo((LoginInfoModel)null);
            // Sends the com.ximalaya.ting.android.car.finish Intent as a global broadcast; the
            // service does not act on it itself.
            XmPlayerControler.this.sendBroadcast(new Intent("com.ximalaya.ting.android.car.finish"));
        }

        /**
         * Skips to the next item. A live_flv track first tries the next live room, and anything
         * else, or a live list with no next room, falls back to playNext. A failure is reported as
         * -1 when the network is down, and otherwise as -2.
         */
        @Override
        public void setDuration(long requestId) throws RemoteException {
            boolean isPlayed = false;
            Track track = XmPlayerControler.this.getCurrentTrack();
            if (track != null && "live_flv".equalsIgnoreCase(track.getKind())) {
                isPlayed = XmPlayerControler.this.playLiveFromPlayback(true);
            }

            if (!isPlayed) {
                isPlayed = XmPlayerManager.getInstance(XmPlayerControler.this).playNext();
            }

            if (isPlayed) {
                XmPlayerControler.broadcastEvent("play next success", 202, requestId);
            } else if (!NetworkUtils.isNetworkAvailable()) {
                Log.v("DebugCollect", "判断实车环境下，下首切换进到这里了");
                XmPlayerControler.this.broadcastError(-1, "network is invalid", requestId);
            } else {
                XmPlayerControler.this.broadcastError(-2, "no next one", requestId);
            }
        }

        /**
         * Mirror of setDuration in the other direction, using the previous live room and then
         * playPrevious. Success is reported with type 203.
         */
        @Override
        public void cancelTimer(long requestId) throws RemoteException {
            boolean isPlayed = false;
            Track track = XmPlayerControler.this.getCurrentTrack();
            if (track != null && "live_flv".equalsIgnoreCase(track.getKind())) {
                isPlayed = XmPlayerControler.this.playLiveFromPlayback(false);
            }

            if (!isPlayed) {
                isPlayed = XmPlayerManager.getInstance(XmPlayerControler.this).playPrevious();
            }

            if (isPlayed) {
                XmPlayerControler.broadcastEvent("play previous success", 203, requestId);
            } else if (!NetworkUtils.isNetworkAvailable()) {
                Log.v("XmPlayerControler", "判断实车环境下，上首切换进到这里了");
                XmPlayerControler.this.broadcastError(-1, "network is invalid", requestId);
            } else {
                XmPlayerControler.this.broadcastError(-2, "no previous one", requestId);
            }

        }

        /**
         * The mode name is applied on the main thread; PlayMode.valueOf throws there for a name
         * that is not an enum constant, or for null.
         */
        @Override
        public void removeTag(String mode) throws RemoteException {
            MainThread.post(() -> {
                applyPlayMode(mode);
            });
        }

        private void applyPlayMode(String mode) {
            XmPlayerManager.getInstance(XmPlayerControler.this).setPlayMode(PlayMode.valueOf(mode));
            // Sets the player manager first and then notifies PlayerModule, so listeners see the
            // mode that is already in effect.
            PlayerModule.getInstance().notifyPlayModeChanged(PlayMode.valueOf(mode));
        }

        /**
         * Runs a search chosen by position: 0 all types, 1 album, 2 track, 3 radio, 4 live room.
         * An empty key fails with -1, and any other position does nothing and sends no reply.
         */
        @Override
        public void notifyEvent(String key, int position, long requestId) throws RemoteException {
            if (TextUtils.isEmpty(key)) {
                XmPlayerControler.this.broadcastError(-1, "内容为null", requestId);
            } else {
                switch(position) {
                    case 0:
                        XmPlayerControler.this.searchAll(key, requestId);
                        break;
                    case 1:
                        XmPlayerControler.this.searchAlbum(key, requestId);
                        break;
                    case 2:
                        XmPlayerControler.this.searchTrack(key, requestId);
                        break;
                    case 3:
                        XmPlayerControler.this.searchRadio(key, requestId);
                        break;
                    case 4:
                        XmPlayerControler.this.searchLive(key, requestId);
                }

            }
        }

        /**
         * Treats its argument as a device id. An empty value is ignored, and an unchanged one is
         * not written again. A new id is saved to preferences before it is passed to
         * CommonRequest.
         */
        @Override
        public void setPageName(String deviceId) throws RemoteException {
            Log.e("XmPlayerControler", "setDeviceId: " + deviceId);
            if (!TextUtils.isEmpty(deviceId)) {
                String oldDeviceId = AppPrefs.getStringDefault("device_id", "");
                if (!deviceId.equals(oldDeviceId)) {
                    AppPrefs.putString("device_id", deviceId);
                    CommonRequest.getInstance().setDeviceId(XmPlayerControler.this, deviceId);
                }

            }
        }

        /**
         * Forwards to setFragmentMode with mode 0.
         */
        @Override
        public void setMode(int index) throws RemoteException {
            XmPlayerControler.setFragmentMode(index, 0);
        }

        /**
         * Accepts the call and ignores all of its arguments.
         */
        @Override
        public void setPlayParams(int index, long size, boolean showLyric, float volume, double progress, String version) throws RemoteException {
        }

        @Override
        public void seekToIndex(int index, long size) throws RemoteException {
        }

        /**
         * Does nothing; playback is not stopped by this call.
         */
        @Override
        public void stop() throws RemoteException {
        }
    }
}
