/*
 * Shows a non-cancelable message dialog with an optional title, a content text and a confirm
 * button that hides it, and lets the same dialog be shown again with new text. The layout
 * inflation, the click handler and each Dialog.show call go through AspectJ join points. Their
 * static parts are built once in the static initializer, and each call builds a JoinPoint and a
 * closure whose run() leads to a static _aroundBody method holding the real work. A click goes
 * onClick → AdviceDispatcher → onClick_aroundBody4 (PluginAgent, then ClickAdvice) →
 * onClick_aroundBody2. After close() the dialog is gone and every show method does nothing.
 */
package com.ximalaya.ting.android.car.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ximalaya.aspect.ClickAdvice;
import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.aspect.AspectInvoker;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 提示对话框
 *
 */

public class TextDialog implements View.OnClickListener {
    /**
     * Static join point descriptions, filled once by ajc$preClinit before any instance exists;
     * tjp_2 and tjp_3 describe the two separate Dialog.show calls.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    private static JoinPoint.StaticPart ajc$tjp_2 = null;
    private static JoinPoint.StaticPart ajc$tjp_3 = null;
    /**
     * Null only after close(), after which show(), show(title, content) and dismiss() all return
     * without doing anything.
     */
    private Dialog mDialog;

    static {
        ajc$preClinit();
    }

    // 初始化各切点的静态信息
    private static void ajc$preClinit() {
        Factory factory = new Factory("TextDialog.java", TextDialog.class);
        ajc$tjp_0 = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "inflate", "android.view.LayoutInflater", "int:android.view.ViewGroup",
                        "resource:root", "", "android.view.View"), 23);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.view.dialog.TextDialog",
                        "android.view.View", "v", "", "void"), 43);
        ajc$tjp_2 = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "show", "android.app.Dialog", "", "", "", "void"), 52);
        ajc$tjp_3 = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "show", "android.app.Dialog", "", "", "", "void"), 66);
    }

    public TextDialog(Context context, String tvTitle, String content) {
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // 布局的加载经由切面执行
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, layoutInflater,
                    Conversions.intObject(R.layout.text_dialog), null);
            AspectInvoker aspectInvoker = AspectInvoker.aspectOf();
            Object[] state = {this, layoutInflater, Conversions.intObject(R.layout.text_dialog), null, joinPoint};
            // The view comes back through AspectInvoker; the closure's run() leads to
            // inflate_aroundBody0, which inflates text_dialog with no parent root, so
            // setContentView can take it.
            View dialogView = (View) aspectInvoker.invoke(
                    new TextDialog$AjcClosure1(state).linkClosureAndJoinPoint(4112));
            mDialog = new Dialog(context, R.style.warming_dialog);
            // The back key cannot cancel it, so the confirm button or close() are the ways to hide
            // it.
            mDialog.setCancelable(false);
            mDialog.setContentView(dialogView);
            Window dialogWindow = mDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Only the width is overridden, set to the size_450px dimension in whole pixels; the
            // height keeps its existing window value.
            lp.width = context.getResources().getDimensionPixelOffset(R.dimen.size_450px);
            dialogWindow.setAttributes(lp);
            // This object is the listener; onClick routes the click on to onClick_aroundBody2,
            // which checks for this id.
            dialogView.findViewById(R.id.tv_confirm).setOnClickListener(this);
            // A null title hides the title view instead of showing it without text.
            if (tvTitle != null) {
                ((TextView) dialogView.findViewById(R.id.tv_title)).setText(tvTitle);
            }
            else {
                dialogView.findViewById(R.id.tv_title).setVisibility(View.GONE);
            }
            ((TextView) dialogView.findViewById(R.id.tv_content)).setText(content);
        } catch (Throwable undeclared$) {
            // rethrow$ passes any Throwable on unchanged, checked ones included, without wrapping
            // it.
            throw rethrow$(undeclared$);
        }
    }

    static final View inflate_aroundBody0(TextDialog ajc$this, LayoutInflater layoutInflater, int resource,
            ViewGroup root, JoinPoint joinPoint) {
        // With a null root, the returned view is the layout's own top view, not attached to any
        // parent.
        return layoutInflater.inflate(resource, root);
    }

    static final void onClick_aroundBody2(TextDialog ajc$this, View v, JoinPoint joinPoint) {
        // Clicks from any other view are ignored; dismiss() hides the dialog but keeps it, so
        // show(title, content) can reuse it.
        if (v.getId() == R.id.tv_confirm) {
            ajc$this.dismiss();
        }
    }

    static final void onClick_aroundBody4(TextDialog ajc$this, View v, JoinPoint joinPoint) {
        // The click is reported to PluginAgent first; then ClickAdvice gets
        // TextDialog$AjcClosure3, which leads to onClick_aroundBody2.
        PluginAgent.aspectOf().onClick(joinPoint);
        ClickAdvice clickAdvice = ClickAdvice.aspectOf();
        Object[] state = {ajc$this, v, joinPoint};
        clickAdvice.aroundClick(new TextDialog$AjcClosure3(state).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onClick(View v) {
        try {
            // The join point records this as both the executing object and the target, with v as
            // its only argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, v);
            AdviceDispatcher adviceDispatcher = AdviceDispatcher.aspectOf();
            Object[] state = {this, v, joinPoint};
            adviceDispatcher.dispatch(new TextDialog$AjcClosure5(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Shows the text set at construction, or the text from the last show(title, content) call.
     */
    public void show() {
        if (mDialog != null) {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, mDialog);
            try {
                mDialog.show();
            } finally {
                // In finally, so PluginAgent is told of the show even when Dialog.show throws; the
                // exception still propagates.
                PluginAgent.aspectOf().afterDialogShow(joinPoint);
            }
        }
    }

    /**
     * 用于复用对话框，再次显示时，用新的内容来显示
     */
    public void show(String tvTitle, String content) {
        // The views are looked up through mDialog, so after close() this returns silently without
        // updating anything.
        if (mDialog == null) return;
        if (tvTitle != null) {
            mDialog.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            ((TextView) mDialog.findViewById(R.id.tv_title)).setText(tvTitle);
        }
        else {
            // Only hides the title. A later call with a non-null title shows the view again.
            mDialog.findViewById(R.id.tv_title).setVisibility(View.GONE);
        }
        ((TextView) mDialog.findViewById(R.id.tv_content)).setText(content);
        // Uses its own static part, ajc$tjp_3, with the same finally-based notification as show().
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, mDialog);
        try {
            mDialog.show();
        } finally {
            PluginAgent.aspectOf().afterDialogShow(joinPoint);
        }
    }

    public void close() {
        if (mDialog != null) {
            // Dismisses even when not showing and drops the reference, so this object cannot be
            // shown again, unlike after dismiss().
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void dismiss() {
        // The isShowing check skips a dialog that was never shown or is already hidden.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Declared to return RuntimeException so callers can write throw rethrow$(e); it never
     * returns, because the cast to the erased T is unchecked.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
