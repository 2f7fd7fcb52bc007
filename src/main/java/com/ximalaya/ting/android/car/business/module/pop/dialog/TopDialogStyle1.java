/*
 * Dialog that drops in from the top with title, content and cancel text; it keeps separate
 * landscape (H) and portrait (V) copies of each view and shows only the set matching the current
 * orientation. Clicks pass through two AspectJ closures into handleClick, which sends cancel and
 * root taps to onCancelClick and background, title and content taps to onContentClick. With a
 * positive duration, show posts dismissRunnable, whose timeout also ends in onContentClick.
 * dismiss cancels that runnable and runs the fly-out helper, whose listener performs the real
 * dismiss.
 */
package com.ximalaya.ting.android.car.business.module.pop.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.base.util.MainThread;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.module.pop.IPDialog;
import com.ximalaya.ting.android.car.business.module.pop.dialog.helper.TopDialogFlyOutHelper;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import com.ximalaya.aspect.AspectManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 顶部弹出的对话框
 */
public class TopDialogStyle1 extends IPDialog implements View.OnClickListener {

    /**
     * Each setter writes both the H and V copy, so a later orientation change shows the same text.
     */
    private TextView titleHView, titleVView, cancelVView, cancelHView, contentVView, contentHView;
    private ConstraintLayout rootLayout;
    /**
     * Zero or a negative value means no automatic timeout.
     */
    private long durationMillis = 0;
    private TopDialogListener listener;
    private View backgroundView;
    private TopDialogFlyOutHelper flyoutHelper;

    public TopDialogStyle1(Activity activity) {
        super(activity, R.style.top_dialog_style);
    }

    private void onTimeout() {
        onContentClick();
    }

    /**
     * Posted by show and removed by dismiss and by any click that reaches the end of handleClick;
     * when it runs, the timeout is treated as a content click.
     */
    private Runnable dismissRunnable = () -> TopDialogStyle1.this.onTimeout();


    @Override
    protected void inflateContent(Activity activity) {
        super.inflateContent(activity);
        // onActivityBound is empty; dismissInternal then finds the views and sets their
        // visibility, and initJoinPoints attaches listeners to those views, so swapping the last
        // two would call setOnClickListener on null fields.
        onActivityBound(activity);
        //注意执行顺序
        dismissInternal();
        initJoinPoints();
    }

    /**
     * Finds all views, including the TopDialogFlyOutHelper that dismiss relies on, then applies
     * the orientation layout, which needs the six text views already found.
     */
    void dismissInternal() {
        titleHView = findViewById(R.id.tv_title_h);
        titleVView = findViewById(R.id.tv_title_v);
        cancelHView = findViewById(R.id.tv_cancel_h);
        cancelVView = findViewById(R.id.tv_cancel_v);
        contentHView = findViewById(R.id.tv_content_h);
        contentVView = findViewById(R.id.tv_content_v);
        backgroundView = findViewById(R.id.background);
        rootLayout = findViewById(R.id.root);
        flyoutHelper = findViewById(R.id.flyout_helper);
        updateLayout();
    }

