/*
 * Connects the player to an in-car voice semantic service and to a multi-display service. attach
 * stores the context and starts the semantic connection, whose callback registers a listener for
 * content type 8; it also connects the display interface and registers a playback tracker that
 * reports play state back to the semantic service. Voice results arrive as JSON, are parsed into
 * SemanticResult and dispatched in execute: an app close sends a finish broadcast, and radio
 * operations search and play, pause or skip. A gesture resolver sends a fixed request to the
 * display manager when a gesture is recognised. release unregisters the semantic listener and the
 * tracker.
 */
package com.ximalaya.ting.android.channel.changchengXiandouV3;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;

import aptiv.multidisplay.AptivMultiDisplayManager;
import aptiv.multidisplay.MultiDisplayDataType;
import aptiv.multidisplay.MultiDisplayInterface;
import aptiv.multidisplay.MultiDisplayPropertyValue;

import com.aptiv.input.MultiGestureMonitor;
import com.aptiv.sdssemanticmanager.ISdsSemanticClientListener;
import com.aptiv.sdssemanticmanager.ISdsSemanticConnectionCallback;
import com.aptiv.sdssemanticmanager.SdsSemanticDispatcher;
import com.google.gson.Gson;
import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.LazySingleton;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayStatusTracker;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.SearchApi;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.channel.changchengXiandouV3.model.SemanticResult;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.List;

public class ChangchengV3Module extends BaseModule {
    private static final LazySingleton<ChangchengV3Module> instanceProvider = new LazySingleton() {
        @Override
        protected Object create() {
            return newInstance();
        }

        protected ChangchengV3Module newInstance() {
            return new ChangchengV3Module();
        }
    };

    public static ChangchengV3Module getInstance() {
        return instanceProvider.get();
    }

    /**
     * sds移动端sdk对象
     */
    private SdsSemanticDispatcher sdsDispatcher;
    /**
     * Sent as the active flag with every media-status report. This class only reads it, so each
     * report carries whatever value it holds at that moment.
     */
    public static boolean activeStatus = false;
    /**
     * Holds the keyword of the latest PLAY search. A search reply is played only if its keyword
     * still matches this field, so an older reply that arrives after a newer request is dropped.
     */
    private String searchKeyword = "";

    private Context context;
    /**
     * Replaced by a new instance on each parseSemantic call.
     */
    private Gson gson;

    private PlayStatusTracker playbackListener;

