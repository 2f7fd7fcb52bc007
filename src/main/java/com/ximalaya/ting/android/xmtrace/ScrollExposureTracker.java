/*
 * Finds the scrollable lists, recycler lists and pagers on an Activity or Fragment page and
 * attaches listeners to them, so that the items they show are reported as exposure events when the
 * page first draws and each time scrolling stops. trackObject either replays a cached view through
 * tryReportCached or posts a PageExposureTask, which later posts a ViewExposureTask that walks the
 * view tree with scanViewTree and hooks each visible scroll container. The hooks add pre-draw
 * listeners for the first exposure and scroll listeners for later ones, and both post exposure
 * tasks that end in exposeViewGroup. Work is keyed by the page key in ViewTraceManager, and posted
 * tasks hold views only through weak references.
 */
package com.ximalaya.ting.android.xmtrace;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Adapter;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ximalaya.ting.android.xmtrace.model.ConfigDataModel;
import com.ximalaya.ting.android.xmtrace.model.SpecialProperty;
import com.ximalaya.ting.android.xmtrace.util.ScrollTracker;
import com.ximalaya.ting.android.xmtrace.util.TraceLog;
import com.ximalaya.ting.android.xmtrace.util.ViewTraceUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 滚动相关View的埋点管理类
 */
public class ScrollExposureTracker {

    /**
     * 追踪object内的列表View
     * @param object Activity and Fragment
     */
    static void trackObject(Object object) {

        // The same key is used for the cached lookup and for the posted task, so both refer to the
        // same page entry in ViewTraceManager.
        String key = ViewTraceUtils.getObjectKey(object);
        // A true result means a container was already recorded for this page and was either
        // replayed or skipped, so no new tree scan is needed.
        boolean reported = tryReportCached(key);
        if (reported) {
            return;
        }

        // The task holds the page weakly and runs later, after the page's views are likely
        // attached, so a page that closes first is simply ignored.
        PageExposureTask pageExposureTask = new PageExposureTask(object);

        ViewTraceManager.getInstance().post(key, pageExposureTask);
    }

    /**
     * Returns false only when no live view is cached for the key; otherwise it returns true,
     * posting a replay with explore type "2" and a scroll report only when XmTraceApi is forced.
     */
    private static boolean tryReportCached(String key) {
        ViewTraceManager.ViewTraceInfo info = ViewTraceManager.getInstance().getViewInfo(key);
        // A cleared weak reference counts as no cache, which lets trackObject fall back to a full
        // scan of the page.
        if (info == null || info.viewRef == null || info.viewRef.get() == null) {
            return false;
        }

        // When not forced, the cached page is treated as handled without any report, so
        // trackObject still skips the scan.
        if (!XmTraceApi.getInstance().isForced()) {
            return true;
        }
        View view = info.viewRef.get();
        // The cached view picks the task type: list views and recycler views each get their own
        // exposure task, delayed by 200 ms, and any other view type gets only the scroll report
        // below.
        if (view instanceof AbsListView) {
            // ListView exposure
            ViewTraceManager.getInstance().postDelayed(key, new ListViewExposureTask(
                    info.eventName,
                    (AbsListView) view,
                    info.pageName,
                    info.extraInfo,
                    "2"
            ), 200);
        }  else if (view instanceof RecyclerView) {
            // RecyclerView exposure
            ViewTraceManager.getInstance().postDelayed(key, new RecyclerViewExposureTask(
                    info.eventName,
                    (RecyclerView) view,
                    info.pageName,
                    info.extraInfo,
                    "2"
            ), 200);
        }

        // Sends a scroll event with mode 1 and direction 1, matching the report made on the first
        // exposure in exposeListView and exposeRecyclerView.
        ScrollTracker.reportScrollEvent(view, info.pageName, 1, 1);

        return true;
    }

