/*
 * Builds one auto-trace analytics event. Factory methods create an Event for a page focus or blur,
 * a view trigger, a scroll or a dialog, recording client time, elapsed realtime and the current
 * page's context. The caller then matches the event against a ConfigDataModel (view, page, dialog,
 * scroll or scroll-depth lookups) and turns the matched config's attrs into the string properties
 * map. Attr values are read by reflection from the view data, the page Bundle, page append data or
 * SpecialProperty. Static state shared by all events (the current page event, a page show stack,
 * per-page stay-time starts, show counts and a pending source module) links each page focus to its
 * later blur and to view events fired in between. Fields without Gson's @Expose or marked
 * transient carry context only.
 */
package com.ximalaya.ting.android.xmtrace.model;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.ximalaya.ting.android.timesync.ServerTimeSync;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;
import com.ximalaya.ting.android.xmtrace.XmTraceApi;
import com.ximalaya.ting.android.xmtrace.page.ModelIndex;
import com.ximalaya.ting.android.xmtrace.util.TraceLog;
import com.ximalaya.ting.android.xmtrace.util.ViewTraceUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自动埋点事件
 */

public class Event {
    /**
     * Attr type whose express is copied unchanged as the property value; see getFinalAttValue.
     */
    public static final String VALUE_TYPE_FINAL_ATTR_VALUE = "2";//最终属性截取值
    /**
     * Attr type whose name and express become the pending static source module and also a
     * property; see saveSrcModule.
     */
    public static final String VALUE_TYPE_SOURCE_MODULE = "3";//来源模块

    /**
     * Values passed as eventType to the factories. Only TRACE (0) and SCROLL (2) make the
     * constructor pull currPage, page Bundle and append data from the current page event.
     */
    public static final int EVENT_TYPE_TRACE_EVENT = 0x0;
    public static final int EVENT_TYPE_EXPOSURE_EVENT = 0x1;
    public static final int EVENT_TYPE_SCROLL_EVENT = 0x02;
    /**
     * For DIALOG_TRACE and DIALOG_VIEW events that have dialogData, 'pageData' attr expressions
     * read from dialogData instead of the page Bundle.
     */
    public static final int EVENT_TYPE_DIALOG_TRACE_EVENT = 0x03;
    public static final int EVENT_TYPE_DIALOG_VIEW_EVENT = 0x04;
    public static final int EVENT_TYPE_SCROLL_MULTI_EVENT = 0x05;
    public static final int EVENT_TYPE_NO_TRACK_EVENT = 0x06;

    /**
     * Prefixes of attr expressions. 'datas' reads from the event's data object, 'pageData' from
     * the page Bundle or dialog data, and 'special' from SpecialProperty fields. 'append#data.'
     * inside a pageData path reads from pageAppendData.
     */
    public static final String DATA_TYPE_NORMAL = "datas";//数据类型 类似adapter中数据源
    public static final String DATA_TYPE_PAGE = "pageData";
    public static final String DATA_TYPE_SPECIAL = "special";//特殊数据
    public static final String DATA_PRE_PAGE = "append#data";//用于页面回调方式传入的数据
    /**
     * Shared previous-page name. Each page focus rewrites it in checkPrePageLeftEvent, and
     * getPrePageStr returns it when the caller is on the current page.
     */
    private static String prePageStr = null; //上一个页面的名称
    /**
     * Set by addHeatMapIndex together with the SpecialProperty copy.
     */
    public transient String heatMapIndex;
    public static final int EVENT_TYPE_SCROLL_DEPTH_EVENT = 0x07;

    /**
     * Stays -1 for events made by the no-arg constructor; the factory constructor sets it.
     */
    private transient int eventType = -1;

    @Expose
    private String serviceId;
    @Expose
    private long clientTime;
    /**
     * Sequence number supplied by the caller of the factory, changeable through setSeq.
     */
    private long seq;
    /**
     * 埋点数据集合
     */
    @Expose
    private HashMap<String, String> properties;
    /**
     * 埋点信息集合
     */
    private transient List<ConfigModel.Attr> attrs = null;
    /**
     * Object string identifying the page instance. It keys the stay-time map, the show-info map
     * and the page stack, so a focus and its blur must carry the same value.
     */
    private transient String pageObjStringValue = null;//分类传进来的Page持有的Object对象
    /**
     * Captured from the current page event at construction for trace and scroll events. When set,
     * it takes priority in checkCurrPageEvent and checkPrePageLeftEvent.
     */
    private transient String currPage;
    private transient Bundle pageDataObj;//页面传过来的参数实体
    private transient Object pageAppendData;//页面通过监听方式获取的额外数据实体

    @Expose
    private String pageName;//页面名称
    /**
     * findViewTraceConfig overwrites it with the matched key. findPageConfig may rewrite it to the
     * title-qualified key or to the part before ':'.
     */
    private transient String pageId;//页面id
    private transient String viewId; //自定义控件id
    private transient String scrollViewId; //滚动控件id
    private transient String pageTitle; //页面标题
    private transient String appendPageId; //被追加的页面id
    private transient Object data;

    private transient String dialogId;//弹窗id

    /**
     * Exposed data id; findAndParseScrollDepthsEvent sets it from the matched scroll-depth config.
     */
    @Expose
    public int dataId = 0;

    /**
     * View description used as the lookup context by the view, scroll and scroll-depth config
     * searches; set it with setWrapViewData before those calls.
     */
    private transient ViewTraceUtils.ViewTraceInfo wrapView;

    /**
     * Resource groups uploaded with the event. parseGSrc fills them from the matched config, or
     * they are copied from the static ConfigModel.GRes.greses when the config has none.
     */
    @Expose
    public List<ConfigModel.GRes> greses;

    public String triggerPage = null;

    public transient Map<String, String> logTag;

    public List<UploadEvent.PropsM> propsM;

    /**
     * Copied from whichever config matched (track, page, dialog or scroll depth) and included in
     * the parameter error reports built by parseTraceProperties.
     */
    public transient int metaId;

    /**
     * specialProperty is null only for events from the no-arg constructor, so the index is then
     * kept on the event alone.
     */
    public void addHeatMapIndex(String index) {
        if (specialProperty != null) {
            specialProperty.heatMapIndex = index;
        }
        heatMapIndex = index;
    }

    public String getTriggerPage() {
        return triggerPage;
    }

    /**
     * An empty or null argument clears the trigger page; any other value is stored as an equal
     * String.
     */
    public void setTriggerPage(String triggerPage) {
        if (!TextUtils.isEmpty(triggerPage)) {
            this.triggerPage = "" + triggerPage;
        } else {
            this.triggerPage = null;
        }
    }

    public void setWrapViewData(ViewTraceUtils.ViewTraceInfo wrapView) {
        this.wrapView = wrapView;
    }

    //view 树
    private transient String viewPath;

    public void setViewPath(String viewPath) {
        this.viewPath = viewPath;
    }

    /**
     * 页面弹窗等的数据
     */
    private transient Object dialogData;

    /**
     * Ignores an empty key or value. Does nothing while properties is null, as for an event from
     * createEmptyEvent before setProperties is called.
     */
    public void addDefaultProps(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        if (properties != null) {
            properties.put(key, value);
        }
    }

    /**
     * Per-event holder of derived values such as current page, previous page, source module,
     * index, stay time and show count. 'special.' attr expressions read it by reflection. Every
     * factory-built event has one.
     */
    private transient SpecialProperty specialProperty;

    /**
     * Null until createErrorInfo is called. While null, setError does nothing and
     * updatePageShowNum is allowed to raise show counts.
     */
    private transient ErrorInfo error;//错误信息收集类

    private int cid;
    /**
     * Saved as the focus start in sPageStayTimeMap and later subtracted from by
     * computePageStayTime.
     */
    private transient long cpuTime;//SystemClock.elapsedRealtime() 时间，用于计算页面停留时长

    /**
     * Set when a page blur finds no positive stay time; parsePageTraceData stops early in that
     * case.
     */
    private transient boolean invalid = false;//是否是无效事件

