/*
 * Wraps a non-cancelable Dialog that shows a loading layout with a text tip. The constructor
 * inflates R.layout.view_loading through AspectInvoker.aroundInflate, using an AspectJ join point
 * built from a static part prepared once in the static initializer. It then puts the layout's
 * dialog_content child into a new Dialog. show reports each display to PluginAgent after
 * Dialog.show. close only dismisses and keeps the wrapped dialog, so show works again after close.
 */
package com.ximalaya.ting.android.car.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ximalaya.aspect.AspectInvoker;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class LoadingDialog {
    /**
     * Static descriptions of the inflate and show call sites; initStaticParts builds them once and
     * each join point reuses them.
     */
    private static JoinPoint.StaticPart inflateStaticPart = null;
    private static JoinPoint.StaticPart showStaticPart = null;

    private Dialog mLoadingDialog;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("LoadingDialog.java", LoadingDialog.class);
        inflateStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "inflate", "android.view.LayoutInflater", "int:android.view.ViewGroup",
                        "resource:root", "", "android.view.View"), 20);
        showStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "show", "android.app.Dialog", "", "", "", "void"), 40);
    }

    public LoadingDialog(Context context, String tips) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Join point for the inflate call: the target is the inflater and the arguments are
            // the boxed layout id and a null root.
            JoinPoint joinPoint = Factory.makeJP(inflateStaticPart, this, inflater,
                    Conversions.intObject(R.layout.view_loading), null);
            AspectInvoker invoker = AspectInvoker.aspectOf();
            // State array in the same order as inflateLoadingView's parameters: owner, inflater,
            // boxed layout id, root, join point.
            Object[] state = {this, inflater, Conversions.intObject(R.layout.view_loading), null, joinPoint};
            // aroundInflate returns Object; the cast expects the advice to hand back the inflated
            // View.
            View v = (View) invoker.aroundInflate(new LoadingDialogInflateClosure(state).linkClosureAndJoinPoint(4112));
            // Only the dialog_content LinearLayout becomes the dialog content, filling the window
            // through MATCH_PARENT params.
            LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_content);
            TextView textView = (TextView) v.findViewById(R.id.text);
            textView.setText(tips);
            textView.setText(tips);
            mLoadingDialog = new Dialog(context, R.style.loading_dialog);
            // 能否点击取消
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setContentView(layout,
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
        } catch (Throwable throwable) {
            // Any failure, checked or not, leaves the constructor as the original throwable, and
            // no instance is produced.
            throw rethrow(throwable);
        }
    }

    /**
     * Plain inflate with a null root, so the view has no parent; the dialog and join point
     * parameters are not used here.
     */
    static final View inflateLoadingView(LoadingDialog dialog, LayoutInflater inflater, int resource,
                                         ViewGroup root, JoinPoint joinPoint){
        return inflater.inflate(resource, root);
    }

    public void show() {
        Dialog dialog = mLoadingDialog;
        if (dialog != null) {
            // Join point for Dialog.show, with the dialog as target and no arguments.
            JoinPoint joinPoint = Factory.makeJP(showStaticPart, this, dialog);
            try {
                dialog.show();
            } finally {
                // In finally, so PluginAgent is told of the show even when Dialog.show throws; the
                // exception still propagates.
                PluginAgent.aspectOf().afterDialogShow(joinPoint);
            }
        }
    }

    public void close() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type variable is unchecked, so the original throwable is thrown
        // unchanged; the RuntimeException return type lets callers write throw rethrow(t) so the
        // statement is seen to end there.
        throw (T) thrown;
    }
}