    /**
     * Breadth-first walk from the root that hooks every visible scroll container it meets and
     * keeps descending into it, so containers nested in lists or pagers are hooked too.
     */
    private static void scanViewTree(String key, View root, String pageTag) throws Exception {

        Queue<View> viewQueue = new LinkedList<>();
        // The queue is seeded with the root's child groups rather than the root, so the root
        // itself is never tested as a container.
        ScrollTracker.enqueueChildGroups(viewQueue, root);

        View v;
        while ((v = viewQueue.poll()) != null) {
            if (ViewTraceUtils.isScrollContainer(v)) {

                Rect visibleRect = new Rect();
                // getLocalVisibleRect is false when no part of the view is on screen, and such
                // containers are left unhooked until a later scan.
                boolean globalVisible = v.getLocalVisibleRect(visibleRect);
                if (globalVisible) {

                    String uuid;
                    // The id built from the view's trace info becomes the uuid that marks this
                    // container's listeners, so a rescan can tell a listener it already added.
                    try {
                        String did = ViewTraceUtils.getViewIdName(v);
                        ViewTraceUtils.ViewTraceInfo traceInfo = ViewTraceUtils.createViewTraceInfo(v, did, new SpecialProperty());
                        uuid = traceInfo.id;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Skipping here also skips enqueueing this view's children, so a container
                        // whose trace info fails has its subtree left unscanned.
                        continue;
                    }
                    if (v instanceof AbsListView) {
                        hookListView(key, v, pageTag, uuid);
                    } else if (v instanceof RecyclerView) {
                        hookRecyclerView(key, v, pageTag, uuid);
                    } else if (v instanceof ViewPager) {
                        hookViewPager(key, v, pageTag, uuid);
                    }
                }
            }

            // Children are enqueued whether or not the view was hooked, which is what lets the
            // walk reach nested containers.
            ScrollTracker.enqueueChildGroups(viewQueue, v);
        }
    }

    /**
     * Wraps the list's current scroll listener in a ListViewScrollListener so the old listener
     * keeps receiving callbacks, and registers the first-draw exposure check.
     */
    private static void hookListView(String key, View view, String pageTag, String uuid) throws IllegalAccessException, Exception {
        TraceLog.debug("ScrollViewTraceManager", "handleView: " + view + " " + uuid);
        AbsListView absListView = (AbsListView) view;

        AbsListView.OnScrollListener originalListener = null;

        // get original listener
        Class absClsTmp = absListView.getClass();
        Field pObjectField = null;
        // Walks up from the runtime class to the first class that declares a field named
        // mOnScrollListener, since subclasses do not inherit the declaration for getDeclaredField.
        while (pObjectField == null && absClsTmp != null) {
            try {
                pObjectField = absClsTmp.getDeclaredField("mOnScrollListener");
            } catch (NoSuchFieldException e) {
            }
            absClsTmp = absClsTmp.getSuperclass();
        }

        // If no such field is found the wrapper is built with a null delegate, and
        // setOnScrollListener will replace any listener the list had.
        if (pObjectField != null) {
            pObjectField.setAccessible(true);
            Object obj = pObjectField.get(absListView);
            if (obj instanceof AbsListView.OnScrollListener) {
                originalListener = (AbsListView.OnScrollListener) obj;
            }
        }

        // An existing wrapper means the list was hooked by an earlier scan; wrapping again would
        // chain wrappers and report each scroll more than once.
        if (originalListener instanceof ListViewScrollListener) {
            return;
        }
        AbsListView.OnScrollListener finalOriginalListener = originalListener;
        // Both steps are posted to the list's message queue, so they run after the current scan
        // rather than during it.
        absListView.post(new Runnable() {
            @Override
            public void run() {

                registerListViewPreDraw(key, absListView, pageTag, uuid);

                absListView.setOnScrollListener(new ListViewScrollListener(key, finalOriginalListener, pageTag, uuid, ScrollTracker.hasScrollDepthConfig(absListView)));
            }
        });
    }

