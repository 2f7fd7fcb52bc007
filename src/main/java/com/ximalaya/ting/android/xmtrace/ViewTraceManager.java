/*
 * Tracks when traced views are shown on screen and reports their visible items through
 * ScrollExposureTracker. A single shared instance keeps its state in maps. One map holds
 * registered runnables by name. One holds view info by event id. One holds pre-draw holders under
 * an "event#viewHash" key, so each pair of event and view has at most one live listener. For
 * pull-to-refresh widgets, hookPullListener swaps the widget's pull-event listener for a dynamic
 * proxy. When the widget returns to its reset state after a pull from the start, that proxy
 * attaches a one-shot pre-draw exposure listener. The proxy still forwards every call to the
 * listener it replaced.
 */
package com.ximalaya.ting.android.xmtrace;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.xmtrace.util.ActivityTracker;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewTraceManager {

    /**
     * Keyed by makeKey. Each value is the holder whose listener was registered most recently for
     * that event and view.
     */
    private Map<String, PreDrawHolder> preDrawHolders = new HashMap<>();

    /**
     * Keyed by event id, so a later putViewInfo with the same id replaces the earlier entry.
     */
    private Map<String, ViewTraceInfo> viewInfos = new HashMap<>();

    /**
     * Works as a set: the value is always an empty string, and isMarked only checks that get
     * returns non-null.
     */
    private Map<String, String> markedKeys = new HashMap<>();

    // name -> Runnable List
    private Map<String, List<WeakReference<Runnable>>> delayedRunnables
            = new HashMap<>();

    /**
     * The instance is created when InstanceHolder is first loaded, which the JVM defers until the
     * first getInstance call.
     */
    private ViewTraceManager() {
    }

    public static ViewTraceManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        public static ViewTraceManager instance = new ViewTraceManager();
    }

    /**
     * A null runnable is ignored entirely. An empty name still posts the runnable, but
     * registerRunnable then skips registering it.
     */
    public void postDelayed(String name, Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }

        registerRunnable(name, runnable);

        ActivityTracker.postDelayed(runnable, delay);
    }

    public void post(String name, Runnable runnable) {
        if (runnable == null) return;

        registerRunnable(name, runnable);

        ActivityTracker.post(runnable);
    }

    /**
     * For example, event "show" and a view whose hashCode is 12345 give the key "show#12345".
     */
    private String makeKey(String event, View view) {
        return event + "#" + view.hashCode();
    }

    /**
     * 注册Runnable
     */
    public void registerRunnable(String name, Runnable runnable) {
        // Runnables are held weakly so this registry does not keep them alive. Each call appends a
        // new entry, so the same runnable registered twice appears twice.
        if (TextUtils.isEmpty(name) || runnable == null) {
            return;
        }

        List<WeakReference<Runnable>> list = delayedRunnables.get(name);
        if (list == null) {
            list = new ArrayList<WeakReference<Runnable>>();
            delayedRunnables.put(name, list);
        }
        list.add(new WeakReference<Runnable>(runnable));
    }

    /**
     * Returns false when no holder exists for the pair. Otherwise the holder's one-second throttle
     * decides.
     */
    public boolean canFire(String event, View view) {
        String key = makeKey(event, view);

        PreDrawHolder holder = preDrawHolders.get(key);
        if (holder != null) {
            return holder.tryFire();
        }

        return false;
    }

    /**
     * The old listener is detached before the put, because the put only overwrites the map entry.
     * Without it, the previous listener would stay on its observer and keep running.
     */
    public void putPreDrawHolder(String event, View view, PreDrawHolder holder) {
        String key = makeKey(event, view);

        // 删除已有的PreDrawListener
        cancelPreDraw(key);

        preDrawHolders.put(key, holder);
    }

    /**
     * 调用获取key
     *
     * @param event 可以是事件名称，或者独一无二的key
     */
    public void cancelPreDrawFor(View view, String event) {
        String key = makeKey(event, view);

        cancelPreDraw(key);
    }

    /**
     * The holder stays in the map after its listener is removed, so its lastFireTime still
     * throttles canFire.
     */
    public void cancelPreDraw(String key) {
        PreDrawHolder holder = preDrawHolders.get(key);

        removePreDrawListener(holder);
    }

    /**
     * isAlive is checked because removing a listener from a dead ViewTreeObserver throws
     * IllegalStateException. The references are then nulled, so a second call does nothing.
     */
    private static void removePreDrawListener(PreDrawHolder holder) {
        if (holder != null
                && holder.observerRef != null
                && holder.listenerRef != null) {
            ViewTreeObserver observer = holder.observerRef.get();
            OnPreDrawListener l = holder.listenerRef.get();
            if (observer != null && observer.isAlive() && l != null) {
                observer.removeOnPreDrawListener(l);
            }

            holder.listenerRef = null;
            holder.observerRef = null;
        }
    }


    /**
     * An empty event id is ignored. The view is held weakly, so a stored info can outlive its
     * view.
     */
    public void putViewInfo(View view, String eventId, String pageName, String extraInfo) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        ViewTraceInfo viewTraceInfo = new ViewTraceInfo(view, eventId, pageName, extraInfo);

        viewInfos.put(eventId, viewTraceInfo);
    }

    public ViewTraceInfo getViewInfo(String event) {
        if (TextUtils.isEmpty(event)) {
            return null;
        }
        return viewInfos.get(event);
    }

    static class ViewTraceInfo {
        WeakReference<View> viewRef;
        String eventName;
        String pageName;
        String extraInfo;

        public ViewTraceInfo(View view, String eventName2, String pageName, String extraInfo) {
            viewRef = new WeakReference<>(view);
            this.eventName = eventName2;
            this.pageName = pageName;
            this.extraInfo = extraInfo;
        }
    }

    /**
     * Constructing a holder registers the listener on the view's current ViewTreeObserver as a
     * side effect.
     */
    static class PreDrawHolder {
        long lastFireTime;
        WeakReference<ViewTreeObserver> observerRef;
        WeakReference<OnPreDrawListener> listenerRef;

        public PreDrawHolder(View view, ViewTreeObserver.OnPreDrawListener listener) {
            ViewTreeObserver observer = view.getViewTreeObserver();
            observer.addOnPreDrawListener(listener);

            observerRef = new WeakReference<ViewTreeObserver>(observer);
            listenerRef = new WeakReference<ViewTreeObserver.OnPreDrawListener>(listener);
        }

        /**
         * The first call always fires because lastFireTime starts at 0. Suppose it fires at 5000
         * ms. A call at 5600 returns false because 600 is under 1000, and a call at 6000 fires
         * again and resets the time.
         */
        public boolean tryFire() {
            long now = System.currentTimeMillis();
            long last = this.lastFireTime;
            if (last <= 0 || now - last >= 1000) {
                this.lastFireTime = now;
                return true;
            }
            return false;
        }
    }

    public void mark(String key) {
        markedKeys.put(key,"");
    }

    public boolean isMarked(String key) {
        return markedKeys.get(key) != null;
    }




    /**
     * Builds a pre-draw listener that runs before each frame until it exposes once. A list view is
     * exposed on the first frame. A RecyclerView waits until its adapter has items and some
     * children are laid out. For example, 20 items and 6 children fires, while 0 children keeps it
     * waiting. onPreDraw always returns true, so drawing is never cancelled.
     */
    private static void attachExposureListener(final ViewTraceInfo info) {

        if (info == null || info.viewRef == null) {
            return;
        }
        final View view = info.viewRef.get();
        if (view == null) {
            return;
        }

        OnPreDrawListener preDrawListener = new OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (view instanceof AbsListView) {
                    AbsListView listView = (AbsListView) view;
                    // The listener is detached before exposing, so the next frame will not expose
                    // again.
                    ViewTraceManager.getInstance().cancelPreDrawFor(view, info.eventName);
                    ScrollExposureTracker.exposeListView(info.eventName, listView, info.pageName, info.extraInfo, "1");
                } else if (view instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) view;
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter == null) {
                        return true;
                    }
                    int itemCount = adapter.getItemCount();
                    int childCount = recyclerView.getChildCount();
                    if (itemCount > 0 && childCount > 0 && itemCount >= childCount) {
                        ViewTraceManager.getInstance().cancelPreDrawFor(view, info.eventName);

                        ScrollExposureTracker.exposeRecyclerView(recyclerView, info.eventName, info.pageName, info.extraInfo, "1");
                    }
                }
                return true;
            }
        };

        PreDrawHolder holder = new PreDrawHolder(view, preDrawListener);
        // Keyed by event name and view, so a later pull replaces the listener left from an earlier
        // one.
        ViewTraceManager.getInstance().putPreDrawHolder(info.eventName, view, holder);
    }

    /**
     * 查找PullToRefresh中的mOnPullEventListener字段，用于hook onPullEvent事件，
     * 在状态为RESET时通过onPreDraw统计曝光事件
     */
    private static Field findPullListenerField(Object view) {
        // Walks from the object's class up through its superclasses. A level without the field
        // prints its NoSuchFieldException and moves up. The result is null when no class declares
        // the field.
        Field field = null;
        Class<?> clazz = view.getClass();
        while (clazz != null) {
            try {
                field = clazz.getDeclaredField("mOnPullEventListener");
                field.setAccessible(true);
                if (field != null) {
                    break;
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } finally {
                if (field != null) {
                    break;
                } else {
                    clazz = clazz.getSuperclass();
                }
            }
        }
        return field;
    }

    private static class PullEventHandler implements InvocationHandler {

        private ViewTraceInfo info;

        private Object target;

        private PullEventHandler(Object pullViewOnPullEventListener, ViewTraceInfo info) {
            this.info = info;
            this.target = pullViewOnPullEventListener;
        }


        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // A call counts as a pull event when the invoked method's name is contained in the
            // string "onPullEvent".
            if ("onPullEvent".contains(method.getName())) {


                if (args != null && info.viewRef != null && info.viewRef.get() != null) {

                    if (isPullResetState(info.viewRef.get())) {
                        attachExposureListener(info);
                    }
                }
            }

            // The call is always forwarded, so the widget's own listener keeps working. When there
            // was no original listener, the proxy returns null.
            return target != null ? method.invoke(target, args) : null;
        }
    }

    /**
     * Expects the traced view's class name to contain the PullToRefresh package prefix, its parent
     * to be a FrameLayout, and its grandparent to hold the listener field. If any of these fails,
     * nothing is hooked.
     */
    static void hookPullListener(View tracedView, ViewTraceInfo info) {
        if (tracedView == null) {
            return;
        }

        //com.handmark.pulltorefresh.library.PullToRefreshListView

        Class<?> tracedViewClass = tracedView.getClass();
        String className = tracedViewClass.getName();
        if (!className.contains("com.handmark.pulltorefresh.library.PullToRefresh")) {
            return;
        }

        View viewParent = (View) tracedView.getParent();
        if (!(viewParent instanceof FrameLayout)) {
            return;
        }
        View pullToRefreshView = (View) viewParent.getParent();
        if (pullToRefreshView == null) {
            return;
        }

        Field onPullEventListenerField = findPullListenerField(pullToRefreshView);
        if (onPullEventListenerField == null) {
            return;
        }

        try {
            Class<?> pullEventListenerClass = onPullEventListenerField.getType();

            Object pullViewOnPullEventListener = onPullEventListenerField.get(pullToRefreshView);


            InvocationHandler handler = new PullEventHandler(pullViewOnPullEventListener, info);

            // Proxy needs the field's type to be an interface. Any failure, including reflection
            // errors, is caught below and only printed, which leaves the field unchanged.
            Object proxyListener = Proxy.newProxyInstance(pullToRefreshView.getClass().getClassLoader(),
                    new Class[]{pullEventListenerClass},
                    handler);

            onPullEventListenerField.set(pullToRefreshView, proxyListener);


        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }




    /**
     * Same superclass walk as findPullListenerField, but for any field name.
     */
    private static Field findField(Object view, String name) {
        Field field = null;
        Class<?> clazz = view.getClass();
        while (clazz != null) {
            try {
                field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                if (field != null) {
                    break;
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } finally {
                if (field != null) {
                    break;
                } else {
                    clazz = clazz.getSuperclass();
                }
            }
        }
        return field;
    }

    /**
     * Applies the same view-structure checks as hookPullListener to find the pull widget. Both of
     * the widget's fields must match for the state to count as reset after a pull from the start.
     */
    private static boolean isPullResetState(View view) {
        if (view == null) {
            return false;
        }

        Class<?> viewClass = view.getClass();
        String className = viewClass.getName();

        if (!className.contains("com.handmark.pulltorefresh.library.PullToRefresh")) {
            return false;
        }

        View viewParent = (View) view.getParent();
        if (!(viewParent instanceof FrameLayout)) {
            return false;
        }
        View pullToRefreshView = (View) viewParent.getParent();
        if (pullToRefreshView == null) {
            return false;
        }

        return fieldEquals(pullToRefreshView, "mState", "RESET")
                && fieldEquals(pullToRefreshView ,"mCurrentMode", "PULL_FROM_START");
    }

    /**
     * Compares value.toString() with the given text, so an enum field matches its constant name. A
     * missing field, a null value or an access error all give false.
     */
    private static boolean fieldEquals(View view, String fieldName, String fieldValue) {
        Field field = findField(view, fieldName);
        if (field != null) {
            try {
                Object value = field.get(view);
                return value != null && TextUtils.equals(value.toString(), fieldValue);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