    /**
     * Only trace and scroll events inherit page context. An explicit pageDataObj or pageAppendData
     * is kept ahead of the current page event's values.
     */
    private void initPageData() {
        //页面属性设置
        if (eventType == EVENT_TYPE_TRACE_EVENT || eventType == EVENT_TYPE_SCROLL_EVENT) {
            currPage = getCurrPageStr();
            pageDataObj = getCurrPageDataObj();
            pageAppendData = getCurrPageAppendDataObj();
        }
    }

    public boolean isInvalid() {
        return invalid;
    }

    /**
     * Shared by all factories. A String data value is wrapped as a one-entry map under 'property',
     * so an attr express 'datas.property' reads it back. For scroll events, an exploreType is
     * seeded into properties. initPageData runs last because it depends on eventType and
     * pageDataObj already being set.
     */
    private Event(long clientTime, String pageObjStringValue, Bundle pageDataObj, String pageName, String pageId, String pageTitle,
                  String appendPageId, String viewId, String scrollViewId, Object data, SpecialProperty specialProperty, int eventType, long seq) {
        this.pageObjStringValue = pageObjStringValue;
        this.pageDataObj = pageDataObj;
        this.pageName = pageName;
        this.pageId = pageId;
        this.pageTitle = pageTitle;
        this.appendPageId = appendPageId;
        this.viewId = viewId;
        this.scrollViewId = scrollViewId;
        this.data = data;
        this.eventType = eventType;
        this.properties = new HashMap<>();
        this.clientTime = clientTime;
        // A clientTime of 0 or less, which every factory except createViewEvent passes, is
        // replaced by the synced server time.
        if (clientTime <= 0) {
            this.clientTime = ServerTimeSync.getCurrentTime();
        }
        this.cpuTime = SystemClock.elapsedRealtime();
        this.attrs = null;
        this.seq = seq;
        // A fresh SpecialProperty is created when none is passed, so later code dereferences
        // specialProperty without null checks.
        if (specialProperty == null) {
            specialProperty = new SpecialProperty();
        }
        this.specialProperty = specialProperty;
        if (this.specialProperty.exploreType != null && eventType == EVENT_TYPE_SCROLL_EVENT) {
            this.properties.put("exploreType", this.specialProperty.exploreType);
        }
        if (data instanceof String) {
            Map<String, String> map = new HashMap<>();
            map.put("property", (String) data);
            this.data = map;
        }
        initPageData();
    }

    /**
     * A weak reference, so the event does not keep the provider reachable; getDataProvider returns
     * null once the provider is collected.
     */
    private transient WeakReference<AutoTraceHelper.IDataProvider> dataProviderWeakReference;

    /**
     * A null provider leaves any earlier reference in place.
     */
    public void setDataProvider(AutoTraceHelper.IDataProvider dataProvider) {
        if (dataProvider != null)
            dataProviderWeakReference = new WeakReference<>(dataProvider);
    }

    public AutoTraceHelper.IDataProvider getDataProvider() {
        return dataProviderWeakReference != null ? dataProviderWeakReference.get() : null;
    }

    public void setDialogData(Object dialogData) {
        this.dialogData = dialogData;
    }

    /**
     * 页面曝光或隐藏
     */
    public static Event createPageEvent(String pageObjStringValue, Bundle pageDataObj, String pageId, String pageTitle,
                                        String appendPageId, SpecialProperty specialProperty, int eventType, long seq, int exposureEventType) {
        // exposureEventType 0 makes an Exposure (page focus) and any other value a Departure (page
        // blur). findPageConfig and both parsePageTraceData methods branch on that value.
        Event event = new Event(0, pageObjStringValue, pageDataObj, null, pageId, pageTitle, appendPageId, null,
                null, null, specialProperty, eventType, seq);
        event.createExposureEvent(exposureEventType);
        return event;
    }

    /**
     * 控件触发（获焦/曝光/点击）或控件隐藏
     */
    public static Event createViewEvent(long clientTime, String pageId, String viewId, String pageTitle,
                                        String appendPageId, Object data, SpecialProperty specialProperty, int eventType, long seq) {
        // The only factory that forwards a caller-supplied clientTime; 0 or less still falls back
        // to server time in the constructor.
        Event event = new Event(clientTime, null, null, null, pageId, pageTitle, appendPageId, viewId, null,
                data, specialProperty, eventType, seq);
        return event;
    }

    /**
     * 控件滚动曝光
     */
    public static Event createScrollEvent(String pageId, String viewId, String pageTitle,
                                          String appendPageId, String scrollViewId, Object data, SpecialProperty specialProperty, int eventType, long seq) {
        // findScrollEventConfig returns null unless both scrollViewId and pageId are non-empty.
        Event event = new Event(0, null, null, null, pageId, pageTitle, appendPageId, viewId, scrollViewId,
                data, specialProperty, eventType, seq);
        return event;
    }

    /**
     * 弹窗曝光
     */
    public static Event createDialogExposureEvent(Object dialogData, String dialogId, int eventType, long seq) {
        // dialogData and dialogId are assigned after construction. For findAndParseDialogViewEvent
        // to fill anything, dialogId must equal a DialogView path.
        Event event = new Event(0, null, null, null, null, null,
                null, null, null, null, null, eventType, seq);
        event.dialogData = dialogData;
        event.dialogId = dialogId;
        return event;
    }

    public static Event createDialogTraceEvent(String dialogId, String viewId, Object data, SpecialProperty specialProperty, int eventType, long seq) {
        // dialogId is assigned after construction. findDialogTrace matches it against DialogView
        // paths and viewId against each TrackEvent's viewId.
        Event event = new Event(0, null, null, null, null, null,
                null, viewId, null, data, specialProperty, eventType, seq);
        event.dialogId = dialogId;
        return event;
    }

    /**
     * The result has eventType -1, no properties map, no SpecialProperty and no exposure event, so
     * the caller must fill it through setters before use.
     */
    public static Event createEmptyEvent() {
        return new Event();
    }

    /**
     * new Event 空事件，之后需要被填充及赋值，
     * 必须采用工厂方法来创建实例
     *
     * @see #createPageEvent
     * @see #createViewEvent
     * @see #createScrollEvent
     * @see #createDialogExposureEvent
     * @see #createDialogTraceEvent
     */
    private Event() {
    }

    /**
     * 创建错误信息bean
     */
    public void createErrorInfo() {
        // Repeat calls keep the same ErrorInfo. Once it exists, setError records into it and
        // updatePageShowNum stops incrementing show counts.
        if (error == null) {
            error = new ErrorInfo();
        }
    }

    public ErrorInfo getError() {
        return error;
    }

    public long getSeq() {
        return seq;
    }

    public String getCurrPage() {
        return currPage;
    }

    public void setCurrPage(String currPage) {
        this.currPage = currPage;
    }

    /**
     * Static last-resort value for checkCurrPageEvent. A page focus parsed by
     * parsePageTraceData(ExposureEvent) clears it.
     */
    public static void setExternalCurrPage(String currPage) {
        externalCurrPage = currPage;
    }


    public Bundle getPageDataObj() {
        return pageDataObj;
    }

    public void setPageDataObj(Bundle object) {
        pageDataObj = object;
    }

    public Object getPageAppendData() {
        return pageAppendData;
    }

    public void setPageAppendData(Object object) {
        pageAppendData = object;
    }


    public String getPageObjStringValue() {
        return pageObjStringValue;
    }

    /**
     * 自动搜索配置并打包为event事件
     *
     * @throws Exception
     */
    public void findViewTraceConfigAndPackData(ConfigDataModel filterBean) throws Exception {
        // The pending source module is cleared before matching. A SOURCE_MODULE attr in this
        // event's config then sets it again for the next page focus to pick up.
        clearSrcModule();
        ConfigModel.TrackEvent trackEvent = findViewTraceConfig(filterBean);
        if (trackEvent != null) {
            parseViewTraceData(trackEvent);
        }
    }

    /**
     * 搜索配置
     *
     * @return 配置项
     */
    public ConfigModel.TrackEvent findViewTraceConfig(ConfigDataModel filterBean) {
        if (filterBean == null) {
            return null;
        }
        // The lookup fills MatchState. Its page name, key and view key then replace pageName,
        // pageId and viewId, whether or not an event was returned.
        ModelIndex.MatchState state = new ModelIndex.MatchState();
        ConfigModel.TrackEvent event = filterBean.trackEventConfigs.findModelInContext(wrapView, specialProperty, state);
        TraceLog.debug("FindConfig", "寻找配置项：\n" + (event == null ? ("没有找到相关的配置项 viewid: " + viewId) : event.toString()));

        this.pageName = state.pageName;
        this.pageId = state.matchedKey;
        this.viewId = state.viewKey;

        // A non-empty matched page name also becomes the trigger page.
        if (!TextUtils.isEmpty(pageName)) {
            setTriggerPage(pageName);
        }
        return event;
    }

