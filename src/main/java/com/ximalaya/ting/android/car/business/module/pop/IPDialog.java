/*
 * Base dialog for PopManager's queue. The constructor inflates the subclass layout through
 * LayoutInflateAspect, makes the window full screen by default and registers with a
 * CommonCarActivity host. PopManager calls showDialog, which shows the dialog and then notifies
 * PluginAgent. dismiss closes the window only while the activity is alive, fires the dismiss
 * callback at most once and unregisters from the host. stop instead marks the dialog released and
 * closes the window without that callback.
 */
package com.ximalaya.ting.android.car.business.module.pop;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.ximalaya.aspect.LayoutInflateAspect;
import com.ximalaya.ting.android.car.base.CommonCarActivity;
import com.ximalaya.ting.android.car.base.Controllable;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 通用弹窗
 */

public class IPDialog extends Dialog implements Controllable, PopItem {
    /**
     * Join-point descriptions for the inflate and show calls, built once in the static initializer
     * and paired with live arguments through Factory.makeJP.
     */
    private static JoinPoint.StaticPart inflateStaticPart = null;
    private static JoinPoint.StaticPart showStaticPart = null;

    protected View rootView;
    protected Activity activity;
    /**
     * Ordering key for PopManager; nothing in this class assigns it, so it stays 0 unless a
     * subclass sets it.
     */
    protected int priority;

    /**
     * Always false here; when true, PopManager drops a queued item with the same id before adding
     * this one.
     */
    private boolean forceShow = false;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("IPDialog.java", IPDialog.class);
        inflateStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "inflate", "android.view.LayoutInflater", "int:android.view.ViewGroup", "resource:root", "",
                "android.view.View"), 48);
        showStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "show", "com.ximalaya.ting.android.car.business.module.pop.IPDialog", "", "", "", "void"), 82);
    }

    public IPDialog(Activity context, int themeResId) {
        super(context, themeResId);
        inflateContent(context);
    }

    private PopItem.DismissCallback dismissCallback;
    /**
     * Set by the first dismiss so that later calls do not notify the queue again.
     */
    private boolean dismissed = false;
    /**
     * Set by stop; after it, show dismisses instead of showing.
     */
    private boolean released =false;

    /**
     * Runs from the constructor, before any subclass constructor body, so getLayoutId overrides
     * must not depend on subclass fields.
     */
    protected void inflateContent(Activity context) {
        try {
            activity = context;
            if (getLayoutId() == 0) {
                throw new IllegalArgumentException("no layout id !");
            }
            LayoutInflater inflater = LayoutInflater.from(activity);
            int layoutId = getLayoutId();
            JoinPoint joinPoint = Factory.makeJP(inflateStaticPart, this, inflater, Conversions.intObject(layoutId), null);
            LayoutInflateAspect aspect = LayoutInflateAspect.aspectOf();
            // InflateClosure reads these values back by index, so their order must stay this
            // dialog, inflater, boxed layout id, null parent, join point.
            Object[] state = {this, inflater, Conversions.intObject(layoutId), null, joinPoint};
            rootView = (View) aspect.aroundInflate(new InflateClosure(state).linkClosureAndJoinPoint(4112));
            setContentView(rootView);
            setCanceledOnTouchOutside(true);
            setCancelable(false);
            // The fullscreen flag plus MATCH_PARENT width and height make the window cover the
            // screen; this step is skipped when there is no window.
            if (isFullScreen()) {
                if (getWindow() != null) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    getWindow().setAttributes(layoutParams);
                }
            }

            if (activity instanceof CommonCarActivity) {
                CommonCarActivity commonCarActivity = (CommonCarActivity) activity;
                commonCarActivity.addListener(this);
            }
        } catch (Throwable throwable) {
            // sneakyThrow rethrows the original throwable unwrapped and never returns; the throw
            // keyword only satisfies the compiler.
            throw sneakyThrow(throwable);
        }
    }

    // Body of the inflate call, run by InflateClosure through the aspect
    static final View inflateLayout(IPDialog dialog, LayoutInflater inflater, int resource, ViewGroup root, JoinPoint joinPoint) {
        // With a null root, inflate returns the layout's own root view, unattached.
        return inflater.inflate(resource, root);
    }


    protected boolean isFullScreen() {
        return true;
    }

    /**
     * Must be overridden; the default 0 makes the constructor throw IllegalArgumentException.
     */
    protected int getLayoutId() {
            return 0;
        }

    /**
     * Searches only the inflated layout and returns null before it exists.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final <T extends View> T findViewById(int id) {
        if (rootView == null) {
            return null;
        }

        return (T) rootView.findViewById(id);
    }

    /**
     * In the finally block, PluginAgent is notified even if show throws or dismisses early.
     */
    @Override
    public void showDialog() {
        JoinPoint joinPoint = Factory.makeJP(showStaticPart, this, this);
        try {
            show();
        } finally {
            PluginAgent.aspectOf().afterDialogShow(joinPoint);
        }
    }

    public void enqueue() {
        PopManager.getInstance().enqueue(this);
    }

    @Override
    public void show() {
        // The dismiss taken here still runs the callback, so PopManager moves on to the next item.
        if (activity.isFinishing() || released) {
            dismiss();
            return;
        }
        super.show();
    }

    @Override
    public PopItem setDismissCallback(PopItem.DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
        return this;
    }

    @Override
    public int getPriority() {
        return priority;
    }


    @Override
    public void dismiss() {
        // isDestroyed exists only from API 17, so older devices check isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                super.dismiss();
            }
        } else {
            if (!activity.isFinishing()) {
                super.dismiss();
            }
        }

        if (dismissCallback != null && !dismissed) {
            dismissCallback.onDismiss();
        }
        dismissed = true;

        if (activity instanceof CommonCarActivity) {
            CommonCarActivity carActivity = (CommonCarActivity) activity;
            carActivity.removeListener(this);
        }
    }

    @Override
    public int compareWith(@NonNull PopItem o) {
        // Equal to Integer.compare(this, o): with this at 5 and o at 2 the result is 1, so the
        // smaller number heads PopManager's queue.
        return (-1) * Integer.compare(o.getPriority(), getPriority());
    }

    @Override
    public boolean isForceShow() {
        return forceShow;
    }

    @Override
    public int getId() {
        // Returns 0 unless overridden, so force-shown items with id 0 replace one another.
        return 0;
    }

    @Override
    public void start() {

    }

    /**
     * Calls Dialog's own dismiss, skipping the activity checks, the callback and the unregistering
     * in dismiss.
     */
    @Override
    public void stop() {
        released = true;
        dismissInternal();
    }

    private void dismissInternal() {
        super.dismiss();
    }

    /**
     * T is inferred as RuntimeException, so the unchecked cast lets checked exceptions escape
     * without a throws clause.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
