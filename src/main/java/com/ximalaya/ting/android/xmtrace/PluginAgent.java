/*
 * Turns intercepted UI and lifecycle calls into trace events and queues them for upload. The
 * join-point entry methods unpack listener arguments for clicks, long clicks, item clicks, checked
 * changes, seek-bar drags, and dialog and popup shows. Most of them pass the view to
 * getViewIdAndWrapEvent, which filters repeats, builds view trace info and hands it to wrapEvent.
 * Fragment and activity hooks build page show and exit events instead. Every event reaches
 * sendEvent, which buffers up to 500 events until the trace API reports init done and then posts
 * them to its event handler. Shared static state links the calls: a sequence counter, the last
 * clicked view and time, seek-bar start and stop values, and one pending "puppet" event that a
 * later click on the same view absorbs.
 */
package com.ximalaya.ting.android.xmtrace;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ximalaya.ting.android.timesync.ServerTimeSync;
import com.ximalaya.ting.android.xmtrace.res.TraceTags;
import com.ximalaya.ting.android.xmtrace.model.Event;
import com.ximalaya.ting.android.xmtrace.model.SpecialProperty;
import com.ximalaya.ting.android.xmtrace.page.PageTracker;
import com.ximalaya.ting.android.xmtrace.util.ActivityTracker;
import com.ximalaya.ting.android.xmtrace.util.TraceLog;
import com.ximalaya.ting.android.xmtrace.util.ViewTraceUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class PluginAgent {

    public final static String SUB_WINDOW_PAGE_NAME = "sub_window";
    private static final String TAG = "PluginAgent";
    /**
     * Holds events produced before the trace API reports init done. addNonInitCache caps it at
     * 500, and the first sendEvent call after init empties it.
     */
    private static List<Event> nonInitCacheEventes = new ArrayList<>();

    /**
     * Backing counter for getSeq. It starts at 0 and grows by one for each event built, across all
     * threads.
     */
    private static long seq = 0;

    /**
     * 视图点击轨迹
     */
    public void onClick(JoinPoint joinPoint) {
        // The first join-point argument must be the clicked View, as in the
        // View.OnClickListener.onClick signature.
        click((View) (joinPoint.getArgs()[0]));
    }

    /**
     * For click listeners written as lambdas, the join point is the lambda body, whose captured
     * values come before the View, so the View is read from the last argument. isFromOnClick first
     * confirms that the call really came from a view click.
     */
    public void onClickLambda(JoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        if (!isFromOnClick() || args == null || args.length == 0) {
            return;
        }
        if (!(args[args.length - 1] instanceof View)) {
            return;
        }

        View view = (View) args[args.length - 1];
        // Only views that are clickable and still have a listener are tracked, so a lambda body
        // called by other code with a View argument is ignored.
        if (view != null && view.isClickable() && view.hasOnClickListeners()) {
            click(view);
        }
    }

    /**
     * Scans the current thread's stack for three consecutive frames: a method whose name starts
     * with "lambda$", then a method named onClick, then View.performClick. For example, frames
     * [..., lambda$init$0, onClick, android.view.View.performClick, ...] give true. Any exception
     * while inspecting is swallowed and gives false.
     */
    public static boolean isFromOnClick() {
        try {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            if (stackTraceElements == null) {
                return false;
            }
            int length = stackTraceElements.length;
            if (length < 7) {
                return false;
            }

            for (int i = 0; i < length; i++) {
                StackTraceElement element = stackTraceElements[i];

                if (TextUtils.isEmpty(element.getMethodName())) {
                    continue;
                }

                if (element.getMethodName().startsWith("lambda$")) {
                    // The bound i < length - 2 keeps the look-ahead to i + 2 inside the array.
                    if (i < length - 2 && TextUtils.equals(stackTraceElements[i + 1].getMethodName(), "onClick")) {
                        element = stackTraceElements[i + 2];
                        if (TextUtils.equals(element.getClassName(), "android.view.View")) {
                            if (TextUtils.equals(element.getMethodName(), "performClick")) {
                                return true;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Uses the same stack pattern as isFromOnClick, but for item clicks: a "lambda$" frame, then
     * onItemClick, then AdapterView.performItemClick.
     */
    public static boolean isFromOnItemClick() {
        try {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            if (stackTraceElements == null) {
                return false;
            }
            int length = stackTraceElements.length;
            if (length < 7) {
                return false;
            }

            for (int i = 0; i < length; i++) {
                StackTraceElement element = stackTraceElements[i];

                if (TextUtils.isEmpty(element.getMethodName())) {
                    continue;
                }

                if (element.getMethodName().startsWith("lambda$")) {
                    if (i < length - 2 && TextUtils.equals(stackTraceElements[i + 1].getMethodName(), "onItemClick")) {
                        element = stackTraceElements[i + 2];
                        if (TextUtils.equals(element.getClassName(), "android.widget.AdapterView")) {
                            if (TextUtils.equals(element.getMethodName(), "performItemClick")) {
                                return true;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 视图长按点击轨迹
     */
    public void onLongClick(JoinPoint joinPoint) {
        // Long clicks share the id and event path of plain clicks, but the collector is told
        // through recordManualClick rather than onClick.
        longClick((View) (joinPoint.getArgs()[0]));
    }

    /**
     * 列表点击轨迹， 通用于ListView GridView
     */
    public void onItemLick(JoinPoint joinPoint) {
        // The arguments follow AdapterView.OnItemClickListener.onItemClick: the parent, the
        // clicked row view, the position as a boxed Integer and the row id as a boxed Long. The
        // target is the listener object.
        itemClick(joinPoint.getTarget(), (AdapterView<?>) (joinPoint.getArgs()[0]), (View) (joinPoint.getArgs()[1]), ((Integer) joinPoint.getArgs()[2]), ((Long) joinPoint.getArgs()[3]));
    }

    /**
     * In the lambda variant, captured values come first, so the four listener arguments are read
     * from the end of the array. For example, with 6 arguments the AdapterView is at index 2 and
     * the id is at index 5.
     */
    public void onItemLickLambda(JoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        if (!isFromOnItemClick()) {
            return;
        }

        if (args == null || args.length < 4) {
            return;
        }
        if (!(args[args.length - 4] instanceof AdapterView<?>)) {
            return;
        }

        if (!(args[args.length - 3] instanceof View)) {
            return;
        }

        itemClick(joinPoint.getTarget(), (AdapterView<?>) (joinPoint.getArgs()[args.length - 4]), (View) (joinPoint.getArgs()[args.length - 3]),
                ((Integer) joinPoint.getArgs()[args.length - 2]), ((Long) joinPoint.getArgs()[args.length - 1]));
    }

    /**
     * 选项卡切换 ，通用于Menu的选项卡， GridView的选项卡， RadioButton的OnCheckedChangeListener
     */
    public void onCheckedChanged(JoinPoint joinPoint) {
        // The second argument is the new checked state, unboxed from Boolean.
        checkedChanged(joinPoint.getTarget(), (CompoundButton) joinPoint.getArgs()[0], (Boolean) joinPoint.getArgs()[1]);
    }

    /**
     * 选项卡切换 ，通用于Menu的选项卡， GridView的选项卡， RadioButton的OnCheckedChangeListener
     */
    public void rGOnCheckedChanged(JoinPoint joinPoint) {
        // The second argument is the id of the newly checked child, which checkedChanged looks up
        // inside the group.
        checkedChanged(joinPoint.getTarget(), (RadioGroup) joinPoint.getArgs()[0], (Integer) joinPoint.getArgs()[1]);
    }

    public void seekBarStartTrack(JoinPoint joinPoint) {
        // Only join points with a single SeekBar argument are handled; any other signature is
        // ignored.
        if (joinPoint.getArgs().length == 1 && joinPoint.getArgs()[0] instanceof SeekBar) {
            startTrackingTouch((SeekBar) joinPoint.getArgs()[0]);
        }
    }

    /**
     * Seek-bar drag state is shared between the start and stop hooks: the bar being dragged, held
     * weakly, and its progress at touch start and stop. getViewIdAndWrapEvent copies both values
     * into the event and then resets them to null.
     */
    static WeakReference<SeekBar> wSeekBar = null;
    static Integer seekBarStartValue = null;
    static Integer seekBarStopValue = null;

    public void seekBarStopTrack(JoinPoint joinPoint) {
        if (joinPoint.getArgs().length == 1 && joinPoint.getArgs()[0] instanceof SeekBar) {
            stopTrackingTouch((SeekBar) joinPoint.getArgs()[0]);
        }
    }

    /**
     * Takes the runtime class's simple name. If that is empty, as for anonymous classes, it falls
     * back to the superclass's simple name, and to "pop" if that is also empty. For example, an
     * anonymous subclass of Dialog yields "Dialog".
     */
    private String getDialogClassName(Object obj) {
        String dialogClassName = obj.getClass().getSimpleName();
        if (TextUtils.isEmpty(dialogClassName)) {
            dialogClassName = obj.getClass().getSuperclass() != null ? obj.getClass().getSuperclass().getSimpleName() : null;
            if (TextUtils.isEmpty(dialogClassName)) {
                dialogClassName = "pop";
            }
        }
        return dialogClassName;
    }

    /**
     * The DialogFragment show hooks register this callback on a FragmentManager. It tags and
     * reports DialogFragments once their activity is created. It removes itself the first time any
     * fragment of that manager detaches.
     */
    private androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallbacks = new androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentDetached(androidx.fragment.app.FragmentManager fm, Fragment f) {
            super.onFragmentDetached(fm, f);
            // Any detach removes the callback from this manager, and the next dialog-fragment show
            // registers it again.
            fm.unregisterFragmentLifecycleCallbacks(this);
        }

        @Override
        public void onFragmentActivityCreated(androidx.fragment.app.FragmentManager fm, Fragment f, Bundle savedInstanceState) {
            super.onFragmentActivityCreated(fm, f, savedInstanceState);
            // Other fragments created under the same manager while the callback is registered are
            // ignored.
            if (!(f instanceof DialogFragment)) {
                return;
            }

            View view = f.getView();
            String dialogClassName = getDialogClassName(f);
            if (view != null) {
                // getRootView returns the topmost view of the window, so the class-name tag sits
                // on the root that every view in the dialog shares.
                view = view.getRootView();
                view.setTag(TraceTags.trace_id_key_pop_class_name, dialogClassName);
            }
            createDialogShowEvent(f, view, dialogClassName);
        }
    };

    /**
     * Runs after Dialog.show. It tags the window's decor view with the dialog's class name and
     * schedules a dialog exposure event. A dialog without a window is skipped.
     */
    public void afterDialogShow(JoinPoint joinPoint) {
        TraceLog.error(TAG, " " + joinPoint.getThis() + "  " + joinPoint.getTarget());
        Object obj = joinPoint.getTarget();
        if (!(obj instanceof Dialog)) {
            return;
        }

        Dialog dialog = (Dialog) obj;
        Window window = dialog.getWindow();
        if (null == window) {
            return;
        }
        View view = window.getDecorView();
        String dialogClassName = getDialogClassName(dialog);
        if (null != view) {
            view.setTag(TraceTags.trace_id_key_pop_class_name, dialogClassName);
        }
        createDialogShowEvent(dialog, view, dialogClassName);
    }

    /**
     * DialogFragment.show has no view yet, so only the lifecycle callback is registered on the
     * manager passed in. Tagging and the exposure event happen later, in
     * onFragmentActivityCreated.
     */
    public void afterDFShow(JoinPoint joinPoint) {
        TraceLog.error(TAG, " " + joinPoint.getThis() + "  " + joinPoint.getTarget());
        if (!(joinPoint.getTarget() instanceof DialogFragment)) {
            return;
        }
        if (!(joinPoint.getArgs()[0] instanceof androidx.fragment.app.FragmentManager)) {
            return;
        }
        ((androidx.fragment.app.FragmentManager) joinPoint.getArgs()[0]).registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, false);
    }

    /**
     * Same handling as afterDFShow, for the showNow call.
     */
    public void afterDFShowNow(JoinPoint joinPoint) {
        TraceLog.error(TAG, " " + joinPoint.getThis() + "  " + joinPoint.getTarget());
        if (!(joinPoint.getTarget() instanceof DialogFragment)) {
            return;
        }
        if (!(joinPoint.getArgs()[0] instanceof androidx.fragment.app.FragmentManager)) {
            return;
        }
        ((androidx.fragment.app.FragmentManager) joinPoint.getArgs()[0]).registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, false);
    }

    /**
     * Variant for a show call whose first argument is not read. The manager is taken from the
     * fragment itself, and nothing happens when the fragment has none.
     */
    public void afterDFShowT(JoinPoint joinPoint) {
        TraceLog.error(TAG, " " + joinPoint.getThis() + "  " + joinPoint.getTarget());
        if (!(joinPoint.getTarget() instanceof DialogFragment)) {
            return;
        }

        DialogFragment fragment = (DialogFragment) joinPoint.getTarget();
        if (fragment.getFragmentManager() == null) {
            return;
        }
        fragment.getFragmentManager().registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, false);
    }

    /**
     * This PopupWindow hook and the three below share one body. The content view's root is tagged
     * with the popup's class name and a delayed exposure event is scheduled. A popup without a
     * content view produces nothing, because createDialogShowEvent returns on a null root.
     */
    public void afterShowAtLocation(JoinPoint joinPoint) {
        TraceLog.error(TAG, " " + joinPoint.getThis() + "  " + joinPoint.getTarget());

        if (!(joinPoint.getTarget() instanceof PopupWindow)) {
            return;
        }
        PopupWindow window = (PopupWindow) joinPoint.getTarget();
        View view = window.getContentView();
        String dialogClassName = getDialogClassName(window);
        if (view != null) {
            view = view.getRootView();
            view.setTag(TraceTags.trace_id_key_pop_class_name, dialogClassName);
        }
        createDialogShowEvent(window, view, dialogClassName);
    }

    public void popShowAsDrop(JoinPoint joinPoint) {
        TraceLog.error(TAG, " " + joinPoint.getThis() + "  " + joinPoint.getTarget());

        if (!(joinPoint.getTarget() instanceof PopupWindow)) {
            return;
        }
        PopupWindow window = (PopupWindow) joinPoint.getTarget();
        View view = window.getContentView();
        String dialogClassName = getDialogClassName(window);
        if (view != null) {
            view = view.getRootView();
            view.setTag(TraceTags.trace_id_key_pop_class_name, dialogClassName);
        }
        createDialogShowEvent(window, view, dialogClassName);
    }

    public void popShowAsDrop4Args(JoinPoint joinPoint) {
        TraceLog.error(TAG, " " + joinPoint.getThis() + "  " + joinPoint.getTarget());

        if (!(joinPoint.getTarget() instanceof PopupWindow)) {
            return;
        }

        PopupWindow window = (PopupWindow) joinPoint.getTarget();
        View view = window.getContentView();
        String dialogClassName = getDialogClassName(window);
        if (view != null) {
            view = view.getRootView();
            view.setTag(TraceTags.trace_id_key_pop_class_name, dialogClassName);
        }
        createDialogShowEvent(window, view, dialogClassName);
    }

    public void afterShowAsDrop1Args(JoinPoint joinPoint) {
        TraceLog.error(TAG, " " + joinPoint.getThis() + "  " + joinPoint.getTarget());

        if (!(joinPoint.getTarget() instanceof PopupWindow)) {
            return;
        }
        PopupWindow window = (PopupWindow) joinPoint.getTarget();
        View view = window.getContentView();
        String dialogClassName = getDialogClassName(window);
        if (view != null) {
            view = view.getRootView();
            view.setTag(TraceTags.trace_id_key_pop_class_name, dialogClassName);
        }
        createDialogShowEvent(window, view, dialogClassName);
    }

    public static void click(Object wrapObject, DialogInterface dialog, int which) {

    }

    /**
     * Reports the click to ClickEventCollector first, then builds and sends a non-puppet event for
     * the view.
     */
    public static void click(final View view) {
        ClickEventCollector.getInstance().onClick(view);
        getViewIdAndWrapEvent(view, false);
    }

    /**
     * 长按事件处理 生成轨迹
     **/
    public static void longClick(final View view) {
        ClickEventCollector.getInstance().recordManualClick(view);
        getViewIdAndWrapEvent(view, false);
    }

    /**
     * Item clicks are traced by the row view itself, through the same path as plain clicks.
     */
    public static void itemClick(Object wrapObject, AdapterView<?> adapterView, View view, int position, long id) {
        getViewIdAndWrapEvent(view, false);
    }

    public static void groupClick(Object wrapObject, ExpandableListView parent, View v, int groupPosition, long id) {

    }

    public static void childClick(Object wrapObject, ExpandableListView parent, View v, int groupPosition,
                                  int childPosition, long id) {
    }

    /**
     * Selections reuse the item-click path.
     */
    public static void itemSelected(Object wrapObject, AdapterView<?> adapterView, View view, int position, long id) {
        itemClick(wrapObject, adapterView, view, position, id);
    }

    /**
     * Looks up the checked child by id. If the child is unchecked, off screen
     * (getGlobalVisibleRect returns false) or has its own click listener, its event is kept as a
     * puppet for the click that follows; otherwise the event is sent at once. A missing child
     * yields no event.
     */
    public static void checkedChanged(Object wrapObject, RadioGroup group, int checkedId) {
        CompoundButton button = (CompoundButton) group.findViewById(checkedId);
        if (button != null) {
            if (!button.isChecked() || !button.getGlobalVisibleRect(new Rect()) || button.hasOnClickListeners()) {
                getViewIdAndWrapEvent(button, true);
            } else {
                getViewIdAndWrapEvent(button, false);
            }
        }
    }

    /**
     * Same rule for a single CompoundButton. Only a check that is on screen and comes from a
     * button without a click listener is sent at once. Every other case, including unchecking,
     * stores a puppet event.
     */
    public static void checkedChanged(Object wrapObject, CompoundButton compoundButton, boolean isChecked) {
        if (isChecked && compoundButton.getGlobalVisibleRect(new Rect()) && !compoundButton.hasOnClickListeners()) {
            getViewIdAndWrapEvent(compoundButton, false);
        } else {
            getViewIdAndWrapEvent(compoundButton, true);
        }
    }


    public static void stopTrackingTouch(Object wrapObject, SeekBar seekBar) {

    }

    public static void ratingChanged(Object wrapObject, RatingBar ratingBar, float rating, boolean fromUser) {
    }

    /**
     * Records the progress at touch start and remembers which bar is being dragged. A new start on
     * any bar replaces both values.
     */
    public static void startTrackingTouch(SeekBar seekBar) {
        seekBarStartValue = seekBar.getProgress();
        wSeekBar = new WeakReference<>(seekBar);
    }

    public static void stopTrackingTouch(SeekBar seekBar) {
        // Only the bar that started the drag can finish it; a stop on another bar, or a second
        // stop after wSeekBar was cleared, is ignored. For example, a start at 20 and a stop at 65
        // give an event whose drag values are "20" and "65".
        if (wSeekBar != null && wSeekBar.get() == seekBar) {
            seekBarStopValue = seekBar.getProgress();
            wSeekBar = null;
            getViewIdAndWrapEvent(seekBar, false);
        }
    }

    /**
     * trace搜索标签之后，需要主动调用此方法来完成选中标签的埋点。
     */
    public static void onTabScroll(HorizontalScrollView hsv, int index) {
        // Descends from the scroll view's first child, following child 0 at each level, to the
        // first ViewGroup with more than index children. For index 3, a LinearLayout whose only
        // child is a FrameLayout holding 5 tabs stops at the FrameLayout.
        if (hsv.getChildCount() == 0) {
            return;
        }
        View childAt = hsv.getChildAt(0);
        if (!(childAt instanceof ViewGroup)) {
            return;
        }
        ViewGroup vg = (ViewGroup) childAt;
        while (vg != null) {
            if (vg.getChildCount() > 0) {
                if (vg.getChildCount() > index) {
                    break;
                } else {
                    if (vg.getChildAt(0) instanceof ViewGroup) {
                        vg = (ViewGroup) vg.getChildAt(0);
                    } else {
                        vg = null;
                    }
                }
            } else {
                vg = null;
            }
        }

        // Reached when no level had enough children, or when the chain hit a view that is not a
        // ViewGroup.
        if (vg == null) {
            return;
        }

        View localView = vg.getChildAt(index);
        if (localView == null) {
            return;
        }
        // If the tab itself is not interactive, its descendants are searched breadth-first and the
        // first interactive one is traced. A tab with nothing interactive gives no event.
        if (ViewTraceUtils.isInteractive(localView)) {
            getViewIdAndWrapEvent(localView, false);
            return;
        } else if (localView instanceof ViewGroup) {
            ViewGroup localVg = (ViewGroup) localView;

            Queue<View> views = new LinkedList<View>();
            ViewTraceUtils.enqueueChildren(views, localVg);
            View childView;
            while ((childView = views.poll()) != null) {
                if (ViewTraceUtils.isInteractive(childView)) {
                    getViewIdAndWrapEvent(childView, false);
                    return;
                } else {
                    ViewTraceUtils.enqueueChildren(views, childView);
                }
            }
        }
    }

    // *****************生命周期处理部分******************

    public static void onFragmentResume(Object target) {
        // A fragment that is hidden, or whose parent fragments are not visible, gets no show event
        // on resume. realVisible then applies its own further checks.
        if (!(target instanceof Fragment)) {
            return;
        }

        Fragment fragment = (Fragment) target;
        if (fragment.isHidden() || !isParentFraVisible(fragment)) {
            return;
        }

        realVisible(fragment);
    }

    public static void onFragmentPause(Object target) {
        if (!(target instanceof Fragment)) {
            return;
        }
        Fragment fragment = (Fragment) target;
        // No exit event is sent for a fragment that is not marked user-visible or is hidden.
        if (!fragment.getUserVisibleHint() || fragment.isHidden()) {
            return;
        }
        realHidden(fragment);
    }

    /**
     * Maps the user-visible hint to show and exit events. realVisible still requires the fragment
     * to be resumed and its parents to be visible.
     */
    public static void setFragmentUserVisibleHint(Object target, boolean isUserVisibleHint) {
        if (!(target instanceof Fragment)) {
            return;
        }

        Fragment fragment = (Fragment) target;
        if (isUserVisibleHint) {
            realVisible(fragment);
        } else {
            realHidden(fragment);
        }
    }

    public static void onFragmentHiddenChanged(Object target, boolean hidden) {
        if (!(target instanceof Fragment)) {
            return;
        }

        Fragment fragment = (Fragment) target;
        // hidden being false means the fragment has just been shown.
        if (!hidden) {
            realVisible(fragment);
        } else {
            realHidden(fragment);
        }
    }

    /**
     * Detach, fragment destroy and activity destroy all drop the stored source module for the
     * class and the page-show info keyed by the object.
     */
    public static void onFragmentDetach(Object target) {
        if (null != target) {
            Event.removeSrcModule(target.getClass().getCanonicalName());
            Event.removePageShowInfo(ViewTraceUtils.getObjectKey(target));
        }
    }

    public static void onFragmentDestroy(Object target) {
        if (null != target) {
            Event.removeSrcModule(target.getClass().getCanonicalName());
            Event.removePageShowInfo(ViewTraceUtils.getObjectKey(target));
        }
    }

    public static void onActivityDestroy(Object target) {
        if (null != target) {
            Event.removeSrcModule(target.getClass().getCanonicalName());
            Event.removePageShowInfo(ViewTraceUtils.getObjectKey(target));
        }
    }

    public static void onActivityPause(Activity activity) {
        // Activity pause sends a page exit event, and resume sends the matching show.
        createPageHideEvent(activity);
    }

    public static void onActivityResume(Activity activity) {
        XmTraceApi xmTraceApi = XmTraceApi.getInstance();
        // Once the trace API reports started, a check message carrying the class name is posted in
        // place of the page show event. The page-show record in onPageShow happens in both cases.
        if (xmTraceApi != null && xmTraceApi.isStarted()) {
            sendCheckEvent(activity.getClass().getCanonicalName());
        } else {
            createPageShowEvent(activity);
        }
        onPageShow(activity);
    }

    /**
     * Screen size in pixels, filled by initScreenValue. Both values stay 0 until that method is
     * called with a context that has resources.
     */
    public static int screenWidth;
    public static int screenHeight;

    public static void initScreenValue(Context app) {
        if (app == null) {
            return;
        }
        Resources mResources = app.getResources();
        if (mResources == null) {
            return;
        }
        DisplayMetrics dm = mResources.getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Runs 600 ms after the show, on the root view's handler. data[0] is the page name and data[1]
     * the payload, and an empty page name means no event is sent. The exposure event is built with
     * type 4 and the next sequence number.
     */
    private static void createDialogShowEvent(final Object obj, final View rootView, final String dialogClassName) {
        if (rootView == null) {
            return;
        }
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Object[] data = ViewTraceUtils.getLayoutKeyWithData(rootView, dialogClassName);
                String pageName = (String) data[0];
                if (TextUtils.isEmpty(pageName)) {
                    return;
                }
                Event event = Event.createDialogExposureEvent(data[1], pageName, 4, getSeq());
                sendEvent(event);
            }
        }, 600);
    }

    /**
     * Before init is done, events are only buffered. After init, buffered events are posted in
     * order under message code 4, but only if auto trace is on and an event handler exists.
     */
    public static void sendEvent(Event event) {
        XmTraceApi xmTraceApi = XmTraceApi.getInstance();
        if (!xmTraceApi.isInitDone()) {
            addNonInitCache(event);
        } else {
            if (checkIsAutoTrace() && xmTraceApi.getEventHandler() != null && nonInitCacheEventes.size() > 0) {
                Event tempEvent;
                for (int i = 0; i < nonInitCacheEventes.size(); i++) {
                    tempEvent = nonInitCacheEventes.get(i);
                    Message msg = xmTraceApi.getEventHandler().obtainMessage(4, tempEvent);
                    xmTraceApi.getEventHandler().sendMessage(msg);
                }
            }
            // The buffer is cleared on every call after init, whether or not the loop above ran.
            nonInitCacheEventes.clear();
        }

        // The new event is posted under code 4 whenever auto trace is on and the handler exists.
        // When the event has log tags, a copy of them is logged as a click event, together with
        // the step name, view id and server time.
        if (checkIsAutoTrace() && xmTraceApi.getEventHandler() != null) {
            Message msg = xmTraceApi.getEventHandler().obtainMessage(4, event);
            xmTraceApi.getEventHandler().sendMessage(msg);
            if (event.logTag != null) {
                Map<String, Object> tag = new HashMap<>();
                for (Map.Entry<String, String> entry : event.logTag.entrySet()) {
                    tag.put(entry.getKey(), entry.getValue());
                }
                tag.put("step", "sendEvent");
                tag.put("viewId", event.getViewId());
                tag.put("time", ServerTimeSync.getCurrentTime() + "");
                XmTraceApi.getInstance().logEvent("clickEvent", "click", tag);
            }
        }
    }

    /**
     * Builds the page-view event. For a fragment it uses the arguments, the fragment tag, and the
     * title and data provider from its view. For an activity it uses the intent extras and the
     * decor view's data provider. A provider whose data is null is attached itself; otherwise its
     * current data is attached.
     */
    private static void createPageShowEvent(Object object) {
        final String pageName = object.getClass().getCanonicalName();
        TraceLog.debug(TAG, "createPageShow------- \npageName: " + pageName);
        final Event event;
        Bundle bundle = null;
        String pageTitle = null;
        String fragmentId = null;
        AutoTraceHelper.IDataProvider dataProvider = null;
        View view = null;
        if (object instanceof Fragment) {
            final Fragment fragment = (Fragment) object;
            bundle = fragment.getArguments();
            fragmentId = ViewTraceUtils.getFragmentTag(fragment);
            view = fragment.getView();
            pageTitle = ViewTraceUtils.getPageTitleKey(view);
            dataProvider = ViewTraceUtils.getPageDataProvider(view);
        } else if (object instanceof Activity) {
            Activity activity = (Activity) object;
            View rootView = activity.getWindow().getDecorView();
            dataProvider = ViewTraceUtils.getRootDataProvider(rootView);
            Intent intent = activity.getIntent();
            bundle = intent != null ? intent.getExtras() : null;
        }

        // The last argument is 0 here and 1 in createPageHideEvent. The sequence number is taken
        // now, before the 100 ms delay, so it reflects build order rather than send order.
        event = Event.createPageEvent(ViewTraceUtils.getObjectKey(object), bundle, pageName, pageTitle, fragmentId, getFragmentSP(view), 1, getSeq(), 0);
        event.setServiceId("pageview");
        if (dataProvider != null) {
            Object data = dataProvider.getData();
            if (data == null) {
                event.setDataProvider(dataProvider);
            } else {
                event.setPageAppendData(data);
            }
        }

        // The event is sent 100 ms later, right after PageTracker is updated with the page name
        // and the event's title.
        ActivityTracker.postDelayed(new Runnable() {
            @Override
            public void run() {
                PageTracker.updatePage(pageName, event.getPageTitle());
                sendEvent(event);
            }
        }, 100);
    }

    /**
     * Builds the page exit event. For fragments, the page name is the class name combined with the
     * title key; activities get only the class name and no arguments. Unlike the show event it is
     * sent at once, and a provider with null data is dropped.
     */
    private static void createPageHideEvent(Object object) {
        if (object == null) {
            return;
        }

        String pageName = object.getClass().getCanonicalName();
        final Event event;
        Bundle bundle = null;
        String pageTitle = null;
        String fragmentId = null;
        AutoTraceHelper.IDataProvider dataProvider = null;
        View view = null;
        if (object instanceof Fragment) {
            final Fragment fragment = (Fragment) object;
            bundle = fragment.getArguments();
            fragmentId = ViewTraceUtils.getFragmentTag(fragment);
            view = fragment.getView();
            pageTitle = ViewTraceUtils.getPageTitleKey(view);
            pageName = ViewTraceUtils.appendTraceKey(pageName, pageTitle);
            dataProvider = ViewTraceUtils.getPageDataProvider(view);
        }
        event = Event.createPageEvent(ViewTraceUtils.getObjectKey(object), bundle, pageName, pageTitle, fragmentId, getFragmentSP(view), 1, getSeq(), 1);
        event.setServiceId("pageExit");
        if (dataProvider != null) {
            Object data = dataProvider.getData();
            if (data != null) {
                event.setPageAppendData(data);
            }
        }
        sendEvent(event);
    }

    private static void addNonInitCache(Event event) {
        // Caps the pre-init buffer: once it holds 500 events, new ones are dropped.
        if (nonInitCacheEventes.size() >= 500) {
            return;
        }
        nonInitCacheEventes.add(event);
    }

    /**
     * Batch form: the whole list is added if the buffer holds fewer than 500 events.
     */
    private static void addNonInitCache(List<Event> eventes) {
        if (nonInitCacheEventes.size() >= 500) {
            return;
        }
        nonInitCacheEventes.addAll(eventes);
    }

    /**
     * Debounce entries live in an LruCache of size 10, so storing an 11th distinct key evicts the
     * least recently used one. A later put with the same key replaces the entry.
     */
    private static void createAndCacheADebounce(String key, int type) {
        try {
            Debounce debounce = new Debounce(key, type);
            if (debounces == null) {
                debounces = new LruCache<>(10);
            }
            debounces.put(key, debounce);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A key counts as a repeat only while its entry is still cached with the same type. The
     * entry's timestamp is not compared.
     */
    private static boolean isRepeatEvent(String key, int type) {
        if (debounces == null) {
            return false;
        }
        try {
            Debounce debounce = debounces.get(key);
            if (debounce == null) {
                return false;
            }
            if (debounce.key.equals(key) && type == debounce.type) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Forgets a key, so the next event with it is not treated as a repeat.
     */
    private static void removeExitEvent(String key) {
        if (debounces == null) {
            return;
        }
        try {
            debounces.remove(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks up from the fragment's view to the nearest ViewPager ancestor and records its current
     * item as vpIndex; for example, a pager on page 2 gives "2". With no view or no pager, the
     * property stays as newly built.
     */
    private static SpecialProperty getFragmentSP(View view) {
        SpecialProperty ret = new SpecialProperty();
        if (view == null) return ret;
        ViewParent parent;
        while ((parent = view.getParent()) != null && parent instanceof ViewGroup) {
            if (parent instanceof ViewPager) {
                ret.vpIndex = ((ViewPager) parent).getCurrentItem() + "";
                break;
            }
            view = (View) parent;
        }
        return ret;
    }

    /**
     * Posts message code 16 with the page name to the trace API's handler, which is a different
     * handler from the event handler used by sendEvent. Nothing happens when there is no handler.
     */
    private static void sendCheckEvent(String pageName) {
        XmTraceApi xmTraceApi = XmTraceApi.getInstance();
        if (xmTraceApi.getHandler() != null) {
            Message msg = xmTraceApi.getHandler().obtainMessage(16, pageName);
            xmTraceApi.getHandler().sendMessage(msg);
        }
    }

    // Drops a second event on the same view within 500 ms.
    private static boolean checkIfRepeat(View view) {
        // Worked example: clicking view A at t=1000 stores it and returns false. Clicking A again
        // at t=1300 gives 300 <= 500, so it returns true and clears weakView. Clicking A at t=1400
        // finds nothing stored, records A again and returns false.
        if (weakView != null && weakView.get() != null && weakView.get() == view) {
            weakView = null;
            if (ServerTimeSync.getCurrentTime() - latestTime <= 500) {
                return true;
            }
        }
        weakView = new WeakReference<>(view);
        latestTime = ServerTimeSync.getCurrentTime();
        return false;
    }

    // With isPuppet set, the event is kept as puppetEvent instead of being sent.
    private static String getViewIdAndWrapEvent(View view, boolean isPuppet) {
        if (view == null) {
            return null;
        }
        // Puppet events skip the repeat filter and do not update the last-view record.
        if (!isPuppet && checkIfRepeat(view)) {
            return null;
        }
        // Log tags on the view produce a diagnostic click log whose step name records whether auto
        // trace is currently on.
        Map<String, String> logTag = ViewTraceUtils.getLogTags(view);
        if (logTag != null) {
            Map<String, Object> tag = new HashMap<>();
            for (Map.Entry<String, String> entry : logTag.entrySet()) {
                tag.put(entry.getKey(), entry.getValue());
            }
            tag.put("step", "getId" + String.valueOf(checkIsAutoTrace()));
            tag.put("time", ServerTimeSync.getCurrentTime() + "");
            XmTraceApi.getInstance().logEvent("clickEvent", "click", tag);
        }
        SpecialProperty property = new SpecialProperty();
        // Seek-bar values are used only when both ends of a drag were recorded. They are then
        // reset so they do not attach to the next event.
        if (view instanceof SeekBar && seekBarStopValue != null && seekBarStartValue != null) {
            property.dragStartValue = "" + seekBarStartValue;
            property.dragStopValue = "" + seekBarStopValue;
            seekBarStartValue = null;
            seekBarStopValue = null;
        }
        try {
            ViewTraceUtils.ViewTraceInfo traceInfo = ViewTraceUtils.createViewTraceInfo(view,
                    null, property);
            // Views whose trace info is in popMode become type 3 dialog clicks; all others become
            // type 0 clicks. The method returns the view id, or null if building fails.
            if (!traceInfo.popMode) {
                wrapEvent(view, traceInfo, property, 0, null, null, isPuppet);
            } else {
                wrapEvent(view, traceInfo, property, 3, null, null, isPuppet);
            }
            return traceInfo.id;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds one event of the given type, then either stores it as the pending puppet or sends it.
     * Nothing is built unless the trace API is upload-ready and has an event handler. Types other
     * than 0, 2, 3 and 7 give null.
     */
    public static String wrapEvent(View view, ViewTraceUtils.ViewTraceInfo traceInfo, SpecialProperty property,
                                   int eventType, String pageName, String scrollExtra, boolean isPuppet) {
        XmTraceApi xmTraceApi = XmTraceApi.getInstance();
        if (xmTraceApi.isUploadReady() && xmTraceApi.getEventHandler() != null) {
            try {
                Object viewData = ViewTraceUtils.getTraceData(view);
                Event event;
                switch (eventType) {
                    case 0:
                        // A pending puppet for this same view is merged: the click keeps the
                        // puppet's client time, sequence number and page data, and the puppet is
                        // cleared. A puppet for a different view stays pending.
                        if (puppetEvent != null && puppetEvent.viewRef.get() == view) {
                            event = Event.createViewEvent(puppetEvent.event.getClientTime(), traceInfo.pageClass,
                                    traceInfo.id, traceInfo.pageTitle, traceInfo.fragmentId, viewData, property,
                                    eventType, puppetEvent.event.getSeq());
                            event.setPageDataObj(puppetEvent.event.getPageDataObj());
                            event.setPageAppendData(puppetEvent.event.getPageAppendData());
                            event.setCurrPage(puppetEvent.event.getCurrPage());
                            event.setServiceId("click");
                            puppetEvent = null;
                        } else {
                            // Without a matching puppet, a new sequence number is taken, and the
                            // page data provider's current data, if not null, is attached.
                            event = Event.createViewEvent(0L, traceInfo.pageClass, traceInfo.id,
                                    traceInfo.pageTitle, traceInfo.fragmentId, viewData, property, eventType, getSeq());
                            event.setServiceId("click");
                            if (traceInfo.pageDataProvider != null) {
                                Object data = traceInfo.pageDataProvider.getData();
                                if (data != null) {
                                    event.setPageAppendData(data);
                                }
                            }
                        }
                        break;
                    case 2:
                        // Type 2 scroll events carry the scroll extra and the "pageview" service
                        // id.
                        event = Event.createScrollEvent(traceInfo.pageClass, traceInfo.id, traceInfo.pageTitle,
                                traceInfo.fragmentId, scrollExtra, viewData, property, eventType, getSeq());
                        event.setServiceId("pageview");
                        break;
                    case 3:
                        event = Event.createDialogTraceEvent(traceInfo.pageClass, traceInfo.id, viewData, property,
                                eventType, getSeq());
                        event.setServiceId("dialogClick");
                        if (traceInfo.traceData != null) {
                            event.setDialogData(traceInfo.traceData);
                        }
                        break;
                    case 7:
                        event = Event.createViewEvent(0L, traceInfo.pageClass, traceInfo.id, traceInfo.pageTitle,
                                traceInfo.fragmentId, viewData, property, eventType, getSeq());
                        break;
                    default:
                        event = null;
                        break;
                }
                if (event == null) {
                    return null;
                }
                // Applied to every event type: trace info, view path and heat-map position, plus
                // the view's log tags when present.
                event.setWrapViewData(traceInfo);
                event.setViewPath(traceInfo.viewDomain);
                event.addHeatMapIndex(traceInfo.position);
                if (ViewTraceUtils.getLogTags(view) != null) {
                    event.logTag = ViewTraceUtils.getLogTags(view);
                }
                // Storing a puppet replaces any earlier one, so only one puppet is pending at a
                // time.
                if (isPuppet) {
                    puppetEvent = new PuppetEvent(view, event);
                } else {
                    sendEvent(event);
                }
                return traceInfo.id;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Builds a scroll event without sending it, using the caller's page name instead of the one in
     * traceInfo. Returns null when the API is not upload-ready or building throws.
     */
    static Event wrapEvents(View view, ViewTraceUtils.ViewTraceInfo traceInfo, SpecialProperty property,
                            int eventType, String pageName, String scrollExtra) {
        XmTraceApi xmTraceApi = XmTraceApi.getInstance();
        if (xmTraceApi.isUploadReady() && xmTraceApi.getEventHandler() != null) {
            try {
                Object viewData = ViewTraceUtils.getTraceData(view);
                Event event = Event.createScrollEvent(pageName, traceInfo.id, traceInfo.pageTitle,
                        traceInfo.fragmentId, scrollExtra, viewData, property, eventType, getSeq());
                event.addHeatMapIndex(traceInfo.position);
                if (ViewTraceUtils.getLogTags(view) != null) {
                    event.logTag = ViewTraceUtils.getLogTags(view);
                }
                return event;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static long getSeq() {
        // Locking on the class gives each call a distinct value (0, then 1, and so on), even
        // across threads.
        synchronized (PluginAgent.class) {
            return seq++;
        }
    }

    /**
     * The single pending puppet event, if any. A later type 0 click on its view merges into it.
     */
    private static PuppetEvent puppetEvent;
    /**
     * The last view seen by checkIfRepeat, held weakly and paired with latestTime.
     */
    private static WeakReference<View> weakView;

    /**
     * Holds the view weakly, so a pending puppet does not keep that view reachable.
     */
    private static class PuppetEvent {
        WeakReference<View> viewRef;
        Event event;

        public PuppetEvent(View v, Event e) {
            viewRef = new WeakReference<>(v);
            event = e;
        }
    }

    /**
     * Starts non-null; the lazy creation in createAndCacheADebounce only applies if it is null.
     */
    private static LruCache<String, Debounce> debounces = new LruCache<>(10);

    private static long latestTime = 0;

    private static class Debounce {
        public String key;
        public int type;
        public long timestamp;

        public Debounce(String key, int type) {
            timestamp = ServerTimeSync.getCurrentTime();
            this.key = key;
            this.type = type;
        }
    }

    /**
     * Keeps whatever postClinit threw, so aspectOf can report it.
     */
    private static Throwable initFailureCause;

    public static PluginAgent ajc$perSingletonInstance;

    static {
        // Creating the instance inside try keeps a failure from aborting class loading; the cause
        // is kept for aspectOf.
        try {
            postClinit();
        } catch (Throwable __ajc_initFailureCause) {
            initFailureCause = __ajc_initFailureCause;
        }
    }

    private static void postClinit() {
        ajc$perSingletonInstance = new PluginAgent();
    }

    /**
     * Returns the single instance. If creating it failed, throws NoAspectBoundException carrying
     * the recorded cause.
     */
    public static PluginAgent aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com.ximalaya.ting.android.xmtrace.PluginAgent", initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    private static boolean checkFragment(android.app.Fragment fragment) {
        return true;
    }

    private static boolean checkFragment(Fragment fragment) {
        return true;
    }

    /**
     * A fragment counts as visible only when its hint is set, it is resumed and every parent
     * fragment is visible. This is checked here for every caller, because hint and hidden changes
     * can arrive while the fragment is not resumed.
     */
    private static void realVisible(Fragment fragment) {
        if (!checkIsAutoTrace()) {
            return;
        }
        boolean isUserVisibleHint;
        isUserVisibleHint = fragment.getUserVisibleHint() && fragment.isResumed() && isParentFraVisible(fragment);
        if (isUserVisibleHint) {
            XmTraceApi xmTraceApi = XmTraceApi.getInstance();
            if (xmTraceApi != null && xmTraceApi.isStarted()) {
                sendCheckEvent(fragment.getClass().getCanonicalName());
            } else {
                createPageShowEvent(fragment);
                // Besides the page show, the fragment is registered with ScrollExposureTracker.
                ScrollExposureTracker.trackObject(fragment);
            }
            onPageShow(fragment);
        }
    }

    /**
     * Records the page-show time and class name with the request provider when one is configured.
     * For fragments, it also notifies the event callback with code 5.
     */
    private static void onPageShow(Object obj) {
        if (obj == null) {
            return;
        }
        if (XmTraceApi.getInstance().getTraceConfig() != null) {
            RequestProvider requestProvider = XmTraceApi.getInstance().getTraceConfig().getRequestProvider();
            if (requestProvider != null) {
                requestProvider.recordPageShow(ServerTimeSync.getCurrentTime(), obj.getClass().getName());
            }
        }

        if (XmTraceApi.getInstance().getEventCallback() != null && obj instanceof Fragment) {
            XmTraceApi.getInstance().getEventCallback().onEvent(5, obj);
        }
    }

    /**
     * Climbs the parent-fragment chain. Every ancestor must be added, not hidden, user-visible by
     * hint, and have a view whose visibility is VISIBLE. A fragment with no parent counts as
     * visible.
     */
    private static boolean isParentFraVisible(Fragment fragment) {
        boolean isVisible = false;
        Fragment parentFragment = fragment.getParentFragment();
        while (parentFragment != null) {
            boolean isAdd = parentFragment.isAdded();
            boolean isFragVisible = !parentFragment.isHidden() && parentFragment.getView() != null && parentFragment.getView().getVisibility() == View.VISIBLE;
            isVisible = isAdd && isFragVisible;
            boolean isHide = parentFragment.isHidden();
            boolean isUserVisible = parentFragment.getUserVisibleHint();
            if (isHide || !isUserVisible || !isVisible) {
                return false;
            }

            parentFragment = parentFragment.getParentFragment();
        }
        return true;
    }

    /**
     * Exit events need only auto trace to be on. Unlike realVisible, no visibility checks are made
     * here.
     */
    private static void realHidden(Fragment fragment) {
        if (!checkIsAutoTrace()) {
            return;
        }
        createPageHideEvent(fragment);
    }

    /**
     * True before init is done, so events are still produced and buffered. After init, true only
     * when the API is upload-ready.
     */
    private static boolean checkIsAutoTrace() {
        return (!XmTraceApi.getInstance().isInitDone()) || XmTraceApi.getInstance().isUploadReady();
    }

    /**
     * Marks a page's inflated root view with the layout resource entry name, the page-root flag
     * read by findNearestPageView, the page class name and, for fragments, the fragment tag (an
     * empty string when null). A null argument or a non-positive layout id leaves the view
     * untouched.
     */
    public static void setBuryPageAndLayoutTag(Object obj, Context context, View view, int layoutId) {
        if (obj == null || context == null || view == null || layoutId <= 0) {
            return;
        }

        view.setTag(TraceTags.trace_record_layout_file_id, getResourceEntryName(context, layoutId));
        view.setTag(TraceTags.trace_mark_view_is_page_root_view, true);
        view.setTag(TraceTags.trace_record_page_class_current, obj.getClass().getCanonicalName());

        if (obj instanceof Fragment) {
            Fragment fragment = (Fragment) obj;
            String fragmentId = ViewTraceUtils.getFragmentTag(fragment);
            view.setTag(TraceTags.trace_record_fragment_id, fragmentId == null ? "" : fragmentId);
        }
    }

    public static void setFragmentTitle(View fragmentView, String title) {
        if (null == fragmentView) {
            return;
        }

        // Empty or null titles are ignored, so a title set earlier stays on the view.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        fragmentView.setTag(TraceTags.trace_record_fragment_title, title == null ? "" : title);
    }

    /**
     * Returns an empty string when the id has no resource entry, because
     * Resources.getResourceEntryName throws in that case.
     */
    private static String getResourceEntryName(Context context, int layoutId) {
        try {
            return context.getResources().getResourceEntryName(layoutId);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the view itself, or its nearest ancestor carrying the page-root flag set by
     * setBuryPageAndLayoutTag. Returns null when the walk reaches a parent that is not a ViewGroup
     * first.
     */
    private static View findNearestPageView(View view) {
        if (view == null) {
            return null;
        }

        if (view.getTag(TraceTags.trace_mark_view_is_page_root_view) != null) {
            return view;
        }

        while (view != null) {
            ViewParent parent = view.getParent() != null && view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
            if (parent == null) {
                return null;
            }
            if (((ViewGroup) parent).getTag(TraceTags.trace_mark_view_is_page_root_view) != null) {
                return (View) parent;
            } else {
                view = (View) parent;
            }
        }

        return null;
    }
}
