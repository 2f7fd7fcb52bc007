/*
 * Shows a dialog with a title, content and a single confirm button, set up through chained
 * setters. inflateContent builds landscape and portrait constraint sets, finds the views and binds
 * the confirm click, and start applies the set for the current orientation. onClick passes a
 * NormalDialogStyle2TraceClosure to AdviceDispatcher. onClickAspect reports click tracking and
 * then executes a NormalDialogStyle2DispatchClosure. handleClick calls the optional
 * ConfirmCallback and dismisses either way.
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

public class NormalDialogStyle2 extends IPDialog implements View.OnClickListener{
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    private TextView titleView;
    private TextView contentView;
    private TextView confirmView;
    private ConfirmCallback listener;
    private ConstraintSet landscapeSet;
    private ConstraintSet portraitSet;
    /**
     * The view with id root, which start re-constrains for the current orientation.
     */
    private ConstraintLayout rootView3;

    public NormalDialogStyle2(Activity activity) {
        super(activity, R.style.warming_dialog_normal_style);
    }

    @Override
    protected int getLayoutId() {
        return ScreenUtil.isLandscape() ? R.layout.layout_dialog_style_2_h : R.layout.layout_dialog_style_2_v;
    }


    void initConstraintSets() {
        landscapeSet = new ConstraintSet();
        portraitSet = new ConstraintSet();
        landscapeSet.clone(activity,R.layout.layout_dialog_style_2_h);
        portraitSet.clone(activity,R.layout.layout_dialog_style_2_v);
    }

    void findViews() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        confirmView = findViewById(R.id.tv_confirm);
        rootView3 = findViewById(R.id.root);
    }

    void bindClickListeners() {
        confirmView.setOnClickListener(this);
    }

    @Override
    protected void inflateContent(Activity activity) {
        // The base inflates first, then the sets, views and listener are prepared; the setters
        // dereference these views, so they need this to have run.
        super.inflateContent(activity);
        initConstraintSets();
        findViews();
        bindClickListeners();
    }

    /**
     * aop切面，勿删
     */
    @Override
    public void onClick(View v) {
        try {
            // The closure's state holds this dialog, the clicked view and a join point for this
            // onClick execution, in that order.
            NormalDialogStyle2TraceClosure normalDialogStyle2TraceClosure = new NormalDialogStyle2TraceClosure(new Object[]{this, v, Factory.makeJP(onClickJoinPoint, (Object) this, (Object) this, v)});
            AdviceDispatcher instance = AdviceDispatcher.getInstance();
            instance.dispatch(normalDialogStyle2TraceClosure.linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void onClickAspect(NormalDialogStyle2 normalDialogStyle2, View view, JoinPoint jp) {
        // Reports the join point to PluginAgent's click tracking before handing the same three
        // values to AspectManager.
        PluginAgent.aspectOf().onClick(jp);
        AspectManager.getInstance().execute(new NormalDialogStyle2DispatchClosure(new Object[]{normalDialogStyle2, view, jp}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Only the confirm id acts: with no callback it just dismisses, otherwise onConfirm runs
     * before dismiss. Other ids and the join point are ignored.
     */
    static final void handleClick(NormalDialogStyle2 normalDialogStyle2, View view, JoinPoint joinPoint) {
        switch (view.getId()){
            case R.id.tv_confirm:
                ConfirmCallback listener = normalDialogStyle2.listener;
                if (listener == null) {
                    normalDialogStyle2.dismiss();
                    return;
                }
                listener.onConfirm();
                normalDialogStyle2.dismiss();
                break;
            default:
                break;
        }
    }

    private static void initAspectPoints() {
        Factory factory = new Factory("NormalDialogStyle2.java", NormalDialogStyle2.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.pop.dialog.NormalDialogStyle2", "android.view.View", "v", "", "void"), 73);
    }

    static {
        initAspectPoints();
    }

    /**
     * 设置弹框标题
     */
    public NormalDialogStyle2 setTitle(String title){
        return setTitle(title, Gravity.CENTER);
    }

    /**
     * 设置弹框标题
     */
    public NormalDialogStyle2 setTitle(String title, int gravity){
        // Unlike the two-button style, the title's visibility is left as the layout sets it.
        titleView.setText(title);
        titleView.setGravity(gravity);
        return this;
    }

    /**
     * 设置弹框主内容显示，居中
     */
    public NormalDialogStyle2 setContent(String content){
        return setContent(content, Gravity.CENTER);
    }

    /**
     * 设置弹框主内容显示
     */
    public NormalDialogStyle2 setContent(String content, int gravity){
        contentView.setText(content);
        contentView.setGravity(gravity);
        return this;
    }

    /**
     * 设置确认文案
     */
    public NormalDialogStyle2 setConfirmText(String str, String event){
        confirmView.setText(str);
        // Tags the confirm view for automatic tracking under the given event name.
        AutoTraceHelper.bindTraceData(confirmView, "NormalDialogStyle2", event);
        return this;
    }

    /**
     * @param cancelOnTouchOutside 设置点击弹窗外部是否会dismiss。true - 可以dismiss；
     *                             false - 不能dismiss.
     */
    public NormalDialogStyle2 setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        // Passes through to the Dialog setting, so with false a touch outside the window does not
        // cancel the dialog.
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        return this;
    }

    @Override
    public void start() {
        super.start();
        // Reapplied on every start, so the layout follows the current orientation.
        if(ScreenUtil.isLandscape()){
            landscapeSet.applyTo(rootView3);
        }else{
            portraitSet.applyTo(rootView3);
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

    /**
     * Called only from a confirm click, just before the dialog dismisses.
     */
    public interface ConfirmCallback {
        void onConfirm();
    }
}