    /**
     * 滚动埋点
     *
     * @param filterBean
     * @throws Exception
     */
    public void findAndParseScrollEvent(ConfigDataModel filterBean) throws Exception {
        ConfigModel.TrackEvent event = findScrollEventConfig();
        if (event != null) {
            parseViewTraceData(event);
        }
    }

    /**
     * Reads the static ConfigDataModel.pageScrollConfigs, using wrapView and specialProperty as
     * the context.
     */
    public ConfigModel.TrackEvent findScrollEventConfig() throws Exception {
        if (TextUtils.isEmpty(scrollViewId) || TextUtils.isEmpty(pageId)) {
            return null;
        }
        ConfigModel.TrackEvent event = ConfigDataModel.pageScrollConfigs.findModel(wrapView, specialProperty);
        return event;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    /**
     * 寻找弹窗配置
     *
     * @param filterBean
     */
    public void findAndParseDialogTraceEvent(ConfigDataModel filterBean) {
        ConfigModel.TrackEvent event = findDialogTrace(filterBean);
        if (event != null) {
            parseViewTraceData(event);
        }
    }

    /**
     * filterBean must not be null, and matched dialog paths and viewIds must not be null. A dialog
     * whose path matches but has no track events ends the search with null. A matching dialog
     * without a matching viewId lets the search continue to later dialogs.
     */
    private ConfigModel.TrackEvent findDialogTrace(ConfigDataModel filterBean) {
        if (filterBean.dialogs == null || filterBean.dialogs.size() == 0) {
            return null;
        }

        //先找某个dialog的视图树
        for (ConfigModel.DialogView dialog : filterBean.dialogs) {
            if (!dialog.path.equals(dialogId)) {
                continue;
            }

            if (dialog.trackEvens == null) {
                return null;
            }

            //再找trackevent
            for (ConfigModel.TrackEvent trackEvent : dialog.trackEvens) {
                if (trackEvent.viewId.equals(viewId)) {
                    return trackEvent;
                }
            }
        }

        return null;
    }

    /**
     * 寻找弹窗配置
     *
     * @param filterBean
     */
    public void findAndParseDialogViewEvent(ConfigDataModel filterBean) {

        // The first dialog whose path equals dialogId and has a dialogExposure wins. Only its
        // dataId, metaId and name are copied into a new DialogExposure, so the config object
        // itself is not attached to the event.
        if (filterBean.dialogs == null || filterBean.dialogs.size() == 0) {
            return;
        }


        for (ConfigModel.DialogView dialog : filterBean.dialogs) {
            if (!dialog.path.equals(dialogId)) {
                continue;
            }

            if (dialog.dialogExposure == null) {
                continue;
            }

            ConfigModel.DialogExposure de = new ConfigModel.DialogExposure();

            de.dataId = dialog.dialogExposure.dataId;
            de.metaId = dialog.dialogExposure.metaId;
            de.name = dialog.dialogExposure.name;

            metaId = de.metaId;

            dialogExposure = de;

            // checkCurrPageEvent runs first so that 'special.currPage' expressions see the
            // resolved page. parseTraceProperties adds into the existing properties map and
            // returns it.
            if (dialog.dialogExposure.exposureAttrs != null && dialog.dialogExposure.exposureAttrs.size() > 0) {
                checkCurrPageEvent();
                attrs = dialog.dialogExposure.exposureAttrs;
                properties = (HashMap<String, String>) parseTraceProperties(attrs);
            }

            break;

        }
    }

    /**
     * Returns false and changes nothing when no scroll-depth config matches. On a match, metaId,
     * dataId, serviceId (from the config's name) and attrs come from the config.
     */
    public boolean findAndParseScrollDepthsEvent() {
        ConfigModel.ScrollDepths event = ConfigDataModel.scrollDepthConfigs.findModel(wrapView, specialProperty);
        if (event == null) {
            return false;
        }

        metaId = event.metaId;
        dataId = event.dataId;
        serviceId = event.name;
        attrs = event.attrs;

        properties = (HashMap<String, String>) parseTraceProperties(attrs);

        return true;
    }

    /**
     * 填充TrackEvent，并补充构造数据
     */
    public void parseViewTraceData(ConfigModel.TrackEvent trackEvent) {
        // A new TrackEvent receives only desc, name, type, viewId, dataId and metaId. The exposed
        // trackEvent therefore carries none of the config's attrs or greses.
        attrs = trackEvent.attrs;
        this.trackEvent = new ConfigModel.TrackEvent();
        this.metaId = trackEvent.metaId;
        partCloneTraceEvent(trackEvent, this.trackEvent);
        // This must run before the attrs are parsed because 'special.' expressions read
        // specialProperty.currPage.
        checkCurrPageEvent();
        if (attrs != null && attrs.size() > 0) {
            properties = (HashMap<String, String>) parseTraceProperties(attrs);
        }

        // Config-level resource groups are evaluated against this event's data. Without them, the
        // last globally stored list is reused as is.
        if (trackEvent.greses != null) {
            parseGSrc(true, trackEvent.greses);
        } else if (ConfigModel.GRes.greses != null) {
            greses = ConfigModel.GRes.greses;
        }
    }

    /**
     * Trimmed copy of the matched track config; only parseViewTraceData assigns it.
     */
    @Expose
    public ConfigModel.TrackEvent trackEvent;
    /**
     * Assigned only by findAndParseDialogViewEvent.
     */
    @Expose
    public ConfigModel.DialogExposure dialogExposure;
    /**
     * Set only for events from createPageEvent. The page lookup and parse methods dereference it,
     * so they need a page event.
     */
    @Expose
    public ConfigModel.ExposureEvent exposureEvent;

    private void createExposureEvent(int eventType) {
        // 0 为页面获焦，其余为页面离焦
        if (eventType == 0) {
            exposureEvent = new ConfigModel.Exposure();
        } else {
            exposureEvent = new ConfigModel.Departure();
        }
        exposureEvent.eventType = eventType;
    }


    /**
     * 复制配置项到另外一个对象里面去
     *
     * @param source
     * @param target
     */
    private void partCloneTraceEvent(ConfigModel.TrackEvent source, ConfigModel.TrackEvent target) {
        target.desc = source.desc;
        target.name = source.name;
        target.type = source.type;
        target.viewId = source.viewId;
        target.dataId = source.dataId;
        target.metaId = source.metaId;
    }

    private void partCloneExposureEvent(ConfigModel.ExposureEvent source, ConfigModel.ExposureEvent target) {
        target.name = source.name;
        target.eventType = source.eventType;
        target.desc = source.desc;
    }

    /**
     * 自动搜索页面埋点配置
     *
     * @return
     * @throws Exception
     */
    public boolean findPageEventConfigAndParseValue(ConfigDataModel filterBean) throws Exception {
        // Returns true only when a matching focus or blur config exists. The event is then filled
        // by parsePageTraceData, which may leave it marked as waiting for page data.
        ConfigModel.ExposureEvent exposureEvent = findPageConfig(filterBean);
        if (exposureEvent != null) {
            parsePageTraceData(exposureEvent);
            return true;
        } else {
            return false;
        }
    }


    /**
     * 寻找页面配置
     *
     * @return 配置项
     */
    public ConfigModel.ExposureEvent findPageConfig(ConfigDataModel filterBean) {
        // filterBean must not be null. Page configs are looked up first by the page id joined with
        // the title, then by the bare page id.
        if (filterBean.pageConfigModels.isEmpty()) {
            return null;
        }

        ConfigModel.ExposureEvent event = null;
        ConfigModel pageModel = null;


        // When a title exists, the title-qualified key is tried first and, on a hit, becomes this
        // event's pageId.
        if (!TextUtils.isEmpty(pageTitle)) {
            String tPageId = ViewTraceUtils.appendTraceKey(pageId, pageTitle);
            pageModel = filterBean.pageConfigModels.get(tPageId);
            if (pageModel != null) {
                pageId = tPageId;
            }
        }

        if (pageModel == null) {

            // The id is cut at its first ':', so 'A:B' is looked up as 'A'. pageId keeps the cut
            // value even when that lookup also fails.
            if (!TextUtils.isEmpty(pageId) && pageId.contains(":")) {
                pageId = pageId.split(":")[0];
            }

            pageModel = filterBean.pageConfigModels.get(pageId);
        }

        if (pageModel == null) {
            return null;
        }

        // Focus events (eventType 0) take the page's exposure config and all others its departure
        // config. pageName comes from the page model even when that config is null.
        if (this.exposureEvent.eventType == 0) {
            event = pageModel.exposureEvent;
        } else {
            event = pageModel.departureEvent;
        }

        this.pageName = pageModel.pageName;

        TraceLog.debug("FindConfig", "寻找页面：\n" + (event == null ? ("没有找到相关的配置项 pageId: " + pageId) : event.toString()));

        return event;

    }

    /**
     * 补充页面数据
     *
     * @param pageEvent ConfigModel.ExposureEvent克隆的实体bean
     */
    public void parseWaitingPageEvent(ConfigModel.ExposureEvent pageEvent) {

        // Second pass for a page event whose first parse stopped while waiting for append data. It
        // copies the config fields again and fetches append data from the provider if still
        // missing. It then parses attrs into a new map and clears the waiting flag without redoing
        // the focus or blur bookkeeping.
        if (pageEvent == null) {
            return;
        }

        attrs = pageEvent.attrs;
        exposureEvent.name = pageEvent.name;
        exposureEvent.dataId = pageEvent.dataId;
        exposureEvent.desc = pageEvent.desc;
        exposureEvent.metaId = pageEvent.metaId;
        metaId = pageEvent.metaId;

        if (attrs != null && attrs.size() > 0) {

            if (specialProperty.currPage == null) {
                specialProperty.currPage = pageName;
            }

            //普通页面属性设置
            AutoTraceHelper.IDataProvider dataProvider = getDataProvider();
            if (pageAppendData == null && dataProvider != null)
                pageAppendData = dataProvider.getData();

            exposureEvent.setNeedWaiting(false);
            properties = (HashMap<String, String>) parsePageProperties(attrs);
        }

        if (pageEvent.greses != null) {
            parseGSrc(false, pageEvent.greses);
        } else if (ConfigModel.GRes.greses != null) {
            greses = ConfigModel.GRes.greses;
        }
    }

    /**
     * Config-less variant. It runs the same focus or blur bookkeeping as the overload but sets no
     * current page event, pushes nothing onto the page stack and parses no attrs.
     */
    public void parsePageTraceData() {
        if (exposureEvent.eventType == 0) {
            //页面获焦埋点
            checkSrcModule();
            savePageShowEventForStayTime();
            checkPrePageLeftEvent(getTopPage());
            updatePageShowNum();
            checkPageShowNum();
            // The first focus of a page yields pageShowNum '1'. checkPrePageLeftEvent creates the
            // entry at 0, and updatePageShowNum raises it when no ErrorInfo is attached.
            if (properties != null && specialProperty != null && !TextUtils.isEmpty(specialProperty.pageShowNum))
                properties.put("pageShowNum", specialProperty.pageShowNum);
        } else {
            //页面失去焦点埋点
            specialProperty.currPage = pageName;
            // The stay-time start is removed before the stack pop. A blur with no recorded focus
            // yields 0 seconds and the event is marked invalid.
            long pageStayTime = checkPageStayTime();
            if (properties != null)
                properties.put("durationTime", "" + pageStayTime);

            popByPageObjString(pageObjStringValue);

            if (pageStayTime <= 0) {
                invalid = true;
                return;
            }
        }

        if (specialProperty.currPage == null) {
            specialProperty.currPage = pageName;
        }

        if (ConfigModel.GRes.greses != null) {
            greses = ConfigModel.GRes.greses;
        }
    }

    /**
     * 填充页面曝光事件，并补充构造数据
     */
    public void parsePageTraceData(ConfigModel.ExposureEvent pageEvent) {
        if (pageEvent == null) {
            return;
        }
        attrs = pageEvent.attrs;
        exposureEvent.name = pageEvent.name;
        exposureEvent.dataId = pageEvent.dataId;
        exposureEvent.desc = pageEvent.desc;
        exposureEvent.metaId = pageEvent.metaId;
        metaId = pageEvent.metaId;
        // Focus makes this event the static current page event before the other steps, so
        // getCurrPageStr and later view events see this page; the external current-page fallback
        // is cleared.
        if (exposureEvent.eventType == 0) {
            //页面获焦埋点
            currPageEvent = new CachePageEvent(clientTime, this);
            externalCurrPage = null;
            // Order matters. The previous page is read from the stack top before this page is
            // pushed, and the show-info entry is created by checkPrePageLeftEvent before
            // updatePageShowNum increments it.
            checkSrcModule();
            savePageShowEventForStayTime();
            checkPrePageLeftEvent(getTopPage());
            updatePageShowNum();
            checkPageShowNum();
            // Pushes this page with its client time. That time becomes the current page's time
            // again if a page above it later blurs while current.
            putPageShow(new PageShowStack(pageObjStringValue, pageName, pageId, PageShowStack.PageState.PAGE_SHOWING, clientTime));
            checkCurrPageEvent();
        } else {
            //页面失去焦点埋点
            specialProperty.currPage = pageName;
            // Both stay time and popByPageObjString need pageObjStringValue, which must be
            // non-null here.
            long pageStayTime = checkPageStayTime();

            popByPageObjString(pageObjStringValue);

            if (pageStayTime <= 0) {
                invalid = true;
                return;
            }
            //当前页面离焦时，以栈顶页面作为当前页面
            if (currPageEvent != null && currPageEvent.pageEvent != null && pageObjStringValue.equals(currPageEvent.pageEvent.pageObjStringValue)) {
                PageShowStack topPage = getTopPage();
                if (topPage != null) {
                    Event e = new Event();

                    e.pageObjStringValue = topPage.pageObjStringValue;
                    e.pageName = topPage.pageName;
                    e.pageId = topPage.pageClassName;

                    currPageEvent = new CachePageEvent(topPage.showTime, e);
                }
            }

        }

        if (attrs != null && attrs.size() > 0) {

            if (specialProperty.currPage == null) {
                specialProperty.currPage = pageName;
            }

            //普通页面属性设置
            AutoTraceHelper.IDataProvider dataProvider = getDataProvider();
            // If a data provider exists but has no data yet, the exposure is marked as waiting.
            // Parsing stops there, leaving properties and greses untouched until
            // parseWaitingPageEvent runs.
            if(pageAppendData == null && dataProvider != null){
                pageAppendData = dataProvider.getData();
                if (pageAppendData == null) {
                    exposureEvent.setNeedWaiting(true);
                    return;
                } else{
                    exposureEvent.setNeedWaiting(false);
                }
            }else{
                exposureEvent.setNeedWaiting(false);
            }


            // parsePageProperties builds a new map, so it replaces any properties added earlier,
            // such as those from addDefaultProps.
            properties = (HashMap<String, String>) parsePageProperties(attrs);
        }

        if (pageEvent.greses != null) {
            parseGSrc(false, pageEvent.greses);
        } else if (ConfigModel.GRes.greses != null) {
            greses = ConfigModel.GRes.greses;
        }
    }


    /**
     * Evaluates each attr against the event's data and adds the results into the existing
     * properties map, or a new one when it is null, returning that map. DataWrap data is
     * unwrapped, and its index is kept in specialProperty.index for 'special.index' and the
     * position fallback.
     */
    private Map<String, String> parseTraceProperties(List<ConfigModel.Attr> attrs) {
        Map<String, String> properties = this.properties;
        if (properties == null) {
            properties = new HashMap<String, String>();
        }

        Object obj = data;
        if (data instanceof AutoTraceHelper.DataWrap) {
            specialProperty.index = ((AutoTraceHelper.DataWrap) data).getIndex() + "";
            obj = ((AutoTraceHelper.DataWrap) data).getData();
        }

        Map map = null;

        for (ConfigModel.Attr attr : attrs) {
            String aType = attr.type;
            String aPart = attr.name;
            String aExpress = attr.express;
            // Fresh per attr; sent to logParamError only if this attr's evaluation threw.
            map = new HashMap<>(3);
            try {
                if (VALUE_TYPE_FINAL_ATTR_VALUE.equals(aType)) {
                    getFinalAttValue(attr, properties);
                } else if (VALUE_TYPE_SOURCE_MODULE.equals(aType)) {
                    saveSrcModule(attr, properties);
                } else {
                    // For an express like 'x:datas.a.b', only the text between the first and
                    // second colon is kept as the path.
                    if (aExpress.contains(":")) {
                        String[] split = aExpress.split(":");
                        aType = split[0];
                        aExpress = split[1];
                    }
                    // 'special' expressions read SpecialProperty. 'pageData' expressions read
                    // dialog data for dialog events that have it, otherwise the page Bundle.
                    if (aExpress.startsWith(DATA_TYPE_SPECIAL)) {
                        parseSpecialValue(aExpress, aPart, properties, error);
                        continue;
                    } else if (aExpress.startsWith(DATA_TYPE_PAGE)) {
                        if (dialogData != null && (eventType == EVENT_TYPE_DIALOG_TRACE_EVENT || eventType == EVENT_TYPE_DIALOG_VIEW_EVENT)) {
                            parsePageData(dialogData, aExpress, aPart, properties, error);
                        }else {
                            parsePageData(getPageDataObj(), aExpress, aPart, properties, error);
                        }
                        continue;
                    }
                    // 去掉 "datas." 前缀
                    aExpress = aExpress.substring(6, aExpress.length());
                    // The path is walked one segment at a time. 'datas.album.title' becomes
                    // ['album', 'title']: album is read from the data, title from album, and the
                    // last value is stored under the attr name.
                    String[] datas = aExpress.split("\\.");
                    Object value = obj;
                    for (int i = 0; i < datas.length; i++) {
                        String key = datas[i];
                        Object target = null;
                        // Maps are read by key, Lists by numeric index, and other objects by field
                        // name through ViewTraceUtils.
                        if (value instanceof Map) {
                            target = ((Map) value).get(key);
                        } else if (value instanceof List) {
                            // A numeric segment on a non-empty list moves straight to that
                            // element. A non-numeric or out-of-range index is caught here, leaving
                            // target null for the lookups below.
                            try {
                                int index = Integer.parseInt(key);
                                List dataList = (List) value;
                                if (dataList != null && !dataList.isEmpty()) {
                                    // 列表元素直接作为下一级的取值对象
                                    value = dataList.get(index);
                                    continue;
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            target = ViewTraceUtils.getFieldValueByName(value, key);
                        }
                        // After a failed lookup, a snake_case segment is retried in camelCase
                        // ('album_title' becomes 'albumTitle', 'a_b' becomes 'aB'), then by
                        // annotation using the original segment.
                        if (target == null) {
                            StringBuilder keyBuilder = null;
                            if (key.contains("_")) {
                                String[] keys = key.split("_");
                                keyBuilder = new StringBuilder(keys[0]);
                                for (int keyIndex = 1; keyIndex < keys.length; keyIndex++) {
                                    String xx = keys[keyIndex];
                                    if (!TextUtils.isEmpty(xx)) {
                                        if (xx.length() == 1) {
                                            keyBuilder.append(xx.toUpperCase());
                                        } else {
                                            keyBuilder.append(xx.substring(0, 1).toUpperCase());
                                            keyBuilder.append(xx.substring(1));
                                        }
                                    }
                                }
                                target = ViewTraceUtils.getFieldValueByName(value, keyBuilder.toString());
                            }
                            if (target == null) {
                                target = ViewTraceUtils.getFieldValueByAnnotation(value, key);
                            }
                        }
                        // For a 'position' attr read from an 'index' or 'position' field, a
                        // missing or zero value is replaced by the DataWrap index. A field value 0
                        // with wrap index 3 stores '3'.
                        if (i == datas.length - 1) {
                            if (TextUtils.equals(aPart, "position") &&
                                    (TextUtils.equals(key, "index") || TextUtils.equals(key, "position")) &&
                                    (target == null || TextUtils.equals(String.valueOf(target), "0"))
                            ) {
                                properties.put(aPart, specialProperty.index + "");
                            }else {
                                properties.put(aPart, checkValueType(target, aPart, error));
                            }
                        } else {
                            // A null intermediate value leaves the walk on the previous object, so
                            // the next segment is looked up there.
                            if (target != null) {
                                value = target;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // The failure is recorded for this attr as code 2 (missing field) or 3 (read
                // failure). It is logged with metaId, viewId, the data class and the original
                // express, and the remaining attrs are still parsed.
                e.printStackTrace();
                if (e instanceof NoSuchFieldException) {
                    // 2: 字段不存在
                    setError(aPart, 2);
                    map.put("metaId", metaId);
                    map.put("viewId", viewId);
                    map.put("type", aExpress + ": no such field ");
                    map.put("dataObj", obj != null ? obj.getClass().getSimpleName() : "data is null");
                    map.put("oex", attr.express);
                } else {
                    // 3: 取值异常
                    setError(aPart, 3);
                    map.put("metaId", metaId);
                    map.put("viewId", viewId);
                    map.put("type", aExpress + ": " + e.getMessage());
                    map.put("dataObj", obj != null ? obj.getClass().getSimpleName() : "data is null");
                    map.put("oex", attr.express);
                }
            }

            if (map.size() > 0) {
                XmTraceApi.getInstance().logParamError(map);
            }

        }
        return properties;
    }

    /**
     * The express itself is the value: name 'tab' with express 'home' stores tab=home.
     */
    private void getFinalAttValue(ConfigModel.Attr attr, Map<String, String> properties) throws Exception {
        String aPart = attr.name;
        String aExpress = attr.express;
        properties.put(aPart, aExpress);
    }

    /**
     * Always starts a new map. Final values and 'special' expressions work without page data. The
     * first attr that needs page data while both pageDataObj and pageAppendData are null ends the
     * loop and returns what was collected.
     */
    private Map<String, String> parsePageProperties(List<ConfigModel.Attr> attrs) {
        Map<String, String> properties = new HashMap<String, String>();
        for (ConfigModel.Attr attr : attrs) {
            String aType = attr.type;
            String aPart = attr.name;
            String aExpress = attr.express;
            try {
                if (VALUE_TYPE_FINAL_ATTR_VALUE.equals(aType)) {
                    getFinalAttValue(attr, properties);
                    continue;
                }
                if (aExpress.contains(":")) {
                    String[] split = aExpress.split(":");
                    aType = split[0];
                    aExpress = split[1];
                }
                if (aExpress.startsWith(DATA_TYPE_SPECIAL)) {
                    parseSpecialValue(aExpress, aPart, properties, error);
                    continue;
                }
                if (pageDataObj == null && pageAppendData == null) {
                    return properties;
                }
                // pageDataObj is passed even when only pageAppendData exists. parsePageData then
                // reads 'append#data.' paths from pageAppendData and single names from it when it
                // is a Map.
                parsePageData(pageDataObj, aExpress, aPart, properties, error);
            } catch (Exception e) {
                e.printStackTrace();
                if (e instanceof NoSuchFieldException) {
                    setError(aPart, 2);
                } else {
                    setError(aPart, 3);
                }
            }

        }
        return properties;
    }

    /**
     * 填充新的页面路径数据
     *
     * @param trackEvent
     * @param ceGres
     */
    private void parseGSrc(boolean trackEvent, List<ConfigModel.GRes> ceGres) {
        // Each group with attrs becomes a new GRes appended to greses. That list then also becomes
        // the static ConfigModel.GRes.greses reused by later events without their own groups.
        // Groups without attrs are skipped.
        if (ceGres == null || ceGres.isEmpty()) {
            return;
        }
        if (greses == null) {
            greses = new ArrayList<>();
        }
        Map<String, String> gresProperties;
        ConfigModel.GRes gRes;
        for (ConfigModel.GRes res : ceGres) {
            String gresName = res.name;
            if (res.attrs != null && res.attrs.size() > 0) {
                // parseTraceProperties writes into this.properties, so that map is set aside and
                // restored in finally. Each group gets its own map and the event's properties
                // survive even an exception.
                if (trackEvent) {
                    HashMap<String, String> eventProperties = properties;
                    properties = null;
                    try {
                        gresProperties = parseTraceProperties(res.attrs);
                    } finally {
                        properties = eventProperties;
                    }
                } else {
                    gresProperties = parsePageProperties(res.attrs);
                }
                gRes = new ConfigModel.GRes();
                gRes.name = gresName;
                gRes.props = gresProperties;
                greses.add(gRes);
            }
        }
        ConfigModel.GRes.greses = greses;
    }

    /**
     * Resolves a page-data express against a Bundle, an object or pageAppendData. Dotted paths
     * walk segment by segment with getPropertyValue. Single names read a Bundle key, an object
     * field or, with no data object, a key of a Map held in pageAppendData.
     */
    private void parsePageData(Object dataObj, String aExpress, String aPart, Map<String, String> properties, ErrorInfo error) throws Exception {
        if (aExpress.startsWith(DATA_TYPE_PAGE)) {
            // 去掉 "pageData." 前缀
            aExpress = aExpress.substring(9, aExpress.length());
        }
        if (aExpress.contains(".")) {
            boolean isFromBundle = false;
            if (aExpress.startsWith(DATA_PRE_PAGE)) {
                // 去掉 "append#data." 前缀
                aExpress = aExpress.substring(12);
                isFromBundle = true;
            }
            String[] fds = aExpress.split("\\.");
            Object value = dataObj;
            if (isFromBundle) {
                value = pageAppendData;
            } else {
                if (dataObj instanceof Bundle) {
                    // For 'album.id' on a Bundle, key 'album' is read from the Bundle and the used
                    // first segment is nulled, so the loop then reads field 'id' of that value.
                    Bundle pageDataBundle = (Bundle) value;
                    value = pageDataBundle.get(fds[0]);
                    if (fds.length == 1) {
                        properties.put(aPart, checkValueType(value, fds[0], error));
                        return;
                    } else {
                        fds[0] = null;
                    }
                }
            }
            if (value == null) {
                return;
            }
            for (int j = 0; j < fds.length; j++) {
                String property = fds[j];
                if(property == null) continue;
                Object dataWanted = getPropertyValue(value, property, error);
                // A null 'data' segment is skipped and the next segment is read from the same
                // object: 'x.data.id' reads id from x when x has no data value.
                if (dataWanted == null && TextUtils.equals(property, "data")) {
                    continue;
                }
                // The walk stops at the last segment or the first null value. Either way the value
                // is stored, and a null one also records error code 0.
                if (j == fds.length - 1 || dataWanted == null) {
                    properties.put(aPart, checkValueType(dataWanted, aPart, error));
                    break;
                } else {
                    value = dataWanted;
                }
            }
        } else {
            if (dataObj != null) {
                if (dataObj instanceof Bundle) {
                    Bundle pageDataBundle = (Bundle) dataObj;
                    Object object = pageDataBundle.get(aExpress);
                    String value = checkValueType(object, aPart, error);
                    // A key absent from the Bundle, as opposed to one present with a null value,
                    // is also recorded as error code 2.
                    if (object == null && !pageDataBundle.keySet().contains(aExpress)) {
                        setError(aPart, 2);
                    }
                    properties.put(aPart, value);
                } else {
                    Object object = getPropertyValue(dataObj, aExpress, error);
                    String value = checkValueType(object, aPart, error);
                    properties.put(aPart, value);
                }
            } else {
                // With no data object, only a non-null value from a Map held in pageAppendData is
                // stored; otherwise nothing is put.
                if (pageAppendData != null && pageAppendData instanceof Map) {
                    Map<String, Object> map = (Map<String, Object>) pageAppendData;
                    Object obj = map.get(aExpress);
                    if (obj != null) {
                        properties.put(aPart, String.valueOf(obj));
                    }
                }
            }
        }
    }

    /**
     * 检查并解析数据类型
     */
    private String checkValueType(Object object, String aPart, ErrorInfo error) {
        // Converts a value to its String form. Null gives a null result with error code 0; a
        // toString failure gives 'errorValue' with code 1.
        String value = null;
        try {
            if (object == null) {
                // 0: 值为空
                setError(aPart, 0);
            } else {
                value = String.valueOf(object);
            }
        } catch (Exception e) {
            value = "errorValue";
            // 1: 值错误
            setError(aPart, 1);
        }

        return value;
    }

    /**
     * 解析特殊值
     */
    private void parseSpecialValue(String aExpress, String aPart, Map<String, String> properties, ErrorInfo error) throws NoSuchFieldException, IllegalAccessException {
        String keyField = null;
        // 'special.' is 8 characters, so 'special.currPage' names the SpecialProperty field
        // currPage. 'special.someMap.key' reads field someMap and, when it is a Map, its entry
        // 'key'.
        String field = aExpress.substring(8, aExpress.length());
        if (field.contains(".")) {
            String[] keys = field.split("\\.");
            field = keys[0];
            keyField = keys[1];
        }
        // Only fields declared on the SpecialProperty class itself are found. An unknown name
        // throws NoSuchFieldException, which callers record as error code 2.
        Field currPage = specialProperty.getClass().getDeclaredField(field);
        currPage.setAccessible(true);
        Object object = currPage.get(specialProperty);
        // A null field value stores nothing but still records error code 0 through checkValueType.
        if (object != null) {
            String value;
            if (object instanceof Map && keyField != null) {
                value = checkValueType(((Map) object).get(keyField), aPart, error);
            } else {
                value = checkValueType(object, aPart, error);
            }
            properties.put(aPart, value);
        } else {
            String value = checkValueType(object, aPart, error);
        }
    }

    /**
     * 获取属性值
     */
    private Object getPropertyValue(Object dataObj, String property, ErrorInfo error) throws Exception {
        // Handles 'name[i]', which takes element i of a List or array field and falls back to
        // element 0 when i is out of range: 'tags[5]' on a three-item list yields the first item.
        // A non-digit index falls through to the plain lookup with the brackets removed.
        String index = null;
        //兼容列表取某个值的写法
        if (property.endsWith("]")) {
            index = property.substring(property.indexOf('[') + 1, property.indexOf(']'));
            property = property.substring(0, property.indexOf('['));
        }
        Object value = null;
        if (index != null && TextUtils.isDigitsOnly(index)) {
            int idx = Integer.valueOf(index);
            Field field = getPropertyFiled(dataObj, property);
            field.setAccessible(true);
            Object object = field.get(dataObj);
            if (object instanceof List) {
                List data = (List) object;
                if (idx >= 0 && idx < data.size()) {
                    value = data.get(idx);
                } else if (data.size() > 0) {
                    value = data.get(0);
                }
            } else if (object.getClass().isArray()) {
                if (idx >= 0 && idx < Array.getLength(object)) {
                    value = Array.get(object, idx);
                } else if (Array.getLength(object) > 0) {
                    value = Array.get(object, 0);
                }
            }
        } else {
            // Plain names read a Map by key, or an object's field found on its class or a
            // superclass; a missing field is logged and yields null.
            if (dataObj instanceof Map) {//如果是map类则走此分支
                Map map = (Map) dataObj;
                value = map.get(property);
            } else {
                //获取类属性对象
                Field field = getPropertyFiled(dataObj, property);
                if (field != null) {
                    field.setAccessible(true);
                    value = field.get(dataObj);
                } else {
                    TraceLog.error("event", "getPropertyValue field==null : " + property);
                }
            }

        }
        return value;
    }

    /**
     * 在类及其父类中查找字段
     */
    private Field getPropertyFiled(Object data, String property) {
        // Tries the runtime class, then each superclass in turn, returning the first declared
        // field with that name, or null when none declares it.
        Class<?> aClass = data.getClass();
        Field field = null;
        try {
            field = aClass.getDeclaredField(property);
        } catch (NoSuchFieldException e) {
            while (aClass.getSuperclass() != null) {
                try {
                    field = aClass.getSuperclass().getDeclaredField(property);
                    return field;
                } catch (Exception e1) {
                    aClass = aClass.getSuperclass();
                }
            }
        }
        return field;
    }

    //外部调用可能会用到的页面信息统计数据
    private static Map<String, SrcModule> sSrcModuleMap = new HashMap<>();
    /**
     * Focused pages in show order. A focus pushes, a blur removes the topmost entry with the same
     * object string, and getTopPage reads the last element.
     */
    public static List<PageShowStack> pageShowStacks = new ArrayList<>();//页面栈，只存放获焦和失焦的页面

    /**
     * When set, it takes priority over every other previous-page source in checkPrePageLeftEvent.
     */
    private transient String prePage;

    /**
     * 来源模块名称
     */
    private static SrcModule srcModule = null;

    /**
     * 来源模块对象
     */
    public static class SrcModule {
        public SrcModule(String moduleName, String moduleValue) {
            this.moduleName = moduleName;
            this.moduleValue = moduleValue;
        }

        public String moduleName;
        public String moduleValue;
    }

    /**
     * Holds the current page's Event with a time: the page's client time when it gains focus, or
     * the stack entry's show time when restored after a blur.
     */
    public static class CachePageEvent {
        private long leftTime;
        public Event pageEvent;

        public Event getPageEvent() {
            return pageEvent;
        }

        public CachePageEvent(long leftTime, Event pageEvent) {
            this.leftTime = leftTime;
            this.pageEvent = pageEvent;
        }
    }

    /**
     * Static current page. It is set on each page focus by parsePageTraceData(ExposureEvent) and
     * replaced by the stack top when that page blurs; view events read page name and page data
     * from it.
     */
    private static CachePageEvent currPageEvent;
    /**
     * Last-resort current page name for checkCurrPageEvent, set by setExternalCurrPage.
     */
    private static transient String externalCurrPage;


    /**
     * 页面停留时间
     */
    public static class PageStayTime {

        public PageStayTime(String pageObjStringValue, long startTime) {
            this.pageId = pageObjStringValue;
            this.startTime = startTime;
        }

        public String pageId;
        public long startTime;
    }

    /**
     * 页面获焦情况统计数据类
     */
    public static class PageShowInfo {
        private String prePage;
        private int showNum;

        public PageShowInfo(String prePage, int showNum) {
            this.prePage = prePage;
            this.showNum = showNum;
        }

        public String getPrePage() {
            return prePage;
        }

        public void setPrePage(String prePage) {
            this.prePage = prePage;
        }

        public int getShowNum() {
            return showNum;
        }

        public void setShowNum(int showNum) {
            this.showNum = showNum;
        }

        public void addShowNum() {
            this.showNum = ++showNum;
        }

        /**
         * Never drops below zero.
         */
        public void letUp() {
            if (showNum > 0)
                this.showNum = --showNum;
        }
    }

    /**
     * Entry of pageShowStacks. pageClassName holds the page id the entry was pushed with, and
     * showTime its focus client time.
     */
    public static class PageShowStack {
        private String pageObjStringValue;
        private String pageName;
        private String pageClassName;
        private int pageState;

        public PageShowStack(String pageObjStringValue, String pageName, String pageClassName, int pageState, long time) {
            this.pageObjStringValue = pageObjStringValue;
            this.pageName = pageName;
            this.pageClassName = pageClassName;
            this.pageState = pageState;
            this.showTime = time;
        }

        public String getPageObjStringValue() {
            return pageObjStringValue;
        }

        public void setPageObjStringValue(String pageObjStringValue) {
            this.pageObjStringValue = pageObjStringValue;
        }

        public String getPageName() {
            return pageName;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public String getPageClassName() {
            return pageClassName;
        }

        public void setPageClassName(String pageClassName) {
            this.pageClassName = pageClassName;
        }

        public int getPageState() {
            return pageState;
        }

        public void setPageState(int pageState) {
            this.pageState = pageState;
        }

        /**
         * 页面展示时间，在事件生成时设置，可以用来设置页面展示时间戳
         */
        private long showTime;

        public void setShowTime(long showTime) {
            this.showTime = showTime;
        }

        public long getShowTime() {
            return showTime;
        }

        /**
         * Source-retention constant holder; parsePageTraceData pushes entries with PAGE_SHOWING.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface PageState {
            public static final int PAGE_SHOWING = 0x1010;
            public static final int PAGE_HIDDEN = 0x1011;
        }
    }

    /**
     * 页面存储的唯一值及其对应统计数据
     */
    private static Map<String, Long> sPageStayTimeMap = new HashMap<>();
    /**
     * Per-page show counts and remembered previous page, keyed by pageObjStringValue. Entries are
     * created on a page's first focus and removed through removePageShowInfo.
     */
    private static Map<String, PageShowInfo> pageShowInfoMap = new HashMap<>();


    /**
     * One-shot previous-page value, used and cleared by the next page focus when no stronger
     * source exists.
     */
    private static String externalPrePageStr = null;

    /**
     * Returns the current page's name when the caller is on a different page, and the stored
     * previous page when it is the same page. A current pageId containing ':' is compared with
     * pagId plus pageTitle, and an empty title counts as different. With current id 'A' and caller
     * 'B', the result is the current page name.
     */
    public static String getPrePageStr(String pagId, String pageTitle) {
        if (currPageEvent != null && currPageEvent.pageEvent != null && currPageEvent.pageEvent.pageId != null) {
            if (currPageEvent.pageEvent.pageId.contains(":")) {
                if (TextUtils.isEmpty(pageTitle)) {
                    return currPageEvent.pageEvent.pageName;
                }
                if (currPageEvent.pageEvent.pageId.equals(pagId + pageTitle)) {
                    return prePageStr;
                }
                return currPageEvent.pageEvent.pageName;
            } else if (!currPageEvent.pageEvent.pageId.equals(pagId)) {
                return currPageEvent.pageEvent.pageName;
            }

        }
        return prePageStr;
    }

    public static void setExternalPrePageStr(String prePageStr) {
        externalPrePageStr = prePageStr;
    }

    public static String getCurrPageStr() {
        if (currPageEvent != null && currPageEvent.pageEvent != null) {
            return currPageEvent.pageEvent.pageName;
        }
        return null;
    }

    /**
     * One-shot read that returns the pending module value and clears it, so a second call returns
     * null.
     */
    public static String getSrcModuleStr() {
        if (srcModule != null) {
            String moduleValue = srcModule.moduleValue;
            srcModule = null;
            return moduleValue;
        }
        return null;
    }

    /**
     * Null clears the pending module; any other value is stored under the name 'srcModule'.
     */
    public static void setSrcModuleStr(String srcModuleStr) {
        if (srcModuleStr == null) {
            srcModule = null;
            return;
        }
        srcModule = new SrcModule("srcModule", srcModuleStr);
    }

    /**
     * When another page is current, sets the given event's client time 1 ms before that page's: a
     * current page at 5000 gives the event 4999.
     */
    private void checkAndHandleIfPageShowAheadOfLastPageExit(Event event) {
        if (currPageEvent != null && currPageEvent.pageEvent != null) {
            if (!currPageEvent.pageEvent.pageName.equals(event.pageName)) {
                event.clientTime = currPageEvent.pageEvent.clientTime - 1;
            }
        }
    }

    /**
     * Fills specialProperty.currPage from the first available source: captured currPage, the
     * static current page event, this event's pageName, then the external fallback. With none, the
     * field is left unchanged.
     */
    private void checkCurrPageEvent() {
        if (currPage != null) {
            specialProperty.currPage = currPage;
        } else if (currPageEvent != null && currPageEvent.pageEvent != null) {
            specialProperty.currPage = currPageEvent.pageEvent.pageName;
        } else if (pageName != null) {
            specialProperty.currPage = pageName;
        } else if (externalCurrPage != null) {
            specialProperty.currPage = externalCurrPage;
        }
    }

    /**
     * Prefers this event's own Bundle over the current page event's.
     */
    private Bundle getCurrPageDataObj() {
        if (pageDataObj != null) {
            return pageDataObj;
        } else if (currPageEvent != null && currPageEvent.pageEvent != null) {
            return currPageEvent.pageEvent.pageDataObj;
        } else {
            return null;
        }
    }

    /**
     * Prefers this event's own append data over the current page event's.
     */
    private Object getCurrPageAppendDataObj() {
        if (pageAppendData != null) {
            return pageAppendData;
        } else if (currPageEvent != null && currPageEvent.pageEvent != null) {
            return currPageEvent.pageEvent.pageAppendData;
        } else {
            return null;
        }
    }

    /**
     * An empty express is ignored. Otherwise it becomes the pending source module, read by the
     * next page focus in checkSrcModule or by getSrcModuleStr, and is also stored as a property.
     */
    private void saveSrcModule(ConfigModel.Attr attr, Map<String, String> properties) {
        if (attr == null || TextUtils.isEmpty(attr.express)) {
            return;
        }
        srcModule = new SrcModule(attr.name, attr.express);
        properties.put(attr.name, attr.express);
    }

    private void clearSrcModule() {
        srcModule = null;
    }

    private void checkSrcModule() {
        // A module already bound to this pageId wins. Otherwise a pending module is bound to this
        // pageId and cleared, and it stays bound until removeSrcModule.
        SrcModule src = sSrcModuleMap.get(pageId);
        if (src != null && !TextUtils.isEmpty(src.moduleValue)) {
            specialProperty.srcModule = src.moduleValue;
            return;
        } else if (srcModule != null) {
            specialProperty.srcModule = srcModule.moduleValue;
            sSrcModuleMap.put(pageId, srcModule);
            srcModule = null;
        }
    }

    /**
     * Records the focus elapsed realtime under the page object string; computePageStayTime removes
     * it.
     */
    private void savePageShowEventForStayTime() {
        sPageStayTimeMap.put(pageObjStringValue, cpuTime);
    }

    /**
     * The seconds are also stored in specialProperty.pageStayTime, where 'special.pageStayTime'
     * attrs can read them.
     */
    private long checkPageStayTime() {
        long pageStayTime = computePageStayTime(pageObjStringValue, cpuTime);
        specialProperty.pageStayTime = String.valueOf(pageStayTime);
        TraceLog.debug("Event", "页面停留时间： " + pageObjStringValue + "  " + pageStayTime);
        return pageStayTime;
    }

    public static void removeSrcModule(String pageClassName) {
        sSrcModuleMap.remove(pageClassName);
    }

    /**
     * Removes the start entry and returns elapsed seconds rounded up: start 10000 ms and now 12500
     * ms give ceil(2.5) = 3. A missing or non-positive start gives 0, so a second blur of the same
     * page also gives 0.
     */
    public long computePageStayTime(String pageObjStringValue, long currTime) {
        Long time = sPageStayTimeMap.remove(pageObjStringValue);
        long pageStayTime = 0;
        if (time != null && time > 0) {
            pageStayTime = (long) Math.ceil((currTime - time) / (double) 1000);
        }
        return pageStayTime;
    }

    /**
     * Copies the stored count into specialProperty.pageShowNum, leaving it unchanged when the page
     * has no entry.
     */
    private void checkPageShowNum() {
        PageShowInfo pageShowInfo = pageShowInfoMap.get(pageObjStringValue);
        if (pageShowInfo != null) {
            specialProperty.pageShowNum = pageShowInfo.getShowNum() + "";
        }
    }

    /**
     * Increments only when the page has an entry and no ErrorInfo is attached.
     */
    private void updatePageShowNum() {
        PageShowInfo pageShowInfo = pageShowInfoMap.get(pageObjStringValue);
        if (pageShowInfo != null && error == null) {
            pageShowInfo.addShowNum();
        }
    }

    private void letupPageShowNum() {
        PageShowInfo pageShowInfo = pageShowInfoMap.get(pageObjStringValue);
        if (pageShowInfo != null) {
            pageShowInfo.letUp();
        }
    }

    /**
     * Null when the stack is empty.
     */
    public static PageShowStack getTopPage() {
        if (pageShowStacks != null && pageShowStacks.size() > 0) {
            return pageShowStacks.get(pageShowStacks.size() - 1);
        }
        return null;
    }

    /**
     * Removes and returns the topmost entry that matches the value. pageObjStringValue must not
     * be null.
     */
    public static PageShowStack popByPageObjString(String pageObjStringValue) {
        if (pageShowStacks != null && pageShowStacks.size() > 0) {
            // Scans from the top, so a page shown more than once loses only its latest entry.
            for (int i = pageShowStacks.size() - 1; i >= 0; i--) {
                PageShowStack probablyPopStack = pageShowStacks.get(i);
                if (pageObjStringValue.equals(probablyPopStack.pageObjStringValue)) {
                    return pageShowStacks.remove(i);
                }
            }
        }
        return null;
    }

    public static PageShowStack popPageShowStack() {
        if (pageShowStacks != null && pageShowStacks.size() > 0) {
            return pageShowStacks.remove(pageShowStacks.size() - 1);
        }
        return null;

    }

    public static void putPageShow(PageShowStack pageShowStack) {
        if (pageShowStacks != null) {
            pageShowStacks.add(pageShowStack);
        }
    }

    public static void removePageShowInfo(String pageObjStringValue) {
        pageShowInfoMap.remove(pageObjStringValue);
    }

    /**
     * Pops the top entry. If it has show info, the name becomes that page's remembered previous
     * page and the entry stays popped; otherwise the entry is renamed and pushed back.
     */
    public static void setPrePageNameWhenFromBack(String pageName) {
        PageShowStack topPage = popPageShowStack();
        if (topPage != null) {
            PageShowInfo pageShowInfo = pageShowInfoMap.get(topPage.getPageObjStringValue());
            if (pageShowInfo != null) {
                pageShowInfo.setPrePage(pageName);
            } else {
                topPage.setPageName(pageName);
                putPageShow(topPage);
            }
        }
    }

    /**
     * Creates the page's show-info entry at count 0 if missing. The previous page comes from the
     * instance prePage, else the remembered previous page, else the one-shot external value (then
     * cleared), else the stack top's name, which is also remembered. The final
     * specialProperty.prePage, even null, becomes prePageStr.
     */
    private void checkPrePageLeftEvent(PageShowStack topPage) {
        if (currPage != null) {
            specialProperty.currPage = currPage;
        } else {
            specialProperty.currPage = pageName;
        }

        PageShowInfo pageShowInfo = pageShowInfoMap.get(pageObjStringValue);
        if (pageShowInfo == null) {
            pageShowInfo = new PageShowInfo(null, 0);
            pageShowInfoMap.put(pageObjStringValue, pageShowInfo);
        }


        if (prePage != null) {
            specialProperty.prePage = prePage;
            prePageStr = prePage;
        } else if (pageShowInfo.getPrePage() != null) {
            specialProperty.prePage = pageShowInfo.getPrePage();
        } else if (!TextUtils.isEmpty(externalPrePageStr)) {
            prePageStr = specialProperty.prePage = externalPrePageStr;

            externalPrePageStr = null;
        } else if (topPage != null) {
            specialProperty.prePage = topPage.getPageName();
            pageShowInfo.setPrePage(specialProperty.prePage);
        }

        prePageStr = specialProperty.prePage;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * Always returns null.
     */
    public static CachePageEvent getPrePageLeftEvent(){
        return null;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    /**
     * Always returns false.
     */
    public static boolean prePageIsNull(){
        return false;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getEventType() {
        return eventType;
    }

    public void setClientTime(long time) {
        clientTime = time;
    }

    public long getClientTime() {
        return clientTime;
    }

    /**
     * Replaces the map outright; later attr parsing for view events adds into whatever map is set
     * here.
     */
    public void setProperties(HashMap<String, String> properties) {
        this.properties = properties;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getCid() {
        return cid;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public HashMap<String, String> getProperties() {
        return properties;
    }

    /**
     * 收集错误信息方法
     *
     * @param xPart     参数名称
     * @param errorType 错误类型
     */
    private void setError(String xPart, int errorType) {
        if (error != null) {
            error.putError(xPart, errorType);
        }
    }

    /**
     * Debug summary of the identifying fields only; properties and config data are left out.
     */
    @Override
    public String toString() {
        return "eventType: " + eventType
                + " viewId: " + viewId
                + " pageId: " + pageId
                + " pageTitle: " + pageTitle
                + " pageName: " + pageName
                + " seq: " + seq;
    }
}
