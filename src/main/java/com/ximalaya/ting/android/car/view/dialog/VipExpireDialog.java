/*
 * Shows a non-cancelable reminder dialog whose text receives a day count, with a cancel button
 * that notifies VipManager and a pay button that opens the pay dialog; both then hide it. Layout
 * inflation, the click handler and Dialog.show go through AspectJ join points whose static parts
 * are built once in the static initializer. A click goes onClick → AdviceDispatcher →
 * onClick_aroundBody4, which notifies PluginAgent and hands off to ClickAdvice, whose closure
 * reaches onClick_aroundBody2. close() drops the dialog, after which show() does nothing.
 */
package com.ximalaya.ting.android.car.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ximalaya.aspect.ClickAdvice;
import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.aspect.AspectInvoker;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.device.VipManager;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * VIP到期提醒对话框
 *
 */

public class VipExpireDialog implements View.OnClickListener {
    /**
     * Static join point descriptions for inflate, show and onClick, filled once by ajc$preClinit
     * before any instance is built.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    private static JoinPoint.StaticPart ajc$tjp_2 = null;
    /**
     * Null after close(); show() and dismiss() check for this before touching it.
     */
    private Dialog mDialog;

    static {
        ajc$preClinit();
    }

    // 初始化各切点的静态信息
    private static void ajc$preClinit() {
        Factory factory = new Factory("VipExpireDialog.java", VipExpireDialog.class);
        ajc$tjp_0 = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "inflate", "android.view.LayoutInflater", "int:android.view.ViewGroup",
                        "resource:root", "", "android.view.View"), 22);
        ajc$tjp_1 = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "show", "android.app.Dialog", "", "", "", "void"), 52);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.view.dialog.VipExpireDialog",
                        "android.view.View", "v", "", "void"), 65);
    }

    public VipExpireDialog(Context context, long expireDay) {
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // 布局的加载经由切面执行
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, layoutInflater,
                    Conversions.intObject(R.layout.vip_expire_dialog), null);
            AspectInvoker aspectInvoker = AspectInvoker.aspectOf();
            Object[] state = {this, layoutInflater, Conversions.intObject(R.layout.vip_expire_dialog), null,
                    joinPoint};
            // The closure's run() leads to inflate_aroundBody0, which inflates vip_expire_dialog
            // with no parent root.
            View dialogView = (View) aspectInvoker.invoke(
                    new VipExpireDialog$AjcClosure1(state).linkClosureAndJoinPoint(4112));
            // Can run before the Dialog exists because it only touches the inflated view.
            initListener(dialogView, expireDay);
            mDialog = new Dialog(context, R.style.warming_dialog);
            // The back key cannot cancel it, so the two buttons or close() are the ways to hide
            // it.
            mDialog.setCancelable(false);
            mDialog.setContentView(dialogView);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final View inflate_aroundBody0(VipExpireDialog ajc$this, LayoutInflater layoutInflater, int resource,
            ViewGroup root, JoinPoint joinPoint) {
        return layoutInflater.inflate(resource, root);
    }

    private void initListener(View dialogView, long expireDay) {
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_pay).setOnClickListener(this);
        TextView expireDayTV = dialogView.findViewById(R.id.tv_expire_day);
        // Replaces each character '3' in the layout's text with expireDay; with expireDay 7, every
        // '3' in that text becomes '7'.
        expireDayTV.setText(expireDayTV.getText().toString().replace("3", String.valueOf(expireDay)));
    }

    public void show() {
        if (mDialog != null) {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, mDialog);
            try {
                mDialog.show();
            } finally {
                // In finally, so PluginAgent is told of the show even if Dialog.show throws; the
                // exception still propagates.
                PluginAgent.aspectOf().afterDialogShow(joinPoint);
            }
        }
    }

    public void close() {
        if (mDialog != null) {
            // Dismisses and drops the reference, so, unlike after dismiss(), this object cannot be
            // shown again.
            mDialog.dismiss();
            mDialog = null;
        }
    }

    static final void onClick_aroundBody2(VipExpireDialog ajc$this, View v, JoinPoint joinPoint) {
        // Clicks on other views do nothing; both cases hide the dialog but keep it, so show() can
        // display it again.
        switch (v.getId()) {
            case R.id.tv_cancel:
                // VipManager is told of the cancel before the dialog is hidden.
                VipManager.getInstance().onExpireDialogCancel();
                ajc$this.dismiss();
                break;

            case R.id.tv_pay:
                FragmentUtils.showPayDialog();
                ajc$this.dismiss();
                break;
        }
    }

    static final void onClick_aroundBody4(VipExpireDialog ajc$this, View v, JoinPoint joinPoint) {
        // PluginAgent sees the click before ClickAdvice gets the closure that runs the button
        // logic.
        PluginAgent.aspectOf().onClick(joinPoint);
        ClickAdvice clickAdvice = ClickAdvice.aspectOf();
        Object[] state = {ajc$this, v, joinPoint};
        clickAdvice.aroundClick(new VipExpireDialog$AjcClosure3(state).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onClick(View v) {
        try {
            // Records this as both the executing object and the target, with v as the only
            // argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, v);
            AdviceDispatcher adviceDispatcher = AdviceDispatcher.aspectOf();
            Object[] state = {this, v, joinPoint};
            adviceDispatcher.dispatch(new VipExpireDialog$AjcClosure5(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private void dismiss() {
        // Skips the dismiss call when the dialog is not currently showing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The unchecked cast lets any Throwable leave the constructor and onClick without
        // wrapping; it never returns.
        throw (T) thrown;
    }
}