    void initJoinPoints() {
        cancelVView.setOnClickListener(this);
        cancelHView.setOnClickListener(this);
        // Root and background get listeners too, so taps outside the text views also reach
        // handleClick.
        rootLayout.setOnClickListener(this);
        titleVView.setOnClickListener(this);
        titleHView.setOnClickListener(this);
        contentVView.setOnClickListener(this);
        contentHView.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        try {
            JoinPoint jp = Factory.makeJP(clickJoinPoint, this, this, v);
            AdviceDispatcher dispatcher = AdviceDispatcher.aspectOf();
            Object[] args = {this, v, jp};
            dispatcher.aroundClick(new TopDialogStyle1TraceClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void onClickAspect(TopDialogStyle1 dialog, View v, JoinPoint jp) {
        PluginAgent.aspectOf().onClick(jp);
        AspectManager manager = AspectManager.aspectOf();
        Object[] args = {dialog, v, jp};
        manager.aroundClick(new TopDialogStyle1DispatchClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Routes by view id; an unknown id matches no case and only reaches the runnable removal at
     * the end.
     */
    static final void handleClick(TopDialogStyle1 dialog, View v, JoinPoint jp) {
        switch (v.getId()) {
            case R.id.tv_cancel_h:
            case R.id.tv_cancel_v:
                dialog.onCancelClick();
                break;
            case R.id.background:
            case R.id.tv_title_h:
            case R.id.tv_title_v:
            case R.id.tv_content_h:
            case R.id.tv_content_v:
                dialog.onContentClick();
                break;
            case R.id.root:
                // 根布局的第一次点击被忽略
                if (dialog.ignoreRootClick) {
                    // Clearing the flag makes the second and later root taps cancel; this early
                    // return also skips the runnable removal below, so a pending timeout stays
                    // scheduled.
                    dialog.ignoreRootClick = false;
                    return;
                }

                dialog.onCancelClick();
                break;

        }
        // Runs after every routed click except the first root tap.
        MainThread.removeCallbacks(dialog.dismissRunnable);
    }

    /**
     * Per instance and never set back to true, so only the first root tap in an instance's life is
     * skipped.
     */
    private boolean ignoreRootClick = true;

    /**
     * The listener hears onCancel before dismiss starts the fly-out.
     */
    private void onCancelClick() {
        if (this.listener == null) {
            dismiss();
            return;
        }
        this.listener.onCancel();
        dismiss();
    }

    public TopDialogStyle1 setDismissCallback(TopDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public TopDialogStyle1 setTitle(String titleText) {
        this.titleHView.setText(titleText);
        this.titleVView.setText(titleText);
        return this;
    }

    public TopDialogStyle1 setContent(String contentText) {
        return setContent(contentText, Gravity.CENTER);
    }


    public TopDialogStyle1 setContent(String contentText, int gravity) {
        this.contentHView.setText(contentText);
        this.contentHView.setGravity(gravity);
        this.contentVView.setText(contentText);
        this.contentVView.setGravity(gravity);
        return this;
    }

    /**
     * traceData is bound to both cancel views under the same tag, so either orientation reports
     * the same trace.
     */
    public TopDialogStyle1 setCancelText(String cancelText,String traceData) {
        this.cancelHView.setText(cancelText);
        this.cancelVView.setText(cancelText);
        AutoTraceHelper.bindTraceData(cancelHView,"topdialog1",traceData);
        AutoTraceHelper.bindTraceData(cancelVView,"topdialog1",traceData);
        return this;
    }

    public TopDialogStyle1 setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
        return this;
    }

    @Override
    public void show() {
        super.show();
        if (durationMillis > 0 && isShowing()) {
            // Scheduled only when durationMillis is positive and the dialog did show. A click that
            // goes through handleClick, or dismiss, removes it.
            MainThread.postDelayed(dismissRunnable, durationMillis * 1000);
        }
    }

    @Override
    protected boolean isFullScreen() {
        // AppConfig.DISABLE_FULL_SCREEN forces non-full-screen whatever the base class would
        // choose.
        if (AppConfig.DISABLE_FULL_SCREEN) {
            return false;
        }
        return super.isFullScreen();
    }

    /**
     * The real close, reached only from the fly-out listener set in dismiss.
     */
    private void dismissInternal2() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // Removed first so a pending timeout cannot call dismiss a second time while the fly-out
        // plays.
        MainThread.removeCallbacks(dismissRunnable);
        // 先播放飞出动画，结束后再真正关闭
        flyoutHelper.setListener(() -> dismissInternal2()).updatePostLayout(
                (ConstraintLayout) rootView);
    }

    private void onContentClick() {
        // dismiss is requested before the listener runs; with no listener the click only closes
        // the dialog.
        dismiss();
        if (this.listener == null) {
            return;
        }
        this.listener.onContentClick();
    }

    public TopDialogStyle1 setDialogType(int dialogType) {
        this.priority = dialogType;
        return this;
    }

    void onActivityBound(Activity activity) {
    }

    /**
     * Never reassigned here, so getId returns -1 for every instance.
     */
    private int styleIndex = -1;

    @Override
    public int getId() {
        return styleIndex;
    }

    @Override
    public void start() {
        super.start();
        // Reapplies visibility at each start, so an orientation change between shows picks the
        // right view set.
        updateLayout();
    }

    private void updateLayout() {
        boolean landscape = ScreenUtil.isLandscape();
        if (landscape) {
            // INVISIBLE rather than GONE keeps the hidden set taking up space in the layout.
            titleVView.setVisibility(View.INVISIBLE);
            cancelVView.setVisibility(View.INVISIBLE);
            contentVView.setVisibility(View.INVISIBLE);

            titleHView.setVisibility(View.VISIBLE);
            cancelHView.setVisibility(View.VISIBLE);
            contentHView.setVisibility(View.VISIBLE);
        } else {
            titleVView.setVisibility(View.VISIBLE);
            cancelVView.setVisibility(View.VISIBLE);
            contentVView.setVisibility(View.VISIBLE);

            titleHView.setVisibility(View.INVISIBLE);
            cancelHView.setVisibility(View.INVISIBLE);
            contentHView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_top_dialog_1;
    }

    /***
     *  顶部对话框监听事件
     */
    public interface TopDialogListener {

        /***
         *  点击内容
         */
        void onContentClick();

        /**
         * 点击取消
         */
        void onCancel();
    }

    static {
        // Fills clickJoinPoint at class load; the field below has no initializer, so the value set
        // here is kept.
        initJoinPoints5();
    }

    private static void initJoinPoints5() {
        Factory factory = new Factory("TopDialogStyle1.java", TopDialogStyle1.class);
        // Describes execution of onClick taking a View named v and returning void.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.pop.dialog.TopDialogStyle1", "android.view.View", "v", "", "void"), 89);
    }

    /**
     * Shared by all instances; each click makes a fresh JoinPoint from it.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    // 在不声明受检异常的情况下重新抛出原异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original Throwable escapes unchanged; the return type
        // only lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