    /**
     * Builds a pre-draw listener that waits until the list has an adapter with items and laid-out
     * children, then does the first exposure once and stores the listener under the scan tag.
     */
    private static void registerListViewPreDraw(final String scanTag, AbsListView absListView, final String pageTag, final String exploreTag) {

        // Attaches the pull listener with the same trace info that the cache uses, so pulls on
        // this list can be traced to its page.
        ViewTraceManager.hookPullListener(absListView, new ViewTraceManager.ViewTraceInfo(absListView, scanTag, pageTag, exploreTag));

        ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                Adapter adapter = absListView.getAdapter();
                if (adapter == null) {
                    return true;
                }
                int itemCount = adapter.getCount();
                int childCount = absListView.getChildCount();
                // Before the adapter has data or the list has laid out children there is nothing
                // to expose, so the check waits for a later frame.
                if (itemCount <= 0 || childCount <= 0) {
                    return true;
                }

                // With 20 items and 8 children the check passes and the listener is cancelled, so
                // the exposure below runs at most once per registration.
                if (itemCount >= childCount) {
                    ViewTraceManager.getInstance().cancelPreDrawFor(absListView, scanTag);

                    // Only a list at least half on screen is cached and exposed; a list that is
                    // less visible is cancelled without exposure.
                    if (ScrollTracker.isViewHalfVisible(absListView)) {
                        ViewTraceManager.getInstance().putViewInfo(absListView, scanTag, pageTag, exploreTag);

                        String exploreType;
                        // The first exposure for a scan tag uses type "1" and marks the tag, and
                        // any later one for the same tag uses type "2".
                        if (ViewTraceManager.getInstance().isMarked(scanTag)) {
                            exploreType = "2";
                        } else {
                            exploreType = "1";
                            ViewTraceManager.getInstance().mark(scanTag);
                        }

                        exposeListView(scanTag, absListView, pageTag, exploreTag, exploreType);
                    }
                }
                // Returning true lets the frame draw in every case.
                return true;
            }
        };
        // The holder is stored by scan tag and list, which is how cancelPreDrawFor can find and
        // remove this listener.
        ViewTraceManager.PreDrawHolder holder = new ViewTraceManager.PreDrawHolder(absListView, preDrawListener);
        ViewTraceManager.getInstance().putPreDrawHolder(scanTag, absListView, holder);
    }

    /**
     * Only a list showing its first item is exposed here, so a list restored mid-scroll is left to
     * its scroll listener.
     */
    static void exposeListView(String scanTag, AbsListView absListView, String pageTag, String uuid, String exploreType) {
        int firstVisiblePosition = absListView.getFirstVisiblePosition();
        if (firstVisiblePosition > 0) {
            return;
        }

        if (!XmTraceApi.getInstance().isForced()) {
            return;
        }

        // The 200 ms delay gives the rows time to lay out before their views are scanned.
        ViewTraceManager.getInstance().postDelayed(scanTag, new ListViewExposureTask(scanTag, absListView, pageTag, uuid, exploreType), 200);

        ScrollTracker.reportScrollEvent(absListView, pageTag, 1, 1);
    }

    /**
     * Reports the visible items of a list, unless ViewTraceManager refuses to fire for this tag
     * and list, and then schedules a rescan of the list to hook containers nested in its rows.
     */
    private static void scanListView(final String scanTag, AbsListView absListView, final String pageTag, final String uuid, final String exploreType) {

        if (!ViewTraceManager.getInstance().canFire(scanTag, absListView)) {
            return;
        }

        SpecialProperty property = new SpecialProperty();
        property.exploreType = exploreType;

        // The page tag goes in as exposeViewGroup's first argument, which is the one checked
        // against the page scroll configs, and the uuid goes in as its third.
        exposeViewGroup(pageTag, absListView, uuid, property);

        // nested listview
        ViewTraceManager.getInstance().postDelayed(scanTag, new ViewExposureTask(scanTag, absListView, pageTag), 200);

    }

    /**
     * Adds a RecyclerScrollListener next to the recycler's other scroll listeners and registers
     * the first-draw check, unless a listener with this uuid is already attached.
     */
    private static void hookRecyclerView(final String key, final View view, final String pageTag, final String uuid) {

        RecyclerView recyclerView = (RecyclerView) view;

        // A reflection failure is ignored, and the method goes on to attach the listener without
        // the duplicate check.
        try {
            Class<?> absClsTmp = recyclerView.getClass();
            // The listener list is declared on RecyclerView itself, so the search climbs from a
            // subclass up to that class before reading the field.
            while (absClsTmp != null && absClsTmp != RecyclerView.class) {
                absClsTmp = absClsTmp.getSuperclass();
            }
            if (absClsTmp == null) {
                return;
            }
            Field pObjectField = absClsTmp.getDeclaredField("mScrollListeners");
            pObjectField.setAccessible(true);
            Object obj = pObjectField.get(recyclerView);
            if (obj instanceof List) {
                List list = (List) obj;
                for(Object o:list) {
                    // Matching on the uuid stops a rescan from adding a second listener to the
                    // same recycler.
                    if (o instanceof RecyclerScrollListener && ((RecyclerScrollListener) o).exploreId.equals(uuid)) {
                        // already surround
                        return;
                    }
                }
            }
        } catch (IllegalAccessException | NoSuchFieldException e) {
        }

        recyclerView.post(new Runnable() {

            @Override
            public void run() {

                registerRecyclerViewPreDraw(recyclerView, key, pageTag, uuid);
                // addOnScrollListener adds to the existing listeners, so nothing needs to be
                // wrapped here.
                recyclerView.addOnScrollListener(new RecyclerScrollListener(key, pageTag, uuid, ScrollTracker.hasScrollDepthConfig(recyclerView)));
            }
        });
    }

    /**
     * Same first-draw check as registerListViewPreDraw, but it also sends a scroll report after
     * exposeRecyclerView, whether or not that call exposed anything.
     */
    private static void registerRecyclerViewPreDraw(final RecyclerView recyclerView, final String scanTag, final String pageTag, final String exploreTag) {

        ViewTraceManager.hookPullListener(recyclerView, new ViewTraceManager.ViewTraceInfo(recyclerView, scanTag, pageTag, exploreTag));

        ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter == null) {
                    return true;
                }
                int itemCount = adapter.getItemCount();
                int childCount = recyclerView.getChildCount();
                if (itemCount <= 0 || childCount <= 0) {
                    return true;
                }

                if (itemCount >= childCount) {
                    ViewTraceManager.getInstance().cancelPreDrawFor(recyclerView, scanTag);

                    if (ScrollTracker.isViewHalfVisible(recyclerView)) {
                        ViewTraceManager.getInstance().putViewInfo(recyclerView, scanTag, pageTag, exploreTag);

                        String exploreType;
                        if (ViewTraceManager.getInstance().isMarked(scanTag)) {
                            exploreType = "2";
                        } else {
                            exploreType = "1";
                            ViewTraceManager.getInstance().mark(scanTag);
                        }

                        exposeRecyclerView(recyclerView, scanTag, pageTag, exploreTag, exploreType);
                        ScrollTracker.reportScrollEvent(recyclerView, pageTag, 1, 1);
                    }
                }
                return true;
            }
        };
        ViewTraceManager.PreDrawHolder holder = new ViewTraceManager.PreDrawHolder(recyclerView, preDrawListener);
        ViewTraceManager.getInstance().putPreDrawHolder(scanTag, recyclerView, holder);
    }

    /**
     * Unlike the list version, the forced check comes before the position check; either one
     * failing skips both the scan and the report.
     */
    static void exposeRecyclerView(final RecyclerView recyclerView, final String scanTag, final String pageTag, final String uuid, final String exploreType) {
        if (!XmTraceApi.getInstance().isForced()) {
            return;
        }

        // A recycler scrolled past its first item is not exposed here.
        int firstVisibleItemPosition = ScrollTracker.getFirstVisibleItemPosition(recyclerView);
        if (firstVisibleItemPosition > 0) {
            return;
        }

        ViewTraceManager.getInstance().postDelayed(scanTag, new RecyclerViewExposureTask(scanTag, recyclerView, pageTag, uuid, exploreType), 200);

        ScrollTracker.reportScrollEvent(recyclerView, pageTag, 1, 1);
    }

    /**
     * Recycler counterpart of scanListView: a gated exposure of the visible items, then a 200 ms
     * rescan for nested containers.
     */
    private static void scanRecyclerView(RecyclerView recyclerView, final String scanTag, final String pageTag, final String uuid, final String exploreType) {

        if (!ViewTraceManager.getInstance().canFire(scanTag, recyclerView)) {
            return;
        }

        SpecialProperty property = new SpecialProperty();
        property.exploreType = exploreType;

        exposeViewGroup(pageTag, recyclerView, uuid, property);

        // nested recyclerview
        ViewTraceManager.getInstance().postDelayed(scanTag, new ViewExposureTask(scanTag, recyclerView, pageTag), 200);
    }

    /**
     * Adds a ViewPagerScrollListener so that each time the pager settles its visible children are
     * exposed; it uses the same uuid duplicate check on the pager's page-change listener list.
     */
    private static void hookViewPager(final String key, final View view, final String pageTag, final String uuid) throws Exception {

        final ViewPager pager = (ViewPager) view;

        try {
            Class<?> absClsTmp = pager.getClass();
            while (absClsTmp != null && absClsTmp != ViewPager.class) {
                absClsTmp = absClsTmp.getSuperclass();
            }
            if (absClsTmp == null) {
                return;
            }
            // Read from the ViewPager class after climbing from any subclass, since the
            // declaration lives there.
            Field pObjectField = absClsTmp.getDeclaredField("mOnPageChangeListeners");
            pObjectField.setAccessible(true);
            Object obj = pObjectField.get(pager);
            if (obj instanceof List) {
                List list = (List) obj;
                for(Object o:list) {
                    if (o instanceof ViewPagerScrollListener && ((ViewPagerScrollListener) o).exploreId.equals(uuid)) {
                        // already surround
                        return;
                    }
                }
            }
        } catch (IllegalAccessException | NoSuchFieldException e) {
        }

        pager.post(new Runnable() {

            @Override
            public void run() {
                // The pager listener gets the page tag as pageId and the uuid as exploreId; it is
                // added alongside the pager's other listeners.
                pager.addOnPageChangeListener(new ViewPagerScrollListener(pageTag, uuid, pager));
            }
        });

    }

    /**
     * Exposes every visible interactive or list-item view under the container on the event handler
     * thread, provided the first argument is a page with scroll configs.
     */
    private static void exposeViewGroup(final String scanTag, final View view, final String pageTag, final SpecialProperty specialProperty) {
        if (ConfigDataModel.pageScrollConfigs == null || !ConfigDataModel.pageScrollConfigs.containsPage(scanTag)) {
            return;
        }

        if (!(view instanceof ViewGroup)) {
            return;
        }

        // An empty explore type becomes "0"; this changes the caller's property object as well as
        // the copies made from it.
        if (TextUtils.isEmpty(specialProperty.exploreType)) {
            specialProperty.exploreType = "0";
        }
        final ViewGroup containerView = (ViewGroup) view;

        // The walk runs later on another handler, so the container is held weakly and skipped if
        // it has been collected by then.
        final WeakReference<ViewGroup> finalViewRef = new WeakReference<>(containerView);
        // Without an event handler there is no thread to run the walk on, and nothing is reported.
        Handler eventHandler = XmTraceApi.getInstance().getEventHandler();

        if (eventHandler == null) {
            return;
        }
        eventHandler.post(new Runnable() {

            @Override
            public void run() {
                final ViewGroup container = finalViewRef.get();
                if (container == null) {
                    return;
                }

                Queue<View> viewQueue = new LinkedList<>();
                // Seeded with the container's children, so the container itself is never reported.
                ViewTraceUtils.enqueueChildren(viewQueue, container);

                View v;
                while ((v = viewQueue.poll()) != null) {

                    try {
                        if ((ViewTraceUtils.isInteractive(v) || ViewTraceUtils.isInListContainer(v))
                                && ScrollTracker.isViewVisible(v)) {

                            // Each view gets its own copy of the property, so values set while
                            // matching one view do not carry over to the next.
                            SpecialProperty specialProperty2 = specialProperty.copyNotEmptyValue();

                            String did = ViewTraceUtils.getViewIdName(v);
                            ViewTraceUtils.ViewTraceInfo traceInfo = ViewTraceUtils.createViewTraceInfo(v, did, specialProperty2);
                            // Only views that match a scroll config model get an event, which is
                            // wrapped with type 2 and the page and uuid arguments.
                            if (ConfigDataModel.pageScrollConfigs.findModel(traceInfo, specialProperty2) != null) {
                                PluginAgent.wrapEvent(v, traceInfo, specialProperty2, 2, scanTag, pageTag, false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Children are enqueued even after an exception, so one bad view does not stop
                    // the walk.
                    ViewTraceUtils.enqueueChildren(viewQueue, v);
                }

            }
        });

    }

    /**
     * Delayed first step for a page: resolves the page's root view and class name, checks that
     * scroll tracking is configured for it, and schedules the tree scan.
     */
    private static class PageExposureTask implements Runnable{

        WeakReference<Object> objectRef;
        PageExposureTask(Object object) {
            objectRef = new WeakReference<>(object);
        }

        @Override
        public void run() {

            Object object = objectRef.get();
            if (object == null) {
                return;
            }
            // The key is derived again from the live object, so it matches the key trackObject
            // used.
            String key = ViewTraceUtils.getObjectKey(object);
            View rootView;
            String pageTag;
            // Fragments are checked with a title key taken from their view, so one fragment class
            // can be configured per title.
            if (object instanceof Fragment) {

                Fragment fragment = (Fragment) object;
                rootView = fragment.getView();

                String titleKey = ViewTraceUtils.getPageTitleKey(fragment.getView());
                String pageTag2 = fragment.getClass().getCanonicalName();
                if (!ScrollTracker.isScrollConfigured(pageTag2, titleKey)) {
                    return;
                }
                pageTag = pageTag2;

            } else if (object instanceof Activity){

                // Activities are scanned from the decor view and checked without a title key.
                Activity activity = (Activity) object;
                rootView = activity.getWindow().getDecorView();

                String pageTag2 = activity.getClass().getCanonicalName();
                if (!ScrollTracker.isScrollConfigured(pageTag2, null)) {
                    return;
                }
                pageTag = pageTag2;
            } else {
                return;
            }

            // A fragment whose view is not yet created has a null root here, and the page is
            // skipped.
            if (rootView == null || TextUtils.isEmpty(pageTag)) {
                return;
            }

            // Waits 500 ms so the page's lists have time to lay out before they are scanned and
            // hooked.
            ViewTraceManager.getInstance().postDelayed(key, new ViewExposureTask(key, rootView, pageTag), 500);
        }

    }

    /**
     * Runs scanViewTree on a weakly held view; its exploreId field holds the page tag, which
     * scanViewTree passes on as the page tag of each hook.
     */
    private static class ViewExposureTask implements Runnable{

        WeakReference<View> viewRef;
        String exploreId;
        String scanTag;

        ViewExposureTask(String scanTag, View view, String pageTag) {
            this.viewRef = new WeakReference<>(view);
            this.exploreId = pageTag;
            this.scanTag = scanTag;
        }

        @Override
        public void run() {
            final View view = viewRef.get();
            if (view == null) {
                return;
            }

            try {
                // Exceptions from reflection in the hooks are caught here and printed, so one
                // failed scan does not reach the handler.
                scanViewTree(scanTag, view, exploreId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs scanListView on a weakly held list; pageId holds the scan key, exploreId the page tag
     * and sourceTag the uuid.
     */
    private static class ListViewExposureTask implements Runnable{

        WeakReference<AbsListView> viewRef;
        String exploreId;
        String exploreType;
        String pageId;
        String sourceTag;

        ListViewExposureTask(String pageId, AbsListView listView, String pageTag, String exploreId, String exploreType) {

            this.pageId = pageId;
            this.exploreId = pageTag;
            this.sourceTag = exploreId;
            this.exploreType = exploreType;
            this.viewRef = new WeakReference<>(listView);
        }

        @Override
        public void run() {
            final AbsListView absListView = viewRef.get();
            if (absListView == null) {
                return;
            }
            scanListView(pageId, absListView, exploreId, sourceTag, exploreType);
        }
    }

    /**
     * Runs scanRecyclerView on a weakly held recycler, with fields laid out the same way as in
     * ListViewExposureTask.
     */
    private static class RecyclerViewExposureTask implements Runnable {

        WeakReference<RecyclerView> viewRef;
        String exploreId;
        String exploreType;
        String pageId;
        String sourceTag;

        RecyclerViewExposureTask(String pageId, RecyclerView recyclerView, String pageTag, String exploreId, String exploreType) {

            this.pageId = pageId;
            this.exploreId = pageTag;
            this.sourceTag = exploreId;
            this.exploreType = exploreType;
            this.viewRef = new WeakReference<>(recyclerView);
        }

        @Override
        public void run() {
            final RecyclerView recyclerView = viewRef.get();
            if (recyclerView == null) {
                return;
            }
            scanRecyclerView(recyclerView, pageId, exploreId, sourceTag, exploreType);
        }
    }

    /**
     * Replaces a list's scroll listener while forwarding every callback to the listener it
     * replaced, and records click positions, exposure rescans and scroll-depth reports.
     */
    private static class ListViewScrollListener implements AbsListView.OnScrollListener {

        AbsListView.OnScrollListener delegate;
        String exploreId;
        String pageId;

        String trackKey;

        /**
         * scrollDirection and lastPosition hold one gesture's result and starting distance, and
         * exploreMode stays 1, so list reports always use mode 1.
         */
        int scrollDirection;
        int lastPosition;
        int exploreMode = 1;

        /**
         * trackEnabled comes from hasScrollDepthConfig when the hook is made; when it is false,
         * the click records and exposure rescans still run but no scroll report is sent.
         */
        boolean trackEnabled;
        public ListViewScrollListener(String trackKey, AbsListView.OnScrollListener onScrollListener, String pageId, String exploreId, boolean ins) {
            delegate = onScrollListener;
            this.exploreId = exploreId;
            this.pageId = pageId;
            this.trackKey = trackKey;
            this.trackEnabled = ins;
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int state) {

            // The replaced listener is called first, so the app sees the state change before any
            // tracing work.
            if (delegate != null) {
                delegate.onScrollStateChanged(absListView, state);
            }

            switch (state) {
                case SCROLL_STATE_TOUCH_SCROLL:
                case SCROLL_STATE_FLING:

                    int firstVisiblePosition = absListView.getFirstVisiblePosition();
                    ClickEventCollector.getInstance().recordStart(absListView, firstVisiblePosition);

                    if (!trackEnabled) {
                        return;
                    }

                    // Stores the list's scroll distance when the gesture starts, to be compared at
                    // idle.
                    lastPosition = ScrollTracker.getListScrollDistance(absListView, absListView.getFirstVisiblePosition());
                    break;
                case SCROLL_STATE_IDLE:

                    int position = absListView.getFirstVisiblePosition();
                    ClickEventCollector.getInstance().recordEnd(absListView, position);

                    // 空闲时再进行页面遍历采集
                    ViewTraceManager.getInstance().post(trackKey, new ListViewExposureTask(trackKey, absListView, pageId, exploreId, "0"));

                    if (!trackEnabled) {
                        return;
                    }
                    // Direction is 1 when the idle distance is smaller than the start, as from 600
                    // to 200, and 0 otherwise, as from 200 to 600.
                    scrollDirection = 0;
                    if (ScrollTracker.getListScrollDistance(absListView, absListView.getFirstVisiblePosition()) < lastPosition) {
                        scrollDirection = 1;
                    }
                    ScrollTracker.reportScrollEvent(absListView, pageId, exploreMode, scrollDirection);
                    // Reset so the next gesture starts from zero if no touch or fling state
                    // records a new start.
                    lastPosition = 0;
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            if (delegate != null) {
                delegate.onScroll(absListView, i, i1, i2);
            }

            // Child heights are recorded on every scroll callback so that getListScrollDistance
            // can measure the distance later.
            ScrollTracker.recordChildHeights(absListView);
        }
    }

    /**
     * Recycler scroll listener that records click positions, posts an exposure rescan when
     * scrolling stops and, when scroll-depth tracking is on, reports the direction from the offset
     * it sums.
     */
    private static class RecyclerScrollListener extends RecyclerView.OnScrollListener {

        /**
         * -10 is a sentinel for a gesture that began with a drag; a value of 0 or more counts the
         * states seen since the last idle.
         */
        int lastState = -10;
        String pageTag;
        String exploreId;
        String scanTag;
        int scrollMode;
        int scrollOffset;

        boolean trackEnabled;
        public RecyclerScrollListener(String key, String pageTag, String exploreId, boolean ins) {
            this.pageTag = pageTag;
            this.exploreId = exploreId;
            this.scanTag = key;
            this.trackEnabled = ins;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            TraceLog.debug("ScrollViewTraceManager", "rvstate: " + newState);

            // An idle state that follows a settling state without a new drag is skipped
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                this.lastState = -10;
            }
            // Drag then settle then idle leaves -10 until idle sets it to 0, so that stop is
            // reported; a later settle without a drag adds 2, and the next idle sees 2 and is
            // skipped.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && this.lastState == -10) {
                this.lastState = 0;
            }
            if (newState != RecyclerView.SCROLL_STATE_IDLE && this.lastState >= 0) {
                this.lastState += newState;
            }

            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                    // The offset is cleared on settling as well as on dragging, so after a fling
                    // the direction reflects only the settling movement.
                    this.scrollOffset = 0;
                    // Mode 1 means vertical, and onScrolled then sums dy; mode 0 sums dx.
                    this.scrollMode = recyclerView.getLayoutManager().canScrollVertically() ? 1:0;
                    int position = ScrollTracker.getFirstVisibleItemPosition(recyclerView);
                    ClickEventCollector.getInstance().recordStart(recyclerView, position);

                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                    if (this.lastState > 0) {
                        this.lastState = -10;
                        return;
                    }
                    int position2 = ScrollTracker.getFirstVisibleItemPosition(recyclerView);
                    ClickEventCollector.getInstance().recordEnd(recyclerView, position2);

                    ViewTraceManager.getInstance().post(scanTag, new RecyclerViewExposureTask(scanTag, recyclerView, pageTag, exploreId, "0"));

                    if (!trackEnabled) {
                        return;
                    }
                    // A negative sum means the content moved back toward its start, reported as
                    // direction 1; zero or a positive sum is reported as 0.
                    ScrollTracker.reportScrollEvent(recyclerView, pageTag, this.scrollMode, this.scrollOffset < 0 ? 1 : 0);

                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!trackEnabled) {
                return;
            }
            // When trackEnabled is false the offset is never summed and stays at 0.
            if (this.scrollMode == 1) {
                this.scrollOffset += dy;
            } else {
                this.scrollOffset += dx;
                this.scrollMode = 0;
            }
        }
    }

    /**
     * Pager listener that exposes the pager's visible children each time the pager becomes idle;
     * it holds the pager weakly.
     */
    private static class ViewPagerScrollListener implements ViewPager.OnPageChangeListener {

        String pageId;
        String exploreId;

        WeakReference<ViewPager> pagerRef;

        public ViewPagerScrollListener(String pageId, String exploreId, ViewPager pager) {
            this.pageId = pageId;
            this.exploreId = exploreId;
            this.pagerRef = new WeakReference<>(pager);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

            switch (state) {
                // State 0 is idle; the pageId goes in as exposeViewGroup's first argument, the one
                // checked against the page configs.
                case 0: {
                    TraceLog.debug("ScrollViewTraceManager", "viewpager idle: " + state);
                    if (pagerRef != null && pagerRef.get() != null) {
                        exposeViewGroup(pageId, pagerRef.get(), exploreId, new SpecialProperty());
                    }
                }
                break;
            }
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {

        }
    }
}
