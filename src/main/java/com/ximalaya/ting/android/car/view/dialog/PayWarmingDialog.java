/*
 * Builds a non-cancelable payment prompt dialog in one of two layouts, VIP or album, chosen by the
 * constructor flag. The inflated view is kept so that changeSize can size it for the current
 * orientation. Its tv_confirm button gets a PayWarmingConfirmListener, which dismisses mDialog,
 * and a background that matches kid or normal mode. Inflation and show go through AspectJ join
 * points prepared once in the static initializer, as in LoadingDialog. close dismisses and drops
 * mDialog, so afterwards show does nothing and isShowing returns false, and showing again needs a
 * new instance.
 */
package com.ximalaya.ting.android.car.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ximalaya.aspect.AspectInvoker;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class PayWarmingDialog {
    /**
     * The two inflate descriptions differ only in the number passed last; the show description is
     * shared by every show call.
     */
    private static JoinPoint.StaticPart inflateVipStaticPart = null;
    private static JoinPoint.StaticPart inflateAlbumStaticPart = null;
    private static JoinPoint.StaticPart showStaticPart = null;

    /**
     * Package-visible so PayWarmingConfirmListener can dismiss it; null after close.
     */
    Dialog mDialog;
    /**
     * Inflated root, set once in the constructor and resized by changeSize.
     */
    private View view;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("PayWarmingDialog.java", PayWarmingDialog.class);
        inflateVipStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "inflate", "android.view.LayoutInflater", "int:android.view.ViewGroup",
                        "resource:root", "", "android.view.View"), 26);
        inflateAlbumStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "inflate", "android.view.LayoutInflater", "int:android.view.ViewGroup",
                        "resource:root", "", "android.view.View"), 29);
        showStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "show", "android.app.Dialog", "", "", "", "void"), 76);
    }

    public PayWarmingDialog(Context context,boolean indexVip) {
        try {
            // indexVip selects pay_vip_dialog, otherwise pay_album_dialog; both branches then
            // store the view and wire the same listener.
            if(indexVip){
                LayoutInflater inflater = LayoutInflater.from(context);
                JoinPoint joinPoint = Factory.makeJP(inflateVipStaticPart, this, inflater,
                        Conversions.intObject(R.layout.pay_vip_dialog), null);
                AspectInvoker invoker = AspectInvoker.aspectOf();
                Object[] state = {this, inflater, Conversions.intObject(R.layout.pay_vip_dialog), null, joinPoint};
                View layout = (View) invoker.aroundInflate(
                        new PayWarmingVipInflateClosure(state).linkClosureAndJoinPoint(4112));
                view=layout;
                // The listener is attached before mDialog exists; it reads mDialog only when
                // clicked.
                initListener(layout);
            }else{
                LayoutInflater inflater = LayoutInflater.from(context);
                JoinPoint joinPoint = Factory.makeJP(inflateAlbumStaticPart, this, inflater,
                        Conversions.intObject(R.layout.pay_album_dialog), null);
                AspectInvoker invoker = AspectInvoker.aspectOf();
                Object[] state = {this, inflater, Conversions.intObject(R.layout.pay_album_dialog), null, joinPoint};
                View layout = (View) invoker.aroundInflate(
                        new PayWarmingAlbumInflateClosure(state).linkClosureAndJoinPoint(4112));
                view=layout;
                initListener(layout);
            }
            mDialog = new Dialog(context, R.style.warming_dialog);
            mDialog.setCancelable(false);
            mDialog.setContentView(view);
            // Must follow setContentView: a view inflated with a null root has no layout params
            // until the dialog adds it to a parent, and changeSize edits those params.
            changeSize();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final View inflateVipView(PayWarmingDialog dialog, LayoutInflater inflater, int resource,
                                     ViewGroup root, JoinPoint joinPoint){
        // Null root, so the view has no parent and no layout params until setContentView adds it.
        return inflater.inflate(resource, root);
    }

    static final View inflateAlbumView(PayWarmingDialog dialog, LayoutInflater inflater, int resource,
                                       ViewGroup root, JoinPoint joinPoint){
        // Same plain inflate as inflateVipView, for the album layout.
        return inflater.inflate(resource, root);
    }


    /**
     * Landscape gives size_450px by size_248px and portrait gives size_324px by size_300px; it
     * returns early if no view was stored.
     */
    public void changeSize(){
        ViewGroup.LayoutParams layoutParams = null;

        if(view==null){
            return;
        }
        // Non-null only once the view is in the dialog; see the constructor.
        layoutParams = view.getLayoutParams();
        if(ScreenUtil.isLandscape()){
            layoutParams.width=ResourceUtil.getDimenPixelSize(R.dimen.size_450px);
            layoutParams.height=ResourceUtil.getDimenPixelSize(R.dimen.size_248px);
        }else{
            layoutParams.width=ResourceUtil.getDimenPixelSize(R.dimen.size_324px);
            layoutParams.height=ResourceUtil.getDimenPixelSize(R.dimen.size_300px);
        }
        view.setLayoutParams(layoutParams);
    }

    private void initListener(View layout) {
        // Each layout gets a new listener that holds this dialog as its owner.
        layout.findViewById(R.id.tv_confirm).setOnClickListener(new PayWarmingConfirmListener(this));

        // If the mode is neither kid nor normal, the confirm button keeps the background from its
        // layout.
        if(CarModeModule.getInstance().isKidMode()){
            layout.findViewById(R.id.tv_confirm).setBackgroundResource(R.drawable.bg_selector_pay_confirm_kid);
        }else  if(CarModeModule.getInstance().isNormalMode()){
            layout.findViewById(R.id.tv_confirm).setBackgroundResource(R.drawable.bg_selector_pay_confirm);
        }
    }

    public void show() {
        Dialog dialog = mDialog;
        if (dialog != null){
            // Join point for Dialog.show, with the dialog as target and no arguments.
            JoinPoint joinPoint = Factory.makeJP(showStaticPart, this, dialog);
            try {
                dialog.show();
            } finally {
                // In finally, so PluginAgent is told of the show even when Dialog.show throws.
                PluginAgent.aspectOf().afterDialogShow(joinPoint);
            }
        }
    }

    public boolean isShowing() {
        if (mDialog != null){
            return mDialog.isShowing();
        }
        // False once close has dropped the dialog.
        return false;
    }

    public void close() {
        if (mDialog != null) {
            mDialog.dismiss();
            // Dropping the reference turns later show calls and confirm clicks into no-ops and
            // makes isShowing return false.
            mDialog = null;
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast throws the original throwable as is; the return type only lets
        // callers write throw rethrow(t).
        throw (T) thrown;
    }
}
