/*
 * Collects tracking events, matches each one against a downloaded tracking config, turns the match
 * into an UploadEvent JSON record and delivers it either to the host callback or to a local
 * EventStore, from which rows are posted to the collector in batches or one at a time. A dedicated
 * HandlerThread runs EventHandler, so config updates, event matching and storing all happen in
 * message order on one thread, while HTTP posts run on a one-thread executor and page-data polling
 * runs on a Timer. init must run before anything else; until a config has loaded, incoming events
 * wait in a capped list and are replayed once it arrives. Each collector reply can switch tracking
 * on or off, change the upload threshold and start a config download, and failed config requests
 * are retried through UploadRetryScheduler with growing delays.
 */
package com.ximalaya.ting.android.xmtrace;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ximalaya.ting.android.timesync.ServerTimeSync;
import com.ximalaya.ting.android.xmtrace.model.ConfigDataModel;
import com.ximalaya.ting.android.xmtrace.model.ConfigInfo;
import com.ximalaya.ting.android.xmtrace.model.ConfigModel;
import com.ximalaya.ting.android.xmtrace.model.Event;
import com.ximalaya.ting.android.xmtrace.model.Global;
import com.ximalaya.ting.android.xmtrace.model.SampleTraceData;
import com.ximalaya.ting.android.xmtrace.model.UploadEvent;
import com.ximalaya.ting.android.xmtrace.page.PageTracker;
import com.ximalaya.ting.android.xmtrace.storage.EventBatch;
import com.ximalaya.ting.android.xmtrace.storage.EventStore;
import com.ximalaya.ting.android.xmtrace.util.ActivityTracker;
import com.ximalaya.ting.android.xmtrace.util.DeviceInfo;
import com.ximalaya.ting.android.xmtrace.util.HttpUtil;
import com.ximalaya.ting.android.xmtrace.util.TraceLog;
import com.ximalaya.ting.android.xmtrace.util.ViewTraceUtils;
import com.ximalaya.ting.android.xmtrace.util.XorCipher;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicIntegerArray;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance; its fields are touched from the main thread,
 * the event handler thread, the upload executor thread and Timer threads, so a change to any field
 * has to account for all of these callers.
 */
@SuppressWarnings("all")
public class XmTraceApi {

    /**
     * Captured once when the class loads and passed unchanged into every UploadEvent constructor,
     * so all events of one process share the same base time.
     */
    private static long baseTime;
    private Handler handler;
    private TraceConfig traceConfig;
    private boolean hasUploadListener;
    private UploadListener uploadListener;
    /**
     * When true, sendUploadEvent additionally posts each event's JSON to the debug track URL
     * through EventUploadTask.
     */
    private boolean localTraceEnabled;
    private Context context;
    private boolean forceUpload = false;
    /**
     * Combined with traceConfig.isForceEnabled in isUploadReady; handleUploadResponse rewrites it
     * after every collector reply.
     */
    private boolean enabled = true;
    private ConfigDataModel configData;
    /**
     * Set to false before the local config load starts and to true once the handler has processed
     * message 1, even when that load returned nothing; handleEvent parks events while it is false.
     */
    private boolean configReady = false;
    /**
     * Slot 0 counts finished local config loads and slot 1 becomes 2 once a native version entry
     * has arrived; loadConfigAsync and shouldDownloadConfig read both, so whichever of the two
     * finishes second decides whether a config download is needed.
     */
    private AtomicIntegerArray loadState = new AtomicIntegerArray(2);
    private EventHandler eventHandler;
    private boolean started = false;
    private ThreadPoolExecutor uploadExecutor;
    /**
     * Time of the last batch post that did not throw; message 8 uploads again only when at least
     * two minutes have passed since this value.
     */
    private long lastSendTime;
    private final Object uploadLock = new Object();
    private AtomicBoolean initDone = new AtomicBoolean(false);
    /**
     * Events that arrived before a config was available; created lazily, capped at 150 entries and
     * drained by setConfigData.
     */
    private CopyOnWriteArrayList<Event> pendingEvents;
    private String deviceId;
    /**
     * Lets the first onForeground report startType 6 and every later one startType 7.
     */
    private boolean firstLaunch = true;
    private ConfigCallback configCallback;
    private EventCallback eventCallback;
    private boolean dataEnabled = true;
    private boolean forced = false;
    /**
     * Page exposure events whose data provider has not yet returned data, keyed by the page object
     * string; filled by cachePendingPage and drained by flushPendingPages or takePendingEvent.
     */
    private ConcurrentMap<String, Event> pendingPageEvents = new ConcurrentHashMap<>();
    /**
     * Non-null while a flush timer is running, so schedulePageFlush starts at most one at a time.
     */
    private Timer pageTimer = null;
    /**
     * Counts events flagged for immediate upload on a new install; the first 10 stored events get
     * the flag and later ones wait for a batch.
     */
    private int uploadAtOnceCount = 0;
    private Gson gson = new Gson();
    private boolean dbCleared = false;
    private double latitude;
    private double longitude;
    /**
     * Id up to which the last successful batch deleted stored rows; it stays -1 until the first
     * such delete, and sendUploadEvent uses it to count rows added since then.
     */
    private long lastSaveResult = -1;
    /**
     * Set to "background" or "lockScreen" when the app leaves the foreground and reset to null
     * when it returns.
     */
    private String appState = null;
    /**
     * Start of the current foreground period; reset to 0 on background, so a second background
     * callback without a foreground in between computes a duration far above one day and reports
     * nothing.
     */
    private long foregroundTime = 0;

    static {
        // initJoinPoint runs before baseTime is read, and both happen once per process when the
        // class is first used.
        initJoinPoint();
        baseTime = ServerTimeSync.getCurrentTime();
    }

    private static JoinPoint.StaticPart joinPoint;