    @Override
    public void attach(Context context) {
        // The context must be stored first, because initSds passes it to the dispatcher and the
        // voice handlers later use it for broadcasts and playback.
        this.context = context;
        // getMotionListener returns whichever resolver was assigned last. One handed out before
        // attach keeps working, since every resolver reads the shared gestureMonitor and
        // multiDisplayManager fields.
        motionListener = new MotionResolver();
        initSds();
        Log.e("ximalaya-xiandou","ChangchengV3Module/init: ");
        multiDisplayInterface = new MultiDisplayInterface(context, new MultiDisplayInterface
                .ConnectionCallback() {
            @Override
            public void onConncted() {
                Log.e("ximalaya-xiandou","ChangchengV3Module/onConncted: ");
                // The gesture resolver checks this field before notifying. It is null until this
                // callback runs and becomes null again on disconnect.
                multiDisplayManager = multiDisplayInterface.getManager();
            }

            @Override
            public void onDisconnect() {
                Log.e("ximalaya-xiandou","ChangchengV3Module/onDisconnect: ");
                multiDisplayManager = null;
            }

        });
        multiDisplayInterface.connect();
        // The change callback is registered only if the manager was already set by the time
        // connect returned.
        if (multiDisplayManager != null) {
            multiDisplayManager.registerCallback(new AptivMultiDisplayManager
                    .AptivMultiDisplayCallback() {
                @Override
                public void onChangeEvent(MultiDisplayPropertyValue value) {
                    Log.e("ximalaya-xiandou",
                            "ChangchengV3Module/onChangeEvent: ");
                    // Property 52 is cast to TFClusterSetting and 53 to TFClusterSettingStatus.
                    // Any other id is only logged.
                    if (value.getPropertyId() == 52) {
                        MultiDisplayDataType.TFClusterSetting tfClusterSetting = (MultiDisplayDataType.TFClusterSetting) value.getValue();
                        tfClusterSetting.getSequenceNO();
                        tfClusterSetting.getResult();
                    } else if (value.getPropertyId() == 53) {
                        MultiDisplayDataType.TFClusterSettingStatus tfClusterSettingStatus = (MultiDisplayDataType.TFClusterSettingStatus) value.getValue();
                        tfClusterSettingStatus.getFunctionID();
                        tfClusterSettingStatus.getResult();
                    }
                }

                @Override
                public void onErrorEvent(int errorCode) {

                }
            });
        }
        // Reports playing as 1 on start and as 0 on stop and on error. Each report also carries
        // the current activeStatus.
        playbackListener = new PlayStatusTracker() {
            @Override
            public void onPlayStart() {
                super.onPlayStart();
                reportMediaStatus2(activeStatus, true);
            }

            @Override
            public void onPlayStop() {
                super.onPlayStop();
                reportMediaStatus2(activeStatus, false);
            }

            @Override
            public boolean onError(XmPlayerException exception) {
                reportMediaStatus2(activeStatus, false);
                return super.onError(exception);
            }
        };
        // register starts delivery of player events to the tracker; release undoes it with
        // unregister.
        playbackListener.register();
    }

    public interface MotionListener {
        void onMotion(MotionEvent event);
    }

    /**
     * Initialised at construction so that getMotionListener returns a working resolver even before
     * attach.
     */
    private MotionListener motionListener = new MotionResolver();

    MultiDisplayInterface multiDisplayInterface;
    AptivMultiDisplayManager multiDisplayManager;
    /**
     * There is one monitor per module, and every resolver feeds its touch events into this shared
     * instance.
     */
    MultiGestureMonitor gestureMonitor = new MultiGestureMonitor();

    public MotionListener getMotionListener() {
        return motionListener;
    }

    @Override
    public void release() {
        // Removes the semantic listener for type 8, then unregisters the tracker if attach created
        // one.
        removeRegister2();
        if (playbackListener != null) {
            playbackListener.unregister();
        }
    }

    /**
     * Requires context to be set, so it is called from attach after the context is stored. The
     * dispatcher later calls connectionCallback, and only then is the semantic listener
     * registered.
     */
    public void initSds() {
        Log.i("ximalaya-xiandou", "ChangchengV3Module,initSds: init");
        sdsDispatcher = SdsSemanticDispatcher.getInstance();
        // 注册sds服务连接/断开回调
        sdsDispatcher.initService(context, connectionCallback);
    }

    /**
     * Registering on connect and unregistering on disconnect ties the listener to the lifetime of
     * the service connection. Both calls use sdkType.
     */
    private ISdsSemanticConnectionCallback connectionCallback = new ISdsSemanticConnectionCallback() {
        @Override
        public void onServiceConnected() {
            Log.i("ximalaya-xiandou", "sdk status onServiceConnected");
            // 注册车机数据监听器
            sdsDispatcher.registerListener(semanticListener, sdkType);
        }

        @Override
        public void onServiceDisconnected() {
            Log.i("ximalaya-xiandou", "sds status onServiceDisconnected");
            sdsDispatcher.unregisterListener(sdkType);
        }
    };


    // sds Listener
    private ISdsSemanticClientListener semanticListener = new ISdsSemanticClientListener() {
        @Override
        public void onSemanticReceived(String jsonData) {
            // Each JSON string is handled synchronously by execute on whatever thread the
            // dispatcher calls back on.
            Log.i("ximalaya-xiandou", "onSemanticReceived: " + jsonData);
            execute(jsonData);
        }
    };

