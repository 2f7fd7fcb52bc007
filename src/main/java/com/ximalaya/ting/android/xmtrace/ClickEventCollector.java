/*
 * Singleton that counts view clicks and keeps their screen positions, along with manually recorded
 * clicks and start/end pairs whose durations it measures. onClick wraps each click in an AspectJ
 * join point and either hands it to AdviceDispatcher in a DispatchClickClosure or calls
 * dispatchClick directly. dispatchClick then either goes through PluginAgent and AspectManager
 * with a CountClickClosure or calls recordClick itself. recordEnd measures from the time stored by
 * recordStart, so the two must be called in that order.
 */
package com.ximalaya.ting.android.xmtrace;

import android.view.View;

import com.ximalaya.ting.android.xmtrace.collection.SizedList;
import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.aspect.AspectManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ClickEventCollector {
    /**
     * The holder class defers creating the instance until getInstance first touches it, and the
     * class loader makes that creation happen once.
     */
    private static class InstanceHolder {
        public static ClickEventCollector instance = new ClickEventCollector();
    }

    // woven join point of onClick(View)
    private static JoinPoint.StaticPart onClickStaticPart;

    private long clickCount = 0;
    private long manualClickCount = 0; // 手动记录的数目
    private long endCount = 0; // 点击触发结束统计的次数

    /**
     * 点击坐标
     */
    private SizedList clickLocations = new SizedList(5); // 点击记录的点击位置

    /**
     * 手动记录的点击坐标
     */
    private SizedList manualClickLocations = new SizedList(5);
    private SizedList startIndexes = new SizedList(5);
    private SizedList endIndexes = new SizedList(5);
    private SizedList durations = new SizedList(5);

    private long startTimeMillis; // 开始时刻

    static {
        initStaticParts();
    }

    /**
     * Builds the static join point description for onClick that makeJP combines with the live
     * target and view on each call.
     */
    private static void initStaticParts() {
        Factory factory = new Factory("ClickEventCollector.java", ClickEventCollector.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("21", "onClick", "com.ximalaya.ting.android.xmtrace.ClickEventCollector", "android.view.View",
                        "view", "", "void"), 65);
    }

    private ClickEventCollector() {
    }

    public static ClickEventCollector getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Formats the view's on-screen position as "x,y". For example, a view at (120, 480) gives
     * "120,480", and a null view gives an empty string.
     */
    private static String locationOf(View view) {
        if (view == null) {
            return "";
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0] + "," + location[1];
    }

    /**
     * Both branches end in dispatchClick: one directly, the other via DispatchClickClosure.run
     * once the dispatcher proceeds.
     */
    public synchronized void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            if (this instanceof View.OnClickListener) {
                AdviceDispatcher.getInstance().dispatch(new DispatchClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
                return;
            }
            dispatchClick(this, view, joinPoint);
        } catch (Throwable throwable) {
            // Any throwable, checked or not, leaves unchanged through rethrow, so onClick needs no
            // throws clause.
            throw rethrow(throwable);
        }
    }

    public void recordManualClick(View view) {
        manualClickCount++;
        manualClickLocations.add(locationOf(view));
    }

    public synchronized void recordStart(View view, int index) {
        startIndexes.add(index);
        startTimeMillis = System.currentTimeMillis();
    }

    /**
     * Duration is current time minus the last recordStart time. The start is then reset to 0, so
     * an end with no new start gives the full epoch milliseconds as its duration.
     */
    public synchronized void recordEnd(View view, int index) {
        endCount++;
        endIndexes.add(index);
        long duration = System.currentTimeMillis() - startTimeMillis;
        durations.add(duration);
        startTimeMillis = 0L;
    }

    /**
     * Called directly or from CountClickClosure.run; adds one to the click count and stores the
     * view's "x,y" position.
     */
    static final void recordClick(ClickEventCollector that, View view, JoinPoint thisJoinPoint) {
        that.clickCount++;
        that.clickLocations.add(locationOf(view));
    }

    static final void dispatchClick(ClickEventCollector that, View view, JoinPoint thisJoinPoint) {
        boolean needNext = (that instanceof View.OnClickListener);
        if (needNext) {
            PluginAgent.aspectOf().onClick(thisJoinPoint);
        }
        if (needNext) {
            AspectManager
                    .getInstance()
                    .dispatch(new CountClickClosure(new Object[]{that, view, thisJoinPoint}).linkClosureAndJoinPoint(69648));
        } else {
            recordClick(that, view, thisJoinPoint);
        }
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
