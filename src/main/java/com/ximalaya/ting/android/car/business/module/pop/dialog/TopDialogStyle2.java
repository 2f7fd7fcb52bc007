/*
 * Shows a top-of-screen dialog with a message, a cancel button and a confirm button, each in a
 * landscape copy and a portrait copy, with only the current orientation's copy visible. A click
 * passes through two around advices: onClick wraps ClickTraceBody, whose dispatchClick traces the
 * click and wraps ClickHandlerBody, which reaches handleClickBody. Cancel, confirm and timeout all
 * report through one Callback and then dismiss. Dismissing first plays the fly-out animation, and
 * the dialog itself closes only when that animation completes.
 */
package com.ximalaya.ting.android.car.business.module.pop.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ximalaya.aspect.AspectManager;

import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.base.util.MainThread;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.module.pop.IPDialog;
import com.ximalaya.ting.android.car.business.module.pop.dialog.helper.TopDialogFlyOutHelper;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 顶部弹窗样式 2
 *
 */
public class TopDialogStyle2 extends IPDialog implements View.OnClickListener {
    /**
     * onClick 织入切面所用的连接点
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    static {
        // The static part must exist before any onClick builds a join point from it, so it is set
        // up when the class loads.
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("TopDialogStyle2.java", TopDialogStyle2.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.pop.dialog.TopDialogStyle2",
                        "android.view.View", "v", "", "void"), 98);
    }

    private int priority2 = -1;

    public TopDialogStyle2(Activity context) {
        super(context, R.style.top_dialog_style);
    }

    /**
     * Auto-dismiss delay in seconds; show posts the timeout only when this is above zero, so the
     * default 0 never times out.
     */
    private long autoDismissDelay = 0L;
    /**
     * 顶部弹窗回调集合
     */
    public interface Callback {

        /**
         * 确认
         */
        void onConfirm();

        /**
         * 取消
         */
        void onCancel();

        /**
         * 超时弹窗消失回调，仅在调用setAutoDismissDelay()时才会回调
         */
        void onTimeout();
    }

    private Callback callback;

    private TextView contentHView;
    private TextView contentVView;
    private TextView cancelHView;
    private TextView cancelVView;
    private TextView confirmHView;
    private TextView confirmVView;
    private View background;
    private View topDialog;
    private TopDialogFlyOutHelper flyOutHelper;
    /**
     * A single fixed Runnable, so removeCallbacks in dismiss and handleClickBody cancels the same
     * object that show posted.
     */
    private final Runnable dismissTask = this::onDelayedDismiss;

    private void onDelayedDismiss() {
        dismissWithCallback();
    }

    @Override
    protected void inflateContent(Activity context) {
        super.inflateContent(context);
        dismissInternal();
        // View lookups must come before bindListeners, which dereferences these fields; every
        // setter below also needs them filled.
        initJoinPoints();
        bindListeners();
    }


    void initJoinPoints() {
        contentHView = findViewById(R.id.tv_content_h);
        contentVView = findViewById(R.id.tv_content_v);
        cancelHView = findViewById(R.id.tv_cancel_h);
        cancelVView = findViewById(R.id.tv_cancel_v);
        confirmHView = findViewById(R.id.tv_confirm_h);
        confirmVView = findViewById(R.id.tv_confirm_v);
        background = findViewById(R.id.background);
        topDialog = findViewById(R.id.root);
        flyOutHelper = findViewById(R.id.flyout_helper);
        // Picks the landscape or portrait copies right after lookup, so the first layout shows
        // only the set for the current orientation.
        updateButtonVisibility();
    }

    @Override
    public int getId() {
        return priority2;
    }

    void bindListeners() {
        cancelHView.setOnClickListener(this);
        cancelVView.setOnClickListener(this);
        confirmVView.setOnClickListener(this);
        confirmHView.setOnClickListener(this);
        topDialog.setOnClickListener(this);
        // In landscape the background gets no listener, so tapping it confirms only in portrait.
        if (!ScreenUtil.isLandscape()) {
            background.setOnClickListener(this);
        }
    }

    /**
     * 根据配置判断是否全屏
     */
    @Override
    protected boolean isFullScreen() {
        if (AppConfig.DISABLE_FULL_SCREEN) {
            return false;
        }
        return super.isFullScreen();
    }

    /**
     * Lets the first click on the root view be ignored; it turns false on that click and this
     * class never sets it back.
     */
    private boolean firstRootClick = true;

    /**
     * 点击处理的实际逻辑
     */
    static final void handleClickBody(TopDialogStyle2 topDialog, View v, JoinPoint jp) {
        // Cancel buttons cancel, confirm buttons and the background confirm, and the root cancels
        // except on its first click; any other id only cancels the pending timeout.
        switch (v.getId()) {
            case R.id.tv_cancel_h:
            case R.id.tv_cancel_v:
                topDialog.cancelAndDismiss();
                break;
            case R.id.tv_confirm_h:
            case R.id.tv_confirm_v:
            case R.id.background:
                topDialog.confirmAndDismiss();
                break;
            case R.id.root:
                if (topDialog.firstRootClick) {
                    topDialog.firstRootClick = false;
                    // Returning here skips the removeCallbacks below, so an auto-dismiss timer
                    // keeps running after the ignored first root click.
                    return;
                }
                topDialog.cancelAndDismiss();
                break;
        }
        // Cancels the pending timeout so it cannot fire after a button has already closed the
        // dialog.
        MainThread.removeCallbacks(topDialog.dismissTask);
    }