    // sds 监听的内容类型
    private static final int sdkType = 8;

    /**
     * Handles one semantic JSON message. For example, an app-type CLOSE whose app name equals the
     * fixed name sends the finish broadcast, while any other name returns with no effect. The
     * app-type and radio-type checks are separate ifs, so a message of both types runs both blocks
     * unless the CLOSE branch returns early.
     */
    public void execute(String input) {
        Log.i("ximalaya-xiandou", "ChangchengV3Module/execute: " + input);
        //解析SDS返回的内容
        SemanticResult result = parseSemantic(input);
        if (result == null) {
            Log.i("ximalaya-xiandou", "semantic result is null");
            return;
        }
        //SDS中控制语义结果
        SemanticResult.SemanticOperation op = result.getSemanticOperation();
        // A message without an operation is ignored. An empty JSON yields a null result, which is
        // ignored above.
        if (op == null || op.getOperation() == null) {
            Log.i("ximalaya-xiandou", "operation is null");
            return;
        }
        //打开或关闭应用类型操作
        if (op.isAppType()) {
            Log.i("ximalaya-xiandou", "ChangchengV3Module,execute: open or close app type");
            String operation = op.getOperation();
            // The null check above keeps this string switch from throwing NullPointerException.
            // Any operation not listed here matches no case and does nothing.
            switch (operation) {
                case "OPEN":
                    Log.i("ximalaya-xiandou", "ChangchengV3Module,execute: open app");
                    //DO NOTHING
                    break;
                case "CLOSE":
                    String appName = op.getAppName();
                    // The name is compared exactly with a fixed string. A null app name does not
                    // match and returns.
                    if (!"\u559c\u9a6c\u62c9\u96c5".equals(appName)) {
                        Log.i("ximalaya-xiandou", "ChangchengV3Module,execute: not close ximalaya");
                        return;
                    }
                    Log.i("ximalaya-xiandou", "ChangchengV3Module,execute: close app");
                    Intent intent = new Intent();
                    // Only the action is set, so the broadcast is implicit and reaches every
                    // receiver registered for this action.
                    intent.setAction("com.ximalaya.ting.android.car.finish");
                    context.sendBroadcast(intent);
                    break;
            }
        }
        //网络电台类型操作
        if (op.isInternetRadioType()) {
            Log.i("ximalaya-xiandou", "ChangchengV3Module,execute: internetRadio type");
            String operation = op.getOperation();
            switch (operation) {
                case "PLAY":
                    // Null parts become empty strings before they are joined. For example, name
                    // "jazz" with a null type gives the keyword "jazz", and two nulls give "",
                    // which ends the call below.
                    String targetName = op.getTargetName() == null ? "" : op.getTargetName();
                    String targetType = op.getTargetType() == null ? "" : op.getTargetType();
                    String keyword = targetName + targetType;
                    // The field is set before the search starts. If PLAY A is followed by PLAY B,
                    // A's late reply sees B in this field and is dropped; two PLAYs with the same
                    // keyword both play.
                    searchKeyword = keyword;
                    if (keyword.length() == 0) {
                        Log.i("ximalaya-xiandou", "ChangchengV3Module,execute: internetradio search length == 0, no search just return");
                        return;
                    }
                    SearchApi.searchTracks(keyword, 0, new ResultCallback<IOTPage<IOTTrackFull>>() {
                        @Override
                        public void onSuccess(IOTPage<IOTTrackFull> tracks) {
                            if (!keyword.equals(searchKeyword)) {
                                Log.i("ximalaya-xiandou", "ChangchengV3Module,onSuccess: now tempSearch = " + searchKeyword + ",but search = " + keyword + ", so abort this search");
                                return;
                            }
                            if (tracks == null) {
                                Log.i("ximalaya-xiandou", "ChangchengV3Module,onSuccess: search but result is null, so abort this search");
                                return;
                            }
                            List<IOTTrackFull> data = tracks.getItems();
                            if (EmptyUtil.isEmpty2(data)) {
                                Log.i("ximalaya-xiandou", "ChangchengV3Module,onSuccess: search but result is empty, so abort this search");
                                return;
                            }
                            Log.i("ximalaya-xiandou", "ChangchengV3Module,onSuccess: search and now play");
                            // Only reached when the keyword is still current and the page holds at
                            // least one track.
                            PlaybackHelper.playIotTracks(context, data, 0);
                        }

                        @Override
                        public void onError(ErrorResponse error) {
                            // A failed search is only logged, and searchKeyword keeps the failed
                            // keyword until the next PLAY.
                            Log.i("ximalaya-xiandou", "ChangchengV3Module,onError: internetradio error " + error);
                        }
                    });
                    break;
                case "PAUSE":
                    Log.i("ximalaya-xiandou", "ChangchengV3Module,execute: do pause");
                    // PAUSE goes through PlaybackHelper.stopPlayer rather than through the player
                    // manager.
                    PlaybackHelper.stopPlayer();
                    break;
                // PAST and NEXT call the player's playPrevious() and playNext(). The log text is kept as
                // written.
                case "PAST":
                    Log.i("ximalaya-xiandou", "ChangchengV3Module,execute: do play");
                    XmPlayerManager.getInstance(context).playPrevious();
                    break;
                case "NEXT":
                    Log.i("ximalaya-xiandou", "ChangchengV3Module,execute: do next");
                    XmPlayerManager.getInstance(context).playNext();
                    break;
            }
        }
    }

