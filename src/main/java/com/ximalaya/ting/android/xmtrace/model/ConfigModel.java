/*
 * Describes one page of the tracking config as read by Gson, with nested types for exposure and
 * departure events, track events, scroll events, scroll-depth rules, attributes, GRes entries and
 * dialog views. ConfigDataModel calls findLogicPages on each page, which derives logic-page keys
 * from track view ids. It then indexes the page's track, scroll-depth and scroll lists by pageId.
 * Several JSON keys differ from field names through @SerializedName. Transient fields are runtime
 * flags that Gson neither reads nor writes.
 */
package com.ximalaya.ting.android.xmtrace.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigModel extends BaseModel {
    public String pageId;
    public String pageName;
    public int isCommon;
    /**
     * Keys are logic-page ids derived from track view ids, and every value is "0", so the map
     * works as a concurrent set; findLogicPages creates it on first use.
     */
    public ConcurrentHashMap<String, Object> logicPagesSet;

    @SerializedName("exposure")
    public ExposureEvent exposureEvent;
    @SerializedName("departure")
    public ExposureEvent departureEvent;
    @SerializedName("scrollDepths")
    public List<ScrollDepths> scrollDepths;
    @SerializedName("tracks")
    public List<TrackEvent> trackEvens;
    @SerializedName("scrolls")
    public List<Scroll> scrolls;

    /**
     * 查找配置中的逻辑页面
     */
    public void findLogicPages() {
        // Created even when there are no tracks, so after this call the set is non-null, possibly
        // empty.
        if (logicPagesSet == null) {
            logicPagesSet = new ConcurrentHashMap<>();
        }
        if (trackEvens == null) {
            return;
        }
        // Calling again re-adds the same keys; duplicates collapse in the map.
        for (TrackEvent trackEven : trackEvens) {
            try {
                String pageId;
                // An id containing '#' keeps the part before the first '#' plus the '#', e.g.
                // "home#tab-3" gives "home#". Otherwise the part before the first '-' is kept,
                // e.g. "home-3" gives "home". An id with neither separator is kept whole.
                if (trackEven.viewId.contains("#")) {
                    pageId = trackEven.viewId.split("#")[0] + "#";
                } else {
                    pageId = trackEven.viewId.split("-")[0];
                }
                logicPagesSet.put(pageId, "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return " pageId: " + pageId + "\n" + "pageName: "
                + pageName + "\n";
    }

    /**
     * A track event plus path numbers that ConfigDataModel resolves to scrollable view ids;
     * scrollPaths is package-private.
     */
    public static class Scroll extends TrackEvent {
        @SerializedName("scrollPaths")
        List<Integer> scrollPaths;
    }

    public static class ScrollDepths extends BaseModel {
        @Expose
        @SerializedName("dataId")
        public int dataId;
        @Expose
        public String name;
        @Expose
        public String desc;
        @Expose
        @SerializedName("metaId")
        public int metaId;
        @Expose
        @SerializedName("attrs")
        public List<Attr> attrs;

        @Override
        public String toString() {
            return " viewId: "
                    + viewId
                    + "\n"
                    + " name: "
                    + name
                    + "\n"
                    + "desc: "
                    + desc
                    + "\n"
                    + "dataId"
                    + dataId
                    + "\n"
                    + "atrrs: "
                    + attrs;
        }
    }

    public static class Attr extends BaseModel {
        public String name;
        public String type;
        @SerializedName("expression")
        public String express;

        @Override
        public String toString() {
            return " name: " + name + "\n" + "type: " + type + "\n"
                    + "express: " + express;
        }
    }

    public static class TrackEvent extends BaseModel {
        /**
         * Transient runtime flag, so Gson neither reads nor writes it.
         */
        public transient boolean isMultiTrack;
        @Expose
        public String name;
        @Expose
        public String desc;
        @Expose
        public int type; // 事件类型
        /**
         * Read from JSON key dataId, or trackId as an alternate name; always written as dataId.
         */
        @SerializedName(alternate = "trackId", value = "dataId")
        @Expose
        public int dataId;
        @SerializedName("attrs")
        @Expose
        public List<Attr> attrs;
        @SerializedName("metaId")
        @Expose
        public int metaId;
        @SerializedName("gres")
        public List<GRes> greses;

        @Override
        public String toString() {
            return " viewId: "
                    + viewId
                    + "\n"
                    + " type: "
                    + type
                    + "\n"
                    + "name: "
                    + name
                    + "\n"
                    + "desc: "
                    + desc
                    + "\n"
                    + "dataId"
                    + dataId
                    + "\n"
                    + "atrrs: "
                    + attrs;
        }
    }

    public static class ExposureEvent extends BaseModel {
        /**
         * Values of eventType: isShowPage is true only for PAGE_SHOW (0), and PAGE_QUIT is 1.
         */
        public static final int PAGE_SHOW = 0;
        public static final int PAGE_QUIT = 1;
        @Expose
        public String name;
        @Expose
        public String desc;
        @Expose
        public int eventType; // 事件类型
        /**
         * Accepts dataId or id on read; always written as dataId.
         */
        @SerializedName(alternate = "id", value = "dataId")
        @Expose
        public int dataId;
        @SerializedName("metaId")
        @Expose
        public int metaId;
        @SerializedName("attrs")
        @Expose
        public List<Attr> attrs;
        @SerializedName("gres")
        public List<GRes> greses;
        /**
         * Transient runtime flag that defaults to false and changes only through setNeedWaiting.
         */
        private transient boolean needWaiting = false;

        public boolean isShowPage() {
            return eventType == PAGE_SHOW;
        }

        public void setNeedWaiting(boolean needWaiting) {
            this.needWaiting = needWaiting;
        }

        public boolean isNeedWaiting() {
            return needWaiting;
        }

        @Override
        public String toString() {
            return " name: "
                    + name
                    + "\n"
                    + " desc: "
                    + desc
                    + "\n"
                    + " eventType："
                    + eventType
                    + "\n"
                    + "dataId"
                    + dataId
                    + "\n"
                    + "attrs: "
                    + attrs;
        }
    }

    /**
     * Exposure event that also carries a transient hasPrePage flag, false by default.
     */
    public static class Exposure extends ExposureEvent {
        //曝光是否有出场的标志

        private transient boolean hasPrePage;

        public void setHasPrePage(boolean hasPrePage) {
            this.hasPrePage = hasPrePage;
        }

        public boolean isHasPrePage() {
            return hasPrePage;
        }
    }

    public static class Departure extends ExposureEvent {

    }

    /**
     * Dialog config; the JSON keys pageId and pageName land in path and name, so code reads those
     * field names.
     */
    public static class DialogView extends BaseModel {

        @SerializedName("pageId")
        public String path;
        @SerializedName("pageName")
        public String name;
        public String desc;
        @SerializedName("exposure")
        public DialogExposure dialogExposure;
        @SerializedName("tracks")
        public List<TrackEvent> trackEvens;

    }

    /**
     * Exposure settings for a dialog; only exposureAttrs carries annotations.
     */
    public static class DialogExposure extends BaseModel {

        public int metaId;
        public int dataId;
        public String name;
        /**
         * Read from JSON key attrs; package-private, unlike the other fields.
         */
        @Expose
        @SerializedName("attrs")
        List<Attr> exposureAttrs;
    }

    public static class GRes extends BaseModel {

        public String name;
        @SerializedName("attrs")
        public List<Attr> attrs;

        public Map<String, String> props;

        /**
         * Static, so one list is shared by every GRes and is not part of any object's JSON, since
         * Gson skips static fields by default.
         */
        public static List<GRes> greses;

        @Override
        public String toString() {
            return " name: "
                    + name
                    + "\n"
                    + "attrs: "
                    + attrs
                    + "\n";
        }
    }
}