    /**
     * 埋点后交由切面执行点击逻辑
     */
    static final void dispatchClick(TopDialogStyle2 topDialog, View v, JoinPoint jp) {
        PluginAgent.aspectOf().onClick(jp);
        AspectManager manager = AspectManager.aspectOf();
        Object[] state = {topDialog, v, jp};
        manager.aroundClick(new ClickHandlerBody(state).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onClick(View v) {
        try {
            // Each click builds a fresh join point from the static part, with this dialog as both
            // this and target and the view as the argument.
            JoinPoint jp = Factory.makeJP(onClickStaticPart, this, this, v);
            AdviceDispatcher dispatcher = AdviceDispatcher.aspectOf();
            Object[] state = {this, v, jp};
            dispatcher.aroundClick(new ClickTraceBody(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * With no callback the dialog still closes; otherwise onCancel runs before dismiss starts the
     * fly-out.
     */
    private void cancelAndDismiss() {
        if (callback == null) {
            dismiss();
            return;
        }
        callback.onCancel();
        dismiss();
    }

    private void confirmAndDismiss() {
        if (callback == null) {
            dismiss();
            return;
        }
        callback.onConfirm();
        dismiss();
    }

    /**
     * 设置 dismiss 回调
     */
    public TopDialogStyle2 setDismissCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 设置提示文字
     */
    public TopDialogStyle2 setContent(String content) {
        // Both copies get the text so the message stays the same after a rotation; the views must
        // already have been looked up.
        contentVView.setText(content);
        contentHView.setText(content);
        return this;
    }

    /**
     * 设置取消按钮
     */
    public TopDialogStyle2 setCancelButton(String cancel, String traceText) {
        cancelVView.setText(cancel);
        cancelHView.setText(cancel);
        AutoTraceHelper.bindData(cancelVView, "TopDialogStyle2", traceText);
        AutoTraceHelper.bindData(cancelHView, "TopDialogStyle2", traceText);
        return this;
    }

    /**
     * 设置确认按钮
     */
    public TopDialogStyle2 setConfirmButton(String ensure, String traceText) {
        confirmVView.setText(ensure);
        confirmHView.setText(ensure);
        AutoTraceHelper.bindData(confirmVView, "TopDialogStyle2", traceText);
        AutoTraceHelper.bindData(confirmHView, "TopDialogStyle2", traceText);
        return this;
    }

    /**
     * 设置dialog优先级
     */
    public TopDialogStyle2 setDialogType(int priority) {
        this.priority = priority;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // isShowing keeps a timer from being posted when super.show did not show; the delay is in
        // seconds, so 5 posts a 5000 ms task.
        if (autoDismissDelay > 0 && isShowing()) {
            MainThread.postDelayed(dismissTask, autoDismissDelay * 1000L);
        }
    }

    private void superDismiss() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // Clearing the timer first stops a later onTimeout once any dismissal has begun.
        MainThread.removeCallbacks(dismissTask);
        // Nothing is dismissed here yet: the helper animates the views upward and calls
        // superDismiss at the end, so isShowing stays true for the 500 ms animation.
        flyOutHelper.setListener(this::superDismiss)
                .updatePostLayout(((ConstraintLayout) rootView));
    }

    private void dismissWithCallback() {
        // Reached only from the posted dismissTask; dismiss runs first, so onTimeout is called
        // while the fly-out is still playing.
        dismiss();
        if (callback == null) {
            return;
        }
        callback.onTimeout();
    }

    /**
     * 设置弹窗自动消失时间，单位：秒
     *
     * @param delay 0：不自动消失，需要手动调用 dismiss
     */
    public TopDialogStyle2 setAutoDismissDelay(long delay) {
        this.autoDismissDelay = delay;
        return this;
    }

    /**
     * @return {@link R.layout#layout_top_dialog_2}
     */
    @Override
    protected int getLayoutId() {
        return R.layout.layout_top_dialog_2;
    }

    void dismissInternal() {}

    @Override
    public void start() {
        super.start();
        // Re-applies the orientation on each start, since the screen may have rotated after
        // inflation.
        updateButtonVisibility();
    }

    private void updateButtonVisibility() {
        if (ScreenUtil.isLandscape()) {
            confirmHView.setVisibility(View.VISIBLE);
            cancelHView.setVisibility(View.VISIBLE);
            contentHView.setVisibility(View.VISIBLE);
            confirmVView.setVisibility(View.INVISIBLE);
            cancelVView.setVisibility(View.INVISIBLE);
            contentVView.setVisibility(View.INVISIBLE);
        } else {
            confirmHView.setVisibility(View.INVISIBLE);
            cancelHView.setVisibility(View.INVISIBLE);
            contentHView.setVisibility(View.INVISIBLE);
            confirmVView.setVisibility(View.VISIBLE);
            cancelVView.setVisibility(View.VISIBLE);
            contentVView.setVisibility(View.VISIBLE);
        }
    }

    // 将切面抛出的异常原样抛出
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any throwable leaves unchanged; the
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
