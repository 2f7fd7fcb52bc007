/*
 * Confirm dialog with a title, content text, an image and confirm and cancel buttons, configured
 * through chainable setters that return the dialog. A button click passes through two AspectJ
 * closures. onClick builds a JoinPoint and gives a trace closure to AdviceDispatcher; that closure
 * calls onClickAspect, which reports to PluginAgent and gives a dispatch closure to AspectManager;
 * that closure calls handleClick. handleClick sends confirm and cancel to the optional
 * NormalDialogStyle3Listener, and both then dismiss. The same listener receives onShow after each
 * show.
 */
package com.ximalaya.ting.android.car.business.module.pop.dialog;

import android.app.Activity;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.module.pop.IPDialog;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import com.ximalaya.aspect.AspectManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 带图片的确认对话框
 */
public class NormalDialogStyle3 extends IPDialog implements View.OnClickListener {
    /**
     * These views stay null until inflateContent has run, and every setter below dereferences one
     * of them, so setters must be called only after inflation.
     */
    private TextView titleView, contentView, confirmView, cancelView;
    private ImageView imageView;
    /**
     * Optional; while null, confirm and cancel only dismiss and show reports nothing.
     */
    private NormalDialogStyle3Listener listener;

    public NormalDialogStyle3(Activity activity) {
        super(activity, R.style.warming_dialog_normal_style);
    }

    @Override
    protected void inflateContent(Activity activity) {
        super.inflateContent(activity);
        //注意执行顺序
        dismissInternal();
        // View lookup must come before bindListeners, which calls setOnClickListener on cancelView
        // and confirmView and would hit null fields otherwise.
        initJoinPoints();
        bindListeners();
    }

    /**
     * Looks up the five child views by id in the inflated layout; an id missing from that layout
     * leaves its field null.
     */
    void initJoinPoints() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView = findViewById(R.id.tv_cancel);
        imageView = findViewById(R.id.image);
    }

    void bindListeners() {
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    void dismissInternal() {
    }


    @Override
    public void onClick(View v) {
        try {
            // Binds the static onClick join point to this dialog as both this and target, with the
            // clicked View as the argument.
            JoinPoint jp = Factory.makeJP(clickJoinPoint, this, this, v);
            AdviceDispatcher dispatcher = AdviceDispatcher.aspectOf();
            Object[] args = {this, v, jp};
            // The trace closure carries {dialog, view, join point}; its run method calls
            // onClickAspect, and that is the path by which the click reaches handleClick.
            dispatcher.aroundClick(new NormalDialogStyle3TraceClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the advice chain, checked or unchecked, is rethrown unchanged
            // through rethrow.
            throw rethrow(throwable);
        }
    }

    /**
     * Second stage of the click chain: it records the click with PluginAgent, then wraps the same
     * three values in a dispatch closure for AspectManager, whose run method calls handleClick.
     */
    static final void onClickAspect(NormalDialogStyle3 dialog, View v, JoinPoint jp) {
        PluginAgent.aspectOf().onClick(jp);
        AspectManager manager = AspectManager.aspectOf();
        Object[] args = {dialog, v, jp};
        manager.aroundClick(new NormalDialogStyle3DispatchClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Final stage, choosing the action by the clicked view's id; any id other than confirm or
     * cancel does nothing and leaves the dialog open.
     */
    static final void handleClick(NormalDialogStyle3 dialog, View v, JoinPoint jp) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                dialog.onConfirm();
                break;
            case R.id.tv_cancel:
                dialog.onCancel();
                break;
        }
    }

    /**
     * When a listener is set it is called before dismiss is requested.
     */
    private void onConfirm() {
        if (this.listener == null) {
            dismiss();
            return;
        }
        this.listener.onConfirm();
        dismiss();
    }

    private void onCancel() {
        if (this.listener == null) {
            dismiss();
            return;
        }
        this.listener.onCancel();
        dismiss();
    }

    /**
     * Stores the listener that receives onShow, onConfirm and onCancel; null turns those callbacks
     * off and leaves plain dismissal.
     */
    public NormalDialogStyle3 setDismissCallback(NormalDialogStyle3Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Centers the title when no gravity is given.
     */
    public NormalDialogStyle3 setTitle(String titleText) {
        return setTitle(titleText, Gravity.CENTER);
    }

    /**
     * Each call forces the title view to VISIBLE, as well as setting its text and gravity.
     */
    public NormalDialogStyle3 setTitle(String titleText, int gravity) {
        this.titleView.setVisibility(View.VISIBLE);
        this.titleView.setText(titleText);
        this.titleView.setGravity(gravity);
        return this;
    }

    /**
     * Takes Spanned, so styled text keeps its spans; this also forces the content view to VISIBLE.
     */
    public NormalDialogStyle3 setContent(Spanned contentText, int gravity) {
        this.contentView.setVisibility(View.VISIBLE);
        this.contentView.setText(contentText);
        this.contentView.setGravity(gravity);
        return this;
    }

    public NormalDialogStyle3 setConfirmText(String confirmText) {
        this.confirmView.setText(confirmText);
        return this;
    }

    public NormalDialogStyle3 setCancelText(String cancelText) {
        this.cancelView.setText(cancelText);
        return this;
    }

    /**
     * imageId is a drawable resource id and is passed straight to setImageResource.
     */
    public NormalDialogStyle3 setImage(int imageId) {
        this.imageView.setImageResource(imageId);
        return this;
    }

    /**
     * Writes the inherited priority field.
     */
    public NormalDialogStyle3 setDialogType(int dialogType) {
        this.priority = dialogType;
        return this;
    }

    @Override
    public void show() {
        // onShow fires after super.show() returns, on every show call and not only the first.
        super.show();
        if (listener==null){
            return;
        }
        listener.onShow();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_dialog_style_3;
    }

    static {
        // Fills clickJoinPoint when the class loads; the field below has no initializer, so this
        // assignment stands, whereas adding "= null" there would reset it after this block.
        initJoinPoints2();
    }

    private static void initJoinPoints2() {
        // The static part describes execution of onClick taking a View named v and returning void.
        Factory factory = new Factory("NormalDialogStyle3.java", NormalDialogStyle3.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.pop.dialog.NormalDialogStyle3", "android.view.View", "v", "", "void"), 73);
    }

    /**
     * Shared by all instances; each click makes a fresh JoinPoint from it.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    // 在不声明受检异常的情况下重新抛出原异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original Throwable is thrown as it is; the
        // RuntimeException return type exists only so callers can write throw rethrow(t).
        throw (T) thrown;
    }

    /**
     * 对话框监听事件
     */
    public interface NormalDialogStyle3Listener {

        /**
         * 显示事件回调
         */
        void onShow();


        /**
         * 点击确认事件
         */
        void onConfirm();

        /**
         * 点击取消事件
         */
        void onCancel();
    }
}