    // 将 input 转化成 SemanticResult 对象，方便后续操作
    public SemanticResult parseSemantic(String input) {
        // A new Gson is created and stored on each call. Malformed JSON makes fromJson throw
        // JsonSyntaxException, which propagates to the caller of execute.
        gson = new Gson();
        return gson.fromJson(input, SemanticResult.class);
    }

    public void removeRegister2() {
        Log.i("ximalaya-xiandou", "removeRegister()");
        if (sdsDispatcher != null) {
            // Uses the literal 8, the same value as sdkType. The null check covers release being
            // called before initSds.
            sdsDispatcher.unregisterListener(8);
        }
    }

    public void reportMediaStatus2(boolean activeStatus, boolean playbackStatus) {
        Log.i("ximalaya-xiandou", "reportMediaStatus()");
        if (sdsDispatcher != null) {
            Log.i("ximalaya-xiandou", "activeStatus : " + activeStatus + " playbackStatus : " + playbackStatus);
            // The booleans are sent as 1 or 0, with 8 as the content type. For example,
            // activeStatus false while playing gives reportMediaStatus(8, 0, 1). Before initSds
            // has set the dispatcher, the report is skipped.
            sdsDispatcher.reportMediaStatus(8, activeStatus ? 1 : 0, playbackStatus ? 1 : 0);
        }
    }

    /**
     * Passes each touch event to the shared gesture monitor. When the monitor reports a recognised
     * gesture and the display manager is connected, it notifies property 51 with a
     * TFClusterSettingRequest of 1, 2 and 3.
     */
    private class MotionResolver implements MotionListener {
        @Override
        public void onMotion(MotionEvent input) {
            // The monitor sees every event, even while the display manager is absent, so it can
            // follow a gesture from start to end.
            boolean reqeust = gestureMonitor.onTouchEvent(input);
            Log.e("ximalaya-xiandou",
                    "MotionResolverOp/onMotion: " + (multiDisplayManager == null) + ", 3p" + reqeust);
            if (multiDisplayManager != null && reqeust) {
                Log.e("ximalaya-xiandou",
                        "MotionResolverOp/onMotion: \u4e09\u6307\u6ed1\u5c4f\u64cd\u4f5c-\u300b\u901a\u77e5\u663e\u793a\u5c4f");
                multiDisplayManager.notifyValue(51,
                        new MultiDisplayDataType.TFClusterSettingRequest(1, 2, 3));
            }
        }
    }
}