    /**
     * Builds an AspectJ static join point describing a call to
     * TraceSettingDialog.show(FragmentManager, String) and keeps it in joinPoint.
     */
    private static void initJoinPoint() {
        Factory factory = new Factory("XMTraceApi.java", XmTraceApi.class);
        joinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "show", "com.ximalaya.ting.android.xmtrace.view.TraceSettingDialog",
                        "androidx.fragment.app.FragmentManager:java.lang.String", "manager:tag", "", "void"),
                2224);
    }

    /**
     * Private, so the only instance is the one SingletonHolder creates; it starts the
     * "xm_trace_event_thread" looper at maximum priority and binds EventHandler to it, which gives
     * all message processing a single ordered thread.
     */
    private XmTraceApi() {
        HandlerThread traceThread = new HandlerThread("xm_trace_event_thread");
        traceThread.setPriority(Thread.MAX_PRIORITY);
        traceThread.start();
        eventHandler = new EventHandler(traceThread.getLooper());
    }

    /**
     * 初始化方法
     *
     * @param context     上下文
     * @param traceConfig 全局配置类
     */
    public void init(Context context, TraceConfig traceConfig) {
        // Context and config are stored before any early return, so getContext and getTraceConfig
        // work even when tracking ends up disabled.
        this.context = context;
        this.traceConfig = traceConfig;
        // deviceId is filled from traceConfig.getAppName(); its hashCode is later passed to
        // SampleTraceData in handleUploadResponse.
        this.deviceId = traceConfig.getAppName();
        this.firstLaunch = true;
        // When the callback reports uploads as disabled, init ends here with enabled false: no
        // lifecycle listener, connectivity receiver or config load is started.
        boolean autoTraceOn = isSwitchOn();
        this.enabled = autoTraceOn;
        if (!autoTraceOn) {
            initDone.set(true);
            this.enabled = false;
            return;
        }
        // The callback's isDebug result becomes the force-enabled flag, so when it returns false
        // initialization also stops before doInit and tracking stays off.
        boolean sampled = traceConfig.getCallback().isDebug();
        traceConfig.setForceEnabled(sampled);
        if (!traceConfig.isForceEnabled()) {
            this.enabled = false;
            initDone.set(true);
            return;
        }
        doInit(context);
    }

    /**
     * Holder-class idiom: class initialization creates the instance on the first call, exactly
     * once, without explicit locking.
     */
    public static XmTraceApi getInstance() {
        return SingletonHolder.instance;
    }

    public boolean isForced() {
        return forced;
    }

    public boolean isDataEnabled() {
        return dataEnabled;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isInitDone() {
        return initDone.get();
    }

    /**
     * Runs the startup steps in order: upload threshold, lifecycle listener, asynchronous local
     * config load, remote version request, screen values, server time sync and connectivity
     * receiver. It is also reached through setEnabled(true) after a collector reply turns tracking
     * back on.
     */
    protected void doInit(Context context) {
        TraceLog.debug("XMTraceApi", "init start");
        adjustUploadInterval(traceConfig);
        initLifecycle();
        loadConfigAsync();
        requestConfig(new ConfigInfo.OsInfo(ConfigInfo.TYPE_NATIVE, traceConfig.getDeviceId(), null));
        PluginAgent.initScreenValue(context);
        this.enabled = true;
        ServerTimeSync.sync();
        registerConnectivityReceiver();
        // In non-realtime mode events go to the host callback instead of the store, so rows left
        // from realtime mode are flushed once through message 51 and a preference records that; in
        // realtime mode the preference is reset so the next switch to non-realtime flushes again.
        if (!traceConfig.isRealtime()) {
            dbCleared = TraceConfig.loadBooleanPref(context, "clear_db_cache", false);
            if (!dbCleared) {
                getEventHandler().sendMessage(getEventHandler().obtainMessage(51));
            }
        } else {
            TraceConfig.saveBooleanPref(context, "clear_db_cache", false);
        }
        // initDone is set only after every step above has been started.
        initDone.set(true);
        TraceLog.debug("XMTraceApi", "init finish");
    }

    /**
     * Persists the switch through TraceConfig before acting; turning it on repeats the whole
     * doInit sequence, turning it off only changes the flags.
     */
    private void setEnabled(boolean enable) {
        enabled = enable;
        TraceConfig.setAutoTraceSwitch(context, enable);
        if (enable) {
            doInit(context);
        }
    }

    /**
     * && binds tighter than ||, so forceUpload alone makes this true; otherwise enabled, a
     * non-null config and the force-enabled flag are all required.
     */
    boolean isUploadReady() {
        return enabled && traceConfig != null && traceConfig.isForceEnabled() || forceUpload;
    }

    public void logEvent(String traceCode, String traceName, Map<String, Object> traceData) {
        if (traceConfig != null) {
            traceConfig.getCallback().logEvent(traceCode, traceName, traceData);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Reads the host's upload switch; init assigns traceConfig first because this dereferences it.
     */
    private boolean isSwitchOn() {
        return traceConfig.getCallback().isUploadEnabled();
    }

    /**
     * Takes the callback's getSessionTimeout value as the upload threshold when it is at least 30;
     * for example 45 sets the threshold to 45, while 20 leaves the configured one unchanged.
     */
    private void adjustUploadInterval(TraceConfig traceConfig) {
        if (traceConfig == null) {
            return;
        }
        int pushSize = traceConfig.getCallback().getSessionTimeout();
        if (pushSize >= 30) {
            traceConfig.setUploadInterval(pushSize);
        }
    }

    /**
     * Stores the new config and replays every parked event to the handler as message 4. When
     * called from message 1, those replays run only after the current message returns, by which
     * time configReady is true. If upload readiness is lost part-way through, the method returns
     * and the list is kept; it is cleared only after every event has been forwarded.
     */
    public void setConfigData(ConfigDataModel configData) {
        synchronized (this) {
            this.configData = configData;
            if (pendingEvents != null && pendingEvents.size() > 0) {
                Iterator<Event> iterator = pendingEvents.iterator();
                while (iterator.hasNext()) {
                    Event event = iterator.next();
                    if (isUploadReady()) {
                        if (getEventHandler() != null) {
                            eventHandler.sendMessage(eventHandler.obtainMessage(4, event));
                            continue;
                        }
                    }
                    return;
                }
                pendingEvents.clear();
            }
        }
    }

    /**
     * Returns true in two cases: the given VersionInfo differs from the effective one, in which
     * case it is also recorded as the remote version, or it matches but exactly one local load has
     * finished without producing config data. A null info or an empty version value always returns
     * false.
     */
    private synchronized boolean shouldDownloadConfig(ConfigInfo.VersionInfo versionInfo) {
        boolean shouldShouldDownloadConfig = false;
        if (versionInfo == null || TextUtils.isEmpty(versionInfo.versionValue)) {
            return false;
        } else if (!versionInfo.equals(traceConfig.getEffectiveVersionInfo())) {
            traceConfig.setRemoteVersionInfo(versionInfo);
            shouldShouldDownloadConfig = true;
        } else if (loadState.get(0) == 1 && configData == null) {
            shouldShouldDownloadConfig = true;
        }
        return shouldShouldDownloadConfig;
    }

    /**
     * Once 150 events are parked, further events are dropped without notice until the list is
     * cleared.
     */
    private synchronized void addPendingEvent(Event event) {
        if (pendingEvents == null) {
            pendingEvents = new CopyOnWriteArrayList<>();
        }
        if (pendingEvents.size() >= 150) {
            return;
        }
        pendingEvents.add(event);
    }

    /**
     * Called when a collector reply leaves uploads disabled, so events parked for a config are
     * discarded instead of replayed later.
     */
    private void clearPendingEvents() {
        if (pendingEvents != null) {
            pendingEvents.clear();
        }
    }

    public EventHandler getEventHandler() {
        return eventHandler;
    }

    Handler getHandler() {
        return handler;
    }

    /**
     * Without network it only bumps the retry counter, so ConnectivityReceiver re-requests the
     * version list once connectivity returns. Otherwise the download runs through
     * ActivityTracker.execute, and an empty config URL ends it silently. The passed VersionInfo is
     * modified in place by setBundle before it is wrapped in the load request.
     */
    private void downloadConfig(ConfigInfo.VersionInfo versionInfo) {
        TraceLog.debug("XmTraceApi", "下载配置文件开始 ----------");
        if (!ViewTraceUtils.isNetworkAvailable(context)) {
            UploadRetryScheduler.getInstance().incrementRetryCount();
            return;
        }
        ActivityTracker.execute(new Runnable() {
            @Override
            public void run() {
                String url = traceConfig.getConfigUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                versionInfo.setBundle("mainApp");
                ConfigLoader.LoadRequest loadRequest = new ConfigLoader.LoadRequest(versionInfo, url, traceConfig.getConfigFileName(), false);
                ConfigLoader.download(loadRequest);
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private void requestConfig(ConfigInfo.OsInfo... osInfos) {
        if (osInfos == null || osInfos.length <= 0) {
            UploadRetryScheduler.getInstance().incrementRetryCount();
            return;
        }
        ConfigLoader.fetch(traceConfig.getDeviceId(), traceConfig.getAppName(), traceConfig.getTrackCdnUrl(),
                Arrays.asList(osInfos));
    }

    public String getDeviceId() {
        return deviceId;
    }

    public TraceConfig getTraceConfig() {
        return traceConfig;
    }

    @SuppressLint("StaticFieldLeak")
    private void loadConfigAsync() {
        configReady = false;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ConfigDataModel configDataModel = ConfigLoader.loadLocal(traceConfig, context);
                loadState.addAndGet(0, 1);
                if (getEventHandler() == null) {
                    return null;
                }
                if (loadState.get(1) == 2 && configDataModel == null) {
                    downloadConfig(traceConfig.getEffectiveVersionInfo());
                }
                getEventHandler().sendMessage(getEventHandler().obtainMessage(1, configDataModel));
                return null;
            }
        }.execute();
    }

    /**
     * Reports parameter errors to the host callback under code "trace" and name "paramErr"; before
     * init it does nothing.
     */
    public void logParamError(Map<String, Object> paramErrData) {
        if (traceConfig != null) {
            traceConfig.getCallback().logEvent("trace", "paramErr", paramErrData);
        }
    }

    /**
     * Listens for connectivity changes so that config requests counted as failed can be repeated
     * when the network returns.
     */
    private void registerConnectivityReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        ConnectivityReceiver receiver = new ConnectivityReceiver();
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Runs on the handler thread for message 4. Until both a config and the ready flag exist, the
     * event is parked in pendingEvents; otherwise it is matched and uploaded, and an exception
     * from matching is printed and the event dropped.
     */
    private void handleEvent(Event event) {
        if (configData == null || configReady == false) {
            addPendingEvent(event);
            TraceLog.warn("XmTraceApi", "配置文件还未就绪-----viewId：" + event.getViewId());
            if (event.getEventType() == 1) {
                ConfigModel.ExposureEvent exposureEvent = event.exposureEvent;
            }
            Map<String, String> tag = event.logTag;
            return;
        }
        try {
            buildUploadEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches an event against configData by its type and builds at most one UploadEvent; it holds
     * the instance lock, the same one used by setConfigData, shouldDownloadConfig, addPendingEvent
     * and sendUploadEvent. Types 0 to 4 and 7 go through lookups on the Event, type 6 is uploaded
     * directly, and any other type produces nothing.
     */
    private synchronized void buildUploadEvent(Event event) throws Exception {
        UploadEvent uploadEvent = null;
        // The current config cid is stamped first so every path below carries it.
        event.setCid(traceConfig.getConfigCid());
        switch (event.getEventType()) {
            // Type 0 is a view click.
            case 0: {
                event.findViewTraceConfigAndPackData(configData);
                // A logTag with no matching rule produces a "find_null" diagnostic through the
                // host callback, including the effective config version, before the fallback
                // upload below.
                if (event.logTag != null && event.trackEvent == null) {
                    Map<String, Object> traceData = new HashMap<>();
                    for (Map.Entry<String, String> entry : event.logTag.entrySet()) {
                        traceData.put(entry.getKey(), entry.getValue());
                    }
                    traceData.put("step", "find_null " + traceConfig.getEffectiveVersionInfo());
                    traceData.put("viewId", event.getViewId());
                    traceData.put("time", "" + ServerTimeSync.getCurrentTime());
                    traceConfig.getCallback().logEvent("clickEvent", "click", traceData);
                }
                // With no matching rule the click is still reported to the callback with a null
                // event and uploaded as a plain page event keyed by its view id.
                if (event.trackEvent == null) {
                    traceConfig.getCallback().logUploadEvent(event.getViewId(), event.getPageId(), event.getPageTitle(), null);
                    uploadPageEvent(event);
                    return;
                } else {
                    // The click's trigger page replaces any currPage in the properties; an empty
                    // trigger page leaves the key removed.
                    uploadEvent = new UploadEvent(event.trackEvent.name, event.getClientTime(), event.trackEvent.dataId, event.trackEvent.metaId, event.getProperties(),
                            false, baseTime, event.greses, event.getSeq(), event.getCid());
                    uploadEvent.removeProps("currPage");
                    String pageCurr = event.getTriggerPage();
                    if (!TextUtils.isEmpty(pageCurr)) {
                        uploadEvent.addProps("currPage", pageCurr);
                    }
                    if (event.logTag != null) {
                        Map<String, Object> traceData = new HashMap<>();
                        for (Map.Entry<String, String> entry : event.logTag.entrySet()) {
                            traceData.put(entry.getKey(), entry.getValue());
                        }
                        traceData.put("step", "realEvent");
                        traceData.put("viewId", event.getViewId());
                        traceData.put("time", "" + ServerTimeSync.getCurrentTime());
                        traceConfig.getCallback().logEvent("clickEvent", "click", traceData);
                    }
                    traceConfig.getCallback().logUploadEvent(event.getViewId(), event.getPageId(), event.getPageTitle(), uploadEvent);
                }
            }
            break;
            // Type 1 is a page exposure. A showPage exposure whose provider has no data yet is
            // parked in pendingPageEvents and polled by the flush timer; an exposure without
            // showPage instead completes any parked exposure for the same page object and uploads
            // it with whatever data the provider returns now.
            case 1: {
                if (event.exposureEvent.isShowPage()) {
                    AutoTraceHelper.IDataProvider dataProvider = event.getDataProvider();
                    if (dataProvider != null && event.getPageAppendData() == null) {
                        if (event.exposureEvent.isShowPage()) {
                            Object object = dataProvider.getData();
                            if (object != null) {
                                event.setPageAppendData(object);
                            } else {
                                cachePendingPage(event);
                                schedulePageFlush();
                            }
                        }
                    }
                } else {
                    Event takePendingEvent = takePendingEvent(event.getPageObjStringValue());
                    if (takePendingEvent != null) {
                        AutoTraceHelper.IDataProvider dataProvider = takePendingEvent.getDataProvider();
                        if (dataProvider != null && takePendingEvent.getPageAppendData() == null) {
                            Object object = dataProvider.getData();
                            if (object != null) {
                                takePendingEvent.setPageAppendData(object);
                            }
                        }
                        uploadPageExposure(takePendingEvent);
                    }
                }
                // Without a page rule the event is uploaded as a generic page event; invalid
                // events, exposures still waiting and unnamed exposures stop here with nothing
                // sent.
                if (!event.findPageEventConfigAndParseValue(configData)) {
                    event.parsePageTraceData();
                    uploadPageEvent(event);
                    return;
                } else if (event.isInvalid()) {
                    return;
                } else if (event.exposureEvent == null || event.exposureEvent.isNeedWaiting()) {
                    return;
                } else if (event.exposureEvent.name == null) {
                    return;
                } else {
                    // An exposure with no attributes needs no provider data, so any parked copy of
                    // this page is removed and the flush timer will not upload it again.
                    if (event.exposureEvent.attrs == null || event.exposureEvent.attrs.size() <= 0) {
                        if (event.getDataProvider() != null) {
                            takePendingEvent(event.getPageObjStringValue());
                        }
                    }
                    uploadEvent = new UploadEvent(event.exposureEvent.name, event.getClientTime(), event.exposureEvent.dataId, event.exposureEvent.metaId, event.getProperties(),
                            false, baseTime, event.greses, event.getSeq(), event.getCid());
                    // For showPage exposures currPage and prevPage come from PageTracker, and each
                    // key is dropped when the tracker returns an empty value.
                    if (event.exposureEvent.isShowPage()) {
                        uploadEvent.removeProps("currPage");
                        String pageCurr = PageTracker.getCurrentPage();
                        if (!TextUtils.isEmpty(pageCurr)) {
                            uploadEvent.addProps("currPage", pageCurr);
                        }
                        uploadEvent.removeProps("prevPage");
                        String prevPage = PageTracker.getPreviousPage();
                        if (!TextUtils.isEmpty(prevPage)) {
                            uploadEvent.addProps("prevPage", prevPage);
                        }
                    }
                }
            }
            break;
            // Types 2, 3 and 4 each run their own lookup on the Event and upload only when it set
            // trackEvent or dialogExposure.
            case 2:
                event.findAndParseScrollEvent(this.configData);
                if (event.trackEvent != null) {
                    uploadEvent = new UploadEvent(event.trackEvent.name, event.getClientTime(), event.trackEvent.dataId, event.trackEvent.metaId,
                            event.getProperties(), false, baseTime, event.greses, event.getSeq(), event.getCid());
                }
                break;
            case 3:
                event.findAndParseDialogTraceEvent(this.configData);
                if (event.trackEvent != null) {
                    uploadEvent = new UploadEvent(event.trackEvent.name, event.getClientTime(), event.trackEvent.dataId, event.trackEvent.metaId,
                            event.getProperties(), false, baseTime, event.greses, event.getSeq(), event.getCid());
                }
                break;
            case 4:
                event.findAndParseDialogViewEvent(this.configData);
                if (event.dialogExposure != null) {
                    uploadEvent = new UploadEvent(event.dialogExposure.name, event.getClientTime(), event.dialogExposure.dataId, event.dialogExposure.metaId,
                            event.getProperties(), false, baseTime, event.greses, event.getSeq(), event.getCid());
                }
                break;
            // Type 6 skips config matching entirely.
            case 6: {
                uploadPageEvent(event);
                return;
            }
            // Type 7 takes its service, data and meta ids from the Event itself once
            // findAndParseScrollDepthsEvent reports success.
            case 7:
                boolean findAndParseScrollDepthsEvent = event.findAndParseScrollDepthsEvent();
                if (findAndParseScrollDepthsEvent) {
                    uploadEvent = new UploadEvent(event.getServiceId(), event.getClientTime(), event.dataId, event.metaId,
                            event.getProperties(), false, baseTime, event.greses, event.getSeq(), event.getCid());
                }
                break;
        }
        // Every event built above also carries heatMapIndex before it is stored or sent.
        if (uploadEvent != null) {
            uploadEvent.addProps("heatMapIndex", event.heatMapIndex);
            sendUploadEvent(uploadEvent);
        }
    }

    /**
     * Builds an event with data id and meta id 0 from the Event's own service id and properties.
     * The key is the view id, or the page id when that is empty. currPage is always removed and
     * put back from PageTracker only for "click" and "dialogClick".
     */
    private void uploadPageEvent(Event event) {
        UploadEvent uploadEvent = new UploadEvent(event.getServiceId(), event.getClientTime(), 0, 0, event.getProperties(),
                false, baseTime, event.greses, event.getSeq(), event.getCid());
        uploadEvent.key = !TextUtils.isEmpty(event.getViewId()) ? event.getViewId() : event.getPageId();
        uploadEvent.removeProps("currPage");
        if (TextUtils.equals(event.getServiceId(), "click") || TextUtils.equals(event.getServiceId(), "dialogClick")) {
            String pageCurr = PageTracker.getCurrentPage();
            if (!TextUtils.isEmpty(pageCurr)) {
                uploadEvent.addProps("currPage", pageCurr);
            }
        }
        sendUploadEvent(uploadEvent);
    }

    /**
     * Uploads a parked page exposure once its data is known: it looks the page rule up again, lets
     * parseWaitingPageEvent process it and sends nothing for pages with no rule or no name. Called
     * from message 52 and from the type 1 branch.
     */
    private void uploadPageExposure(Event event) throws Exception {
        ConfigModel.ExposureEvent exposureEvent = event.findPageConfig(configData);
        if (exposureEvent == null) {
            return;
        }
        event.parseWaitingPageEvent(exposureEvent);
        if (event.exposureEvent.name == null) {
            return;
        }
        UploadEvent uploadEvent = new UploadEvent(event.exposureEvent.name, event.getClientTime(), event.exposureEvent.dataId, event.exposureEvent.metaId, event.getProperties(),
                false, baseTime, event.greses, event.getSeq(), event.getCid());
        sendUploadEvent(uploadEvent);
    }

    /**
     * A later exposure for the same page object replaces the earlier one.
     */
    private void cachePendingPage(Event event) {
        if (event == null) {
            return;
        }
        pendingPageEvents.put(event.getPageObjStringValue(), event);
    }

    /**
     * The timer first fires after 1.5 seconds and then every 3.5 seconds on its own thread, and
     * cancels itself once the map is empty; a later parked page then starts a new timer.
     */
    private void schedulePageFlush() {
        if (pageTimer == null) {
            pageTimer = new Timer();
            pageTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    flushPendingPages();
                    if (pendingPageEvents.size() == 0) {
                        pageTimer.cancel();
                        pageTimer = null;
                    }
                }
            }, 1500, 3500);
        }
    }

    /**
     * Runs on the timer thread. Events without a data provider are sent at once, events whose
     * provider now returns data get it attached and are sent, and the rest stay for the next tick;
     * for example a provider that first returns data after 4 seconds is picked up on the second
     * tick at 5 seconds. Removing entries while iterating works because ConcurrentHashMap
     * iterators are weakly consistent.
     */
    private void flushPendingPages() {
        if (pendingPageEvents.size() == 0) {
            return;
        }
        for (Map.Entry<String, Event> entry : pendingPageEvents.entrySet()) {
            Event pageEvent = entry.getValue();
            AutoTraceHelper.IDataProvider dataProvider = pageEvent.getDataProvider();
            if (dataProvider == null) {
                sendEventMessage(pageEvent);
                takePendingEvent(entry.getKey());
                continue;
            }

            Object pageData = dataProvider.getData();
            if (pageData != null) {
                pageEvent.setPageAppendData(pageData);
                sendEventMessage(pageEvent);
                takePendingEvent(entry.getKey());
            }
        }
    }

    /**
     * Hands the page to the handler thread as message 52 so uploadPageExposure runs in order with
     * other event processing.
     */
    private void sendEventMessage(Event pageEvent) {
        if (getEventHandler() == null) {
            return;
        }
        getEventHandler().sendMessage(getEventHandler().obtainMessage(52, pageEvent));
    }

    /**
     * Removes and returns the parked exposure for the key, or null when none is parked.
     */
    public Event takePendingEvent(String oid) {
        return pendingPageEvents.remove(oid);
    }

    /**
     * Builds the header object posted as the first line of every collector request; it runs on the
     * upload thread for each request, so network type, IP and send time reflect the moment of
     * posting. Callback values are added only when a config exists, and imei stays "" otherwise.
     */
    private Global buildGlobal() {
        Global global = new Global();

        String operatorName = DeviceInfo.getOperatorName(context);
        String networkType = DeviceInfo.getNetworkType(context);
        String ipAddress = DeviceInfo.getIpAddress2(context);
        long clientTime = ServerTimeSync.getCurrentTime();

        global.setDeviceName("android");

        global.setDeviceType(DeviceInfo.model);
        global.setManufacturer(DeviceInfo.manufacturer);
        global.setOs(DeviceInfo.osVersion);

        global.setMacAddress(DeviceInfo.macAddress);

        global.setDeviceId(getDeviceId());
        global.setCarrierOperator(operatorName);
        global.setNetworkMode(networkType);
        global.setIp(ipAddress);
        global.setWidth(DeviceInfo.getScreenSize(context)[0]);
        global.setHeight(DeviceInfo.getScreenSize(context)[1]);
        global.setLatitude(this.latitude);
        global.setLongitude(this.longitude);

        global.setClientSendTime(clientTime);
        String imei = "";
        if (traceConfig != null) {
            global.setVersion(traceConfig.getDeviceId());
            global.setChannel(traceConfig.getAppSecret());
            global.setUid(traceConfig.getCallback().getUserId());
            global.setAppId(traceConfig.getAppId());
            global.setExt(traceConfig.getCallback().getExtraHeaders());
            if (traceConfig.getCallback() != null) {
                imei = traceConfig.getCallback().getDeviceId();
                global.setClientAb(traceConfig.getCallback().getClientAb());
                global.setServerAb(traceConfig.getCallback().getServerAb());
            }
        }
        global.setImei(imei);
        return global;
    }

    /**
     * Final step for every built event, reached only from the handler thread. The JSON is built
     * first and an event that fails to serialize is dropped. In non-realtime mode the JSON goes to
     * the host callback tagged "noTrack" when metaId is 0 and "vtTrack" otherwise, and the store
     * is not touched.
     */
    private synchronized void sendUploadEvent(UploadEvent event) {
        if (event == null) {
            return;
        }
        String uploadJson;
        try {
            uploadJson = gson.toJson(event);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (forceUpload) {
            handler.sendMessage(handler.obtainMessage(3, uploadJson));
            return;
        }
        if (localTraceEnabled) {
            uploadEventAsync(event);
        }
        if (hasUploadListener && uploadListener != null) {
            uploadListener.onUpload(event);
        }
        if (!traceConfig.isRealtime()) {
            traceConfig.getCallback().logEventWithStatus(event.metaId == 0 ? "noTrack" : "vtTrack", event.serviceId, uploadJson);
            return;
        }
        // On a new install the first 10 stored events are flagged for immediate single upload.
        if (traceConfig.isNewInstall()) {
            if (uploadAtOnceCount < 10) {
                uploadAtOnceCount++;
                event.setUploadAtOnce(true);
            }
        }
        // Storing comes before the TraceSwitch check, so with the switch off events still
        // accumulate locally but no upload is started.
        EventStore eventStore = EventStore.getInstance(context);
        long lastId = eventStore.insert(uploadJson);
        if (!TraceSwitch.getInstance().isEnabled()) {
            return;
        }
        // A failed insert is logged as "save_fail" and posted on its own with id 0, so
        // SingleUploadTask deletes nothing afterwards.
        if (lastId < 0) {
            Map<String, Object> traceData = new HashMap<>();
            traceData.put("step", "save_fail");
            traceData.put("viewId", event.getDataId() + "");
            traceData.put("time", ServerTimeSync.getCurrentTime() + "");
            traceConfig.getCallback().logEvent("clickEvent", "click", traceData);
            uploadSingleAsync(0, uploadJson);
        }
        // Once a batch has been deleted, the rows added since are lastId minus lastSaveResult; for
        // example with lastSaveResult 100, a threshold of 30 and a new id of 130, a batch limited
        // to 30 rows starts. Before that, or after a failed insert, the full store count is
        // compared instead. Below the threshold only flagged events are sent singly.
        if (lastId >= 0 && lastSaveResult > 0) {
            if (lastId - lastSaveResult >= traceConfig.getUploadInterval()) {
                uploadBatchAsync(true, (int) (lastId - lastSaveResult));
            } else {
                if (event.isUploadAtOnce()) {
                    uploadSingleAsync(lastId, uploadJson);
                }
            }
        } else {
            long count = eventStore.count();
            if (count >= traceConfig.getUploadInterval()) {
                uploadBatchAsync(true, (int) count);
            } else {
                if (event.isUploadAtOnce()) {
                    uploadSingleAsync(lastId, uploadJson);
                }
            }
        }
    }

    /**
     * Passes all stored rows to the host callback and then empties the store; the preference makes
     * doInit skip this on later starts.
     */
    private void clearDb() throws Exception {
        EventStore eventStore = EventStore.getInstance(context);
        uploadDbBatch(eventStore);
        eventStore.clear();
        TraceConfig.saveBooleanPref(context, "clear_db_cache", true);
    }

    /**
     * Hands up to 200 of the newest rows to the callback, deletes them and recurses while full
     * pages of 200 keep coming; for example 450 rows are handled as 200, 200 and 50. A failed
     * delete ends the loop before the next page.
     */
    private void uploadDbBatch(EventStore eventStore) {
        List<String> result = eventStore.queryNewest(200);
        int count = result.size();
        if (count <= 0) {
            return;
        }
        Gson gson = new Gson();
        for (String eventStr : result) {
            UploadEvent event = gson.fromJson(eventStr, UploadEvent.class);
            traceConfig.getCallback().logEventWithStatus("vtTrack", event.serviceId, eventStr);
        }
        result.clear();
        boolean deleteNewest = eventStore.deleteNewest(count);
        if (!deleteNewest) {
            return;
        }
        if (count >= 200) {
            uploadDbBatch(eventStore);
        }
    }

    /**
     * Double-checked creation of the upload executor. With a core size of 0, at most one thread
     * and an unbounded queue, tasks run one at a time in submission order and the thread ends as
     * soon as the queue is empty.
     */
    private void ensureExecutor() {
        if (uploadExecutor == null) {
            synchronized (uploadLock) {
                if (uploadExecutor == null) {
                    uploadExecutor = new ThreadPoolExecutor(0, 1,
                            0L, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>(),
                            new ThreadFactory() {
                                @Override
                                public Thread newThread(Runnable r) {
                                    Thread thread = new Thread(r, "上传埋点数据线程");
                                    return thread;
                                }
                            });
                }
            }
        }
    }

    /**
     * Used when localTraceEnabled is set; it shares the single worker thread with collector
     * uploads.
     */
    private void uploadEventAsync(UploadEvent event) {
        ensureExecutor();
        uploadExecutor.execute(new EventUploadTask(event));
    }

    /**
     * Unlike batch uploads, no network or queue check is made before queuing.
     */
    private void uploadSingleAsync(long lastId, String singleData) {
        ensureExecutor();
        uploadExecutor.execute(new SingleUploadTask(lastId, singleData));
    }

    /**
     * Skips work when offline or when any task is already waiting in the queue, so at most one
     * queued task exists when a batch is added; a running task does not count because it has left
     * the queue.
     */
    private void uploadBatchAsync(boolean restricted, int size) {
        ensureExecutor();
        if (!ViewTraceUtils.isNetworkAvailable(context)) {
            return;
        }
        final BlockingQueue<Runnable> queue = uploadExecutor.getQueue();
        if (queue != null && queue.size() >= 1) {
            return;
        }
        uploadExecutor.execute(new BatchUploadTask(restricted, size));
    }

    /**
     * Registers the foreground and background listener that reports start-up and
     * background-duration events and nudges batch uploads.
     */
    private void initLifecycle() {
        ActivityTracker.init(context);
        foregroundTime = ServerTimeSync.getCurrentTime();
        ActivityTracker.addListener(new ActivityTracker.LifecycleListener() {
            @Override
            public void onForeground(Intent reason) {
                foregroundTime = ServerTimeSync.getCurrentTime();
                TraceLog.debug("XMTraceApi", "应用进入前台------");
                boolean bLockScreen = ViewTraceUtils.isLockScreen(ActivityTracker.getTopActivity());
                EventBuilder eventBuilder;
                // The first foreground after init reports type 6 with fromBack "0", which
                // EventBuilder.send flags for immediate upload; later ones report type 7 with
                // fromBack "1".
                if (firstLaunch) {
                    firstLaunch = false;
                    eventBuilder = new EventBuilder().setStartType(6);
                } else {
                    eventBuilder = new EventBuilder().setStartType(7);
                }
                if (bLockScreen) {
                    eventBuilder.addParam("isLockExposed", "true").send();
                } else {
                    eventBuilder.send();
                }
                appState = null;
                // Message 8 with arg1 9 is ignored by the handler's upload check, so coming to the
                // foreground does not start a batch.
                if (isUploadReady()) {
                    if (getEventHandler() == null) {
                        return;
                    }
                    eventHandler.sendMessage(eventHandler.obtainMessage(8, 9, 0));
                }
            }

            @Override
            public void onBackground(Intent extra) {
                // arg1 16 lets message 8 upload stored rows when the last batch was sent two or
                // more minutes ago.
                if (isUploadReady()) {
                    if (getEventHandler() != null) {
                        eventHandler.sendMessage(eventHandler.obtainMessage(8, 16, 0));
                    }
                }
                boolean isScreenOn = isScreenOn2();
                if (isScreenOn) {
                    appState = "background";
                } else {
                    appState = "lockScreen";
                }
                // The foreground time is reported in whole seconds rounded up, for example 61,500
                // ms becomes 62; durations of 0 or less, or of a day or more, are skipped, which
                // also covers a foregroundTime left at 0.
                long currentTime = ServerTimeSync.getCurrentTime();
                long duration = currentTime - foregroundTime;
                foregroundTime = 0;
                if (duration > 0 && duration < 24 * 60 * 60 * 1000) {
                    long durationTime = (long) Math.ceil(duration / 1000d);
                    new EventBuilder().setMetaId(10548).setServiceId("background").addParam("durationTime", "" + durationTime).send();
                }
                TraceLog.debug("XMTraceApi", "应用进入后台------" + String.valueOf(isScreenOn));
            }
        });
    }

    /**
     * Applies a collector reply: "enable" and "sampling" decide whether tracking stays on,
     * "pushSize" becomes the upload threshold, and "configVersion" with "cid" may start a config
     * download. An empty reply, which includes a post that threw, changes nothing; parse errors
     * are printed and ignored.
     */
    private void handleUploadResponse(String s) {
        TraceLog.debug("XMTraceApi", "上传数据回调： " + s);
        if (TextUtils.isEmpty(s)) {
            return;
        }
        try {
            Boolean enable = null;
            SampleTraceData sampleTraceData = null;
            JSONObject param = new JSONObject(s);
            if (param.has("enable")) {
                enable = param.optBoolean("enable");
            }
            if (param.has("sampling")) {
                sampleTraceData = new SampleTraceData(param.optJSONObject("sampling"),
                        deviceId == null ? 0 : deviceId.hashCode());
            }
            // An absent field counts as permission: no "enable" means true and no "sampling" means
            // in range.
            boolean inSampling = sampleTraceData == null ? true : sampleTraceData.inSamplingRange;
            boolean matched = enable == null ? true : enable;
            // Turning on dispatches setEnabled only when the state actually changes. Turning off
            // clears the force flag and enabled then follows "enable", so a device sampled out
            // while "enable" is true keeps enabled but isUploadReady turns false through the force
            // flag.
            if (matched && inSampling) {
                if (!enabled || !traceConfig.isForceEnabled()) {
                    traceConfig.setForceEnabled(true);
                    dispatchEnabledChange(true);
                }
                enabled = true;
            } else if (!matched || !inSampling) {
                if (enabled && traceConfig.isForceEnabled()) {
                    traceConfig.setForceEnabled(false);
                    dispatchEnabledChange(false);
                }
                enabled = matched;
            }
            String version = param.optString("configVersion");
            // optInt yields 0 when "pushSize" is absent, and that 0 is stored as the threshold as
            // well.
            int uploadInterval = param.optInt("pushSize");
            traceConfig.setUploadInterval(uploadInterval);
            int cid = param.optInt("cid");
            ConfigInfo.VersionInfo item = new ConfigInfo.VersionInfo(null, version, cid);
            if (shouldDownloadConfig(item)) {
                downloadConfig(item);
            }
            // When uploads ended up disabled, events waiting for a config are dropped.
            if (!isUploadReady()) {
                clearPendingEvents();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setEnabled runs through ActivityTracker.execute rather than on the upload thread that
     * delivered the reply.
     */
    private void dispatchEnabledChange(boolean targetEnabled) {
        ActivityTracker.execute(new Runnable() {
            @Override
            public void run() {
                setEnabled(targetEnabled);
            }
        });
    }

    /**
     * Any exception counts as screen on, which makes onBackground record "background" rather than
     * "lockScreen".
     */
    private boolean isScreenOn2() {
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return powerManager.isScreenOn();
        } catch (Exception e) {
            return true;
        }
    }

    public ConfigCallback getConfigCallback() {
        return configCallback;
    }

    public EventCallback getEventCallback() {
        return eventCallback;
    }

    /**
     * Registered in doInit; it re-requests the native version list whenever the network comes back
     * while failed attempts have been counted. It does not reset the count itself; that happens
     * when a version reply with data or a successful download cancels the retry.
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                return;
            }
            boolean networkAvailable = ViewTraceUtils.isNetworkAvailable(context);
            if (networkAvailable) {
                int traceRetryCount = UploadRetryScheduler.getInstance().getRetryCount();
                if (traceRetryCount > 0) {
                    requestConfig(new ConfigInfo.OsInfo(ConfigInfo.TYPE_NATIVE, traceConfig.getDeviceId(), null));
                }
            }
        }
    }

    /**
     * Process-wide retry state for config version requests and downloads. retryCount is raised by
     * every failed or offline attempt and reset by cancelRetry, and the count alone sets the delay
     * of the next scheduled retry.
     */
    static class UploadRetryScheduler {
        static UploadRetryScheduler INSTANCE = new UploadRetryScheduler();
        private Timer retryTimer;
        private int retryState = 0;
        private int retryCount = 0;

        static UploadRetryScheduler getInstance() {
            return INSTANCE;
        }

        /**
         * The state chooses what the timer repeats. The timer work is posted to the handler
         * thread, so replacing the previous timer happens in order with the message handling that
         * asked for it; only one retry timer is pending at a time, it fires once and it does
         * nothing while offline.
         */
        public void scheduleRetry(int state) {
            retryState = state;
            if (XmTraceApi.getInstance().getEventHandler() == null) {
                return;
            }
            XmTraceApi.getInstance().getEventHandler().post(new Runnable() {
                @Override
                public void run() {
                    long retryDelay = getRetryDelay();
                    if (retryDelay == 0) {
                        return;
                    }
                    if (retryTimer != null) {
                        retryTimer.cancel();
                        retryTimer = null;
                    }
                    Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            boolean networkAvailable = ViewTraceUtils.isNetworkAvailable(XmTraceApi.getInstance().getContext());
                            if (!networkAvailable) {
                                return;
                            }
                            // state 1 retries the config version request, any other state the config download
                            if (retryState == 1) {
                                XmTraceApi.getInstance().requestConfig(new ConfigInfo.OsInfo(ConfigInfo.TYPE_NATIVE,
                                        XmTraceApi.getInstance().getTraceConfig().getDeviceId(), null));
                            } else {
                                XmTraceApi.getInstance().downloadConfig(XmTraceApi.getInstance().getTraceConfig().getEffectiveVersionInfo());
                            }
                        }
                    };
                    timer.schedule(timerTask, retryDelay);
                    retryTimer = timer;
                }
            });
        }

        int getRetryCount() {
            return retryCount;
        }

        void cancelRetry() {
            resetRetryCount();
            if (retryTimer != null) {
                retryTimer.cancel();
                retryTimer = null;
            }
        }

        void incrementRetryCount() {
            retryCount++;
        }

        void resetRetryCount() {
            retryCount = 0;
        }

        /**
         * Backoff by attempt count: 1 waits 2 minutes, 2 waits 4, 3 waits 8 and 4 or more wait 20,
         * while 0 or less means no retry is scheduled. For example two failures in a row put the
         * next attempt 4 minutes later.
         */
        private long getRetryDelay() {
            if (retryCount <= 0) {
                return 0;
            }
            if (retryCount == 1) {
                return 1000 * 60 * 2;
            }
            if (retryCount == 2) {
                return 1000 * 60 * 4;
            }
            if (retryCount == 3) {
                return 1000 * 60 * 8;
            }
            return 1000 * 60 * 20;
        }
    }

    /**
     * Posts one event's JSON to the debug track URL; it neither reads nor changes the store.
     */
    private class EventUploadTask implements Runnable {

        UploadEvent event;

        EventUploadTask(UploadEvent event) {
            this.event = event;
        }

        @Override
        public void run() {
            String data = new Gson().toJson(event);
            try {
                HttpUtil.sendJson(traceConfig.getDebugTrackNameUrl(), data, traceConfig.getCallback());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts one event outside the batch cycle and removes its stored row after a non-empty reply.
     */
    private class SingleUploadTask implements Runnable {

        long lastId;
        String data;

        SingleUploadTask(long lastId, String data) {
            this.lastId = lastId;
            this.data = data;
        }

        @Override
        public void run() {
            Global global = buildGlobal();
            String r = new Gson().toJson(global);
            // The request body is the header JSON, a newline and the event JSON, passed through
            // XorCipher.xor before posting; an empty result means nothing is sent.
            String content = r + "\n" + data;
            byte[] bytes = XorCipher.xor(content, "XOR_KEY_PLACEHOLDER");
            if (bytes == null || bytes.length == 0) {
                return;
            }
            String result = null;
            try {
                result = HttpUtil.postJson(bytes, traceConfig.getCollectorUrl(), traceConfig.getCallback());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A row id of 0 or less, as used after a failed insert, is never deleted; the reply is
            // still applied through handleUploadResponse.
            if (!TextUtils.isEmpty(result) && lastId > 0) {
                EventStore eventStore = EventStore.getInstance(context);
                eventStore.deleteById(lastId);
            }
            handleUploadResponse(result);
        }
    }

    /**
     * Posts the oldest stored rows in one request and deletes them after a non-empty reply.
     */
    private class BatchUploadTask implements Runnable {

        boolean limited;
        int maxCount;

        BatchUploadTask(boolean limited, int maxCount) {
            this.limited = limited;
            this.maxCount = maxCount;
        }

        @Override
        public void run() {
            EventBatch eventBatch = null;
            EventStore eventStore = EventStore.getInstance(context);
            // A sample size of 0 is replaced by 500 before it is used as a batch limit.
            if (TraceSwitch.getInstance().getSampleSize() == 0) {
                TraceSwitch.getInstance().setSampleSize(500);
            }
            // A limited batch rechecks the store count first, since an earlier task may have sent
            // rows after this one was queued, then takes the smallest of sample size, batch size
            // and maxCount; for example 500, 100 and 30 give 30 rows.
            if (limited && maxCount > 0) {
                long eventCount = eventStore.count();
                if (eventCount < traceConfig.getUploadInterval()) {
                    return;
                }
                eventBatch = eventStore.queryOldest(Math.min(Math.min(TraceSwitch.getInstance().getSampleSize(),
                        traceConfig.getBatchSize()), maxCount));
            } else {
                // An unlimited batch takes the smaller of batch size and sample size.
                eventBatch = eventStore.queryOldest(Math.min(traceConfig.getBatchSize(),
                        TraceSwitch.getInstance().getSampleSize()));
            }
            if (eventBatch == null || TextUtils.isEmpty(eventBatch.getContent())) {
                return;
            }
            String content = eventBatch.getContent();
            int id = eventBatch.getId();
            String r = new Gson().toJson(buildGlobal());
            String eventJson = r + "\n" + content;
            byte[] bytes = XorCipher.xor(eventJson, "XOR_KEY_PLACEHOLDER");
            if (bytes == null || bytes.length == 0) {
                return;
            }
            String result = null;
            try {
                result = HttpUtil.postJson(bytes, traceConfig.getCollectorUrl(), traceConfig.getCallback());
                // lastSendTime is updated only when the post did not throw, so message 8 measures
                // its two-minute gap from the last completed post.
                lastSendTime = ServerTimeSync.getCurrentTime();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // lastSaveResult moves forward only when deleteBefore succeeds, keeping the row count
            // in sendUploadEvent anchored to rows really removed.
            if (!TextUtils.isEmpty(result)) {
                boolean deleteSuccess = eventStore.deleteBefore(id);
                if (deleteSuccess) {
                    lastSaveResult = id;
                }
            }
            handleUploadResponse(result);

        }
    }

    /**
     * Runs every message on the trace thread in arrival order; the what codes below are the ones
     * posted across this class.
     */
    class EventHandler extends Handler {

        EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 ends the local load. With no stored config only configReady is set,
                // and events keep being parked because handleEvent also needs configData.
                case 1: {
                    if (!(msg.obj instanceof ConfigDataModel)) {
                        configReady = true;
                        return;
                    }
                    ConfigDataModel configData = (ConfigDataModel) msg.obj;
                    configData = configData.initLogicPages();
                    setConfigData(configData);
                    configReady = true;
                }
                break;
                // Message 2 installs a config model after initLogicPages and replays parked
                // events; it does not change configReady.
                case 2: {
                    if (!(msg.obj instanceof ConfigDataModel)) {
                        return;
                    }
                    setConfigData(((ConfigDataModel) msg.obj).initLogicPages());
                }
                break;
                // Message 4 carries a raw tracking event.
                case 4: {
                    if (!(msg.obj instanceof Event)) {
                        return;
                    }
                    Event event = (Event) msg.obj;
                    handleEvent(event);
                }
                break;
                // Message 52 carries a parked page exposure from flushPendingPages.
                case 52: {
                    if (!(msg.obj instanceof Event)) {
                        return;
                    }
                    Event pageEvent = (Event) msg.obj;
                    try {
                        uploadPageExposure(pageEvent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                // Message 5 carries a finished UploadEvent from EventBuilder.send.
                case 5:
                    if (!(msg.obj instanceof UploadEvent)) {
                        return;
                    }
                    sendUploadEvent((UploadEvent) msg.obj);
                    break;
                // Message 51 flushes the store to the callback once after a switch to non-realtime
                // mode.
                case 51:
                    try {
                        clearDb();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Message 48 reports a finished config download. Code 0 records and saves the main
                // config version, or installs the bundle when rnBundle is true, and cancels
                // pending retries. A failed main-config download is counted and retried in state
                // 2, while a failed rnBundle download is only logged; every non-zero code is
                // logged with bundle name, version and error message.
                case 48: {
                    if (!(msg.obj instanceof ConfigLoader.LoadRequest)) {
                        return;
                    }
                    ConfigLoader.LoadRequest result = (ConfigLoader.LoadRequest) msg.obj;
                    if (result.code == 0) {
                        if (!result.rnBundle) {
                            traceConfig.setLocalVersionInfo(result.info);
                            traceConfig.saveVersionInfo(getContext(), result.info);
                        } else {
                            RnBundleManager.getInstance().install(result.info);
                        }
                        UploadRetryScheduler.getInstance().cancelRetry();
                    } else {
                        if (!result.rnBundle) {
                            UploadRetryScheduler.getInstance().incrementRetryCount();
                            UploadRetryScheduler.getInstance().scheduleRetry(2);
                        }
                    }
                    if (result.code != 0) {
                        Map<String, Object> traceData = new HashMap<>();
                        traceData.put("os", result.info.getBundle());
                        traceData.put("result", "" + result.code);
                        traceData.put("version", result.info.bundleVersion);
                        traceData.put("errMsg", result.errMsg);
                        traceConfig.getCallback().logEvent("download", "traceConfig", traceData);
                    }
                }
                break;
                // Message 49 carries three objects: whether the version request succeeded, the
                // OsInfo asked for and the VersionInfos reply. A failed native request is counted
                // and retried in state 1. A reply with data cancels retries; native entries mark
                // slot 1 of loadState and may start a download, RN entries are installed, and
                // RnBundleManager.commit runs once after the loop.
                case 49: {
                    Object[] result = (Object[]) msg.obj;
                    if (result.length != 3) {
                        return;
                    }
                    boolean requestResult = (boolean) result[0];
                    ConfigInfo.OsInfo osInfo = (ConfigInfo.OsInfo) result[1];
                    ConfigInfo.VersionInfos infos = requestResult && result[2] != null ? (ConfigInfo.VersionInfos) result[2] : null;
                    if (!requestResult && osInfo.type == ConfigInfo.TYPE_NATIVE) {
                        UploadRetryScheduler.getInstance().incrementRetryCount();
                        UploadRetryScheduler.getInstance().scheduleRetry(1);
                    }
                    if (infos == null || infos.data == null) {
                        return;
                    }
                    UploadRetryScheduler.getInstance().cancelRetry();
                    for (ConfigInfo.VersionInfo vi : infos.data) {
                        if (vi.type == ConfigInfo.TYPE_NATIVE) {
                            // Slot 1 is marked even for an entry with an empty version, so
                            // loadConfigAsync can still start a download when no local config
                            // exists.
                            loadState.set(1, 2);
                            if (TextUtils.isEmpty(vi.versionValue)) {
                                continue;
                            }
                            boolean download = shouldDownloadConfig(vi);
                            if (download) {
                                downloadConfig(vi);
                            }
                        } else if (vi.type == ConfigInfo.TYPE_RN) {
                            RnBundleManager.getInstance().install(vi.getBundle(), vi);
                        }
                    }
                    RnBundleManager.getInstance().commit();
                }
                break;
                // Message 8 comes from the lifecycle listener. arg1 9 does nothing; any other
                // value starts an unlimited batch when at least two minutes have passed since
                // lastSendTime and the store is not empty, so a batch sent 90 seconds ago means
                // nothing happens.
                case 8: {
                    int delayType = msg.arg1;
                    if (delayType != 9) {
                        long interval = ServerTimeSync.getCurrentTime() - lastSendTime;
                        if (interval >= 1000 * 60 * 2) {
                            EventStore eventStore = EventStore.getInstance(context);
                            long count = eventStore.count();
                            if (count > 0) {
                                uploadBatchAsync(false, 0);
                            }
                        }
                    }
                }
                break;
                // Message 50 starts an unlimited batch without the two-minute check;
                // uploadBatchAsync still skips it when offline or when a task is already queued.
                case 50: {
                    uploadBatchAsync(false, 0);
                }
                break;
                default:
                    break;
            }
        }
    }

    public interface ConfigCallback {
        void onConfig(String os, String version, String trace, int result);
    }

    public interface EventCallback {
        void onEvent(int eventType, Object... params);
    }

    private static class SingletonHolder {
        public static XmTraceApi instance = new XmTraceApi();
    }

    /**
     * Builds manually coded events such as start-up, pageview and pageExit and posts them to the
     * handler as message 5. pageEntries and lastPageEntry are static and shared by all builders,
     * so a pageview sent by one builder is timed by the pageExit sent by another.
     */
    public static class EventBuilder {

        private List<ConfigModel.GRes> greses;
        private String serviceId;
        private int metaId;
        private String pageName;
        private static ConcurrentMap<String, PageEntry> pageEntries = new ConcurrentHashMap<>();
        private static PageEntry lastPageEntry;
        private boolean uploadAtOnce = false;
        private int startType = 6;
        private Map<String, String> params = new HashMap<>();


        public EventBuilder(int metaId, String serviceId) {
            this.metaId = metaId;
            this.serviceId = serviceId;
        }

        /**
         * Starts with metaId -1 and no service id, so both must be set before send or the event is
         * rejected.
         */
        public EventBuilder() {
            this(-1, null);
        }

        public EventBuilder setServiceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public EventBuilder setMetaId(int metaId) {
            this.metaId = metaId;
            return this;
        }

        public static String getSourceModule() {
            return Event.getSrcModuleStr();
        }

        /**
         * Overwrites service id and meta id with the start-up values; fromBack is "0" for type 6,
         * "1" for type 7 and not set for other types.
         */
        public EventBuilder setStartType(int type) {
            this.serviceId = "startUp";
            this.metaId = 1050;
            this.startType = type;
            if (startType == 6) {
                this.params.put("fromBack", "0");
            } else if (startType == 7) {
                this.params.put("fromBack", "1");
            }
            return this;
        }

        public EventBuilder addParam(String key, String value) {
            this.params.put(key, value);
            return this;
        }

        public EventBuilder addParams(Map<String, String> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public void send() {
            // A missing service id or a meta id of 0 or less throws in debuggable builds and
            // silently drops the event otherwise.
            if (TextUtils.isEmpty(serviceId)) {
                if (ViewTraceUtils.isDebuggable(getInstance().getContext())) {
                    throw new NullPointerException("埋点创建失败 serviceId 不能为空！");
                } else {
                    return;
                }
            }
            if (metaId <= 0) {
                if (ViewTraceUtils.isDebuggable(getInstance().getContext())) {
                    throw new NullPointerException("埋点创建失败 metaId 不能是小于等于0 的数字！");
                } else {
                    return;
                }
            }
            // prevPage is read from the previous pageview before lastPageEntry is replaced below,
            // so the order of these steps matters.
            if ("pageview".equals(serviceId)) {
                this.params.put("pageShowNum", "1");
                String srcModule = getSourceModule();
                if (srcModule != null) {
                    this.params.put("prevModule", srcModule);
                }
                this.params.put("prevPage", getPrevPage());
                // The entry is timed with elapsedRealtime, which keeps counting during sleep and
                // is not affected by wall-clock changes.
                PageEntry pageEntry = new PageEntry(pageName, SystemClock.elapsedRealtime());
                if (pageName != null) {
                    pageEntries.put(pageName, pageEntry);
                }
                lastPageEntry = pageEntry;

            } else if ("pageExit".equals(serviceId)) {
                // pageExit falls back to the current page name, and its entry is removed so each
                // view is timed once. Duration is whole seconds rounded up, for example 2,300 ms
                // gives 3, and a page with no recorded view reports 0.
                if (TextUtils.isEmpty(pageName)) {
                    pageName = getCurrentPage();
                }
                String pageName = this.pageName;
                if (pageName == null) {
                    return;
                }
                PageEntry pageEntry = pageEntries.remove(pageName);
                if (pageEntry == null) {
                    this.params.put("durationTime", "0");
                } else {
                    double duration = SystemClock.elapsedRealtime() - pageEntry.startTime;
                    long durationTime = (long) Math.ceil(duration / 1000d);
                    this.params.put("durationTime", "" + durationTime);
                }
            }
            // currPage is filled only when the caller did not supply a non-empty one.
            if (TextUtils.isEmpty(this.params.get("currPage"))) {
                this.params.put("currPage", getCurrentPage());
            }
            UploadEvent event = new UploadEvent(serviceId, ServerTimeSync.getCurrentTime(), 0, metaId, this.params,
                    true, baseTime, greses, PluginAgent.getSeq(), 0);
            // When uploads are not ready the event is dropped silently; otherwise a type 6
            // start-up and builders with uploadAtOnce set are flagged for immediate single upload
            // once stored.
            if (getInstance() != null && getInstance().isUploadReady()) {
                if (getInstance().getEventHandler() == null) {
                    return;
                }
                if ("startUp".equals(event.serviceId) && startType == 6) {
                    //这个Event 应该立即发送呼
                    event.setUploadAtOnce(true);
                }
                if (uploadAtOnce) {
                    event.setUploadAtOnce(true);
                }
                getInstance().getEventHandler().sendMessage(getInstance().getEventHandler().obtainMessage(5, event));
            }
        }

        /**
         * Prefers the last pageview recorded by a builder, falls back to Event's current page
         * string, and returns "" if that lookup throws.
         */
        private String getCurrentPage() {
            try {
                if (lastPageEntry != null) {
                    return lastPageEntry.pageName;
                } else {
                    return Event.getCurrPageStr();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        }

        /**
         * Also records the page as Event's external previous page; returns "" before any pageview.
         */
        private String getPrevPage() {
            if (lastPageEntry != null) {
                Event.setExternalPrePageStr(lastPageEntry.pageName);
                return lastPageEntry.pageName;
            }
            return "";
        }
    }

    /**
     * Name and elapsedRealtime start time of a pageview, used to compute the pageExit duration.
     */
    private static class PageEntry {
        public PageEntry(String pageName, long startTime) {
            this.pageName = pageName;
            this.startTime = startTime;
        }

        public String pageName;
        public long startTime;
    }

    /**
     * Called on the trace thread from sendUploadEvent for every event when hasUploadListener is
     * set, before any storing or callback logging.
     */
    public interface UploadListener {

        void onUpload(UploadEvent event);
    }
}
