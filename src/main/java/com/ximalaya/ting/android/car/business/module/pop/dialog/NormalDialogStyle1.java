/*
 * Shows a two-button dialog whose title, content, confirm and cancel texts are set through chained
 * setters. inflateContent builds landscape and portrait constraint sets, finds the views and binds
 * both buttons, and start applies the set for the current orientation to the root view. Clicks
 * pass from onClick through NormalDialogStyle1OnClickClosure, onClickAspect and
 * NormalDialogStyle1ClickClosure to handleClick. Either button calls the optional callback if one
 * is set, and then always dismisses.
 */
package com.ximalaya.ting.android.car.business.module.pop.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.module.pop.IPDialog;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import com.ximalaya.aspect.AspectManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class NormalDialogStyle1 extends IPDialog implements View.OnClickListener{
    /**
     * Filled once by the static initializer; onClick builds each click's join point from it.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    private TextView titleView;
    private TextView contentView;
    private TextView confirmView;
    private TextView cancelView;
    private ConstraintSet portraitSet;
    private ConstraintSet landscapeSet;
    /**
     * The view with id root, which start re-constrains with the set matching the orientation.
     */
    private ConstraintLayout rootView2;
    /**
     * Optional; with no callback, both buttons still dismiss.
     */
    private AgreementDialogCallback listener;

    public NormalDialogStyle1(Activity activity) {
        super(activity, R.style.warming_dialog_normal_style);
    }

    @Override
    protected int getLayoutId() {
        return ScreenUtil.isLandscape() ? R.layout.layout_dialog_style_1_h : R.layout.layout_dialog_style_1_v;
    }


    /**
     * Cloning from both layouts lets start switch orientation by applying constraints instead of
     * inflating again.
     */
    void initConstraintSets() {
        landscapeSet = new ConstraintSet();
        landscapeSet.clone(activity,R.layout.layout_dialog_style_1_h);
        portraitSet = new ConstraintSet();
        portraitSet.clone(activity,R.layout.layout_dialog_style_1_v);
    }

    void findViews() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView = findViewById(R.id.tv_cancel);
        rootView2 = findViewById(R.id.root);
    }

    void bindClickListeners() {
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    protected void inflateContent(Activity activity) {
        // Order matters: the base inflates the layout first, the views are found next, and only
        // then are listeners bound. Every setter below dereferences these views, so it needs
        // inflateContent to have run.
        super.inflateContent(activity);
        initConstraintSets();
        findViews();
        bindClickListeners();
    }

    /**
     * Reports the click to PluginAgent's tracking, then hands AspectManager a
     * NormalDialogStyle1ClickClosure holding the same three values, whose run calls handleClick.
     */
    static final void onClickAspect(NormalDialogStyle1 normalDialogStyle1, View view, JoinPoint jp) {
        PluginAgent.aspectOf().onClick(jp);
        AspectManager.getInstance().execute(new NormalDialogStyle1ClickClosure(new Object[]{normalDialogStyle1, view, jp}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Routes by view id; ids other than the two buttons, and the join point, are ignored.
     */
    static final void handleClick(NormalDialogStyle1 normalDialogStyle1, View view, JoinPoint joinPoint) {
        switch (view.getId()){
            case R.id.tv_cancel:
                normalDialogStyle1.onCancelClicked();
                break;
            case R.id.tv_confirm:
                normalDialogStyle1.onConfirmClicked();
                break;
            default:
                break;
        }
    }

    private static void initAspectPoints() {
        Factory factory = new Factory("NormalDialogStyle1.java", NormalDialogStyle1.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.pop.dialog.NormalDialogStyle1", "android.view.View", "v", "", "void"), 79);
    }

    static {
        initAspectPoints();
    }

    /**
     * aop切面，勿删
     */
    @Override
    public void onClick(View v) {
        try {
            // The state array order of dialog, view and join point must match the casts in the
            // closure's run.
            NormalDialogStyle1OnClickClosure normalDialogStyle1OnClickClosure = new NormalDialogStyle1OnClickClosure(new Object[]{this, v, Factory.makeJP(onClickJoinPoint, (Object) this, (Object) this, v)});
            AdviceDispatcher instance = AdviceDispatcher.getInstance();
            instance.dispatch(normalDialogStyle1OnClickClosure.linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The callback runs before dismiss, so it sees the dialog still showing.
     */
    private void onConfirmClicked() {
        if (listener == null) {
            dismiss();
            return;
        }
        listener.onConfirm();
        dismiss();
    }

    private void onCancelClicked() {
        if (listener == null) {
            dismiss();
            return;
        }
        listener.onCancel();
        dismiss();
    }

    /**
     * 设置弹框回调
     */
    public NormalDialogStyle1 setDismissCallback(AgreementDialogCallback callback) {
        this.listener = callback;
        return this;
    }

    /**
     * 设置弹框标题
     */
    public NormalDialogStyle1 setTitle(String title){
        return setTitle(title, Gravity.CENTER);
    }

    /**
     * 设置弹框标题
     */
    public NormalDialogStyle1 setTitle(String title, int gravity){
        // Makes the title visible as well as setting it, so a title hidden by the layout appears
        // once set.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        titleView.setGravity(gravity);
        return this;
    }

    /**
     * 设置弹框主内容显示，居中
     */
    public NormalDialogStyle1 setContent(String content){
        return setContent(content, Gravity.CENTER);
    }

    /**
     * 设置弹框主内容显示
     */
    public NormalDialogStyle1 setContent(String content, int gravity){
        contentView.setText(content);
        contentView.setGravity(gravity);
        return this;
    }

    /**
     * 设置确认文案
     */
    public NormalDialogStyle1 setConfirmText(String str, String event){
        confirmView.setText(str);
        // Tags the confirm view for automatic tracking under the given event name.
        AutoTraceHelper.bindTraceData(confirmView, "NormalDialogStyle1", event);
        return this;
    }

    /**
     * 设置取消文案
     */
    public NormalDialogStyle1 setCancelText(String str, String event){
        cancelView.setText(str);
        AutoTraceHelper.bindTraceData(cancelView, "NormalDialogStyle1", event);
        return this;
    }



    /**
     * 设置优先级.
     */
    public NormalDialogStyle1 setPriority(int priority) {
        // Writes the inherited priority field that PopManager ordering reads through the base
        // class.
        this.priority = priority;
        return this;
    }

    @Override
    public void start() {
        super.start();
        // Reapplied on every start, so the layout follows the current orientation.
        if(ScreenUtil.isLandscape()){
            landscapeSet.applyTo(rootView2);
        }else{
            portraitSet.applyTo(rootView2);
        }

    }

    /**
     * 不声明受检异常地重新抛出
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the throwable leaves unchanged; the return type only lets callers
        // write throw rethrow(t).
        throw (T) thrown;
    }

    public interface AgreementDialogCallback {
        void onConfirm();

        void onCancel();
    }
}
