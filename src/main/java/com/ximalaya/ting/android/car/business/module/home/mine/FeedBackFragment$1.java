/*
 * Handles taps on the feedback page's QR image by opening a QR dialog owned by the fragment.
 * onClick wraps each tap in an AspectJ join point and hands it to around advice. onClickTraced
 * reports the join point to PluginAgent before passing a closure to AspectManager. onClickBody
 * holds the dialog logic. The state shared with the fragment is its qrCodeDialog, which is created
 * at most once here, and its qrCodeView.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.view.View;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.view.dialog.QrCodeDialog;
import com.ximalaya.ting.android.xmtrace.PluginAgent;
import com.ximalaya.aspect.AdviceDispatcher;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.ximalaya.aspect.AspectManager;

class FeedBackFragment$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;

    final   FeedBackFragment         fragment;

    static {
        // Runs once when the class loads, so onClickStaticPart is set before any onClick builds a
        // join point from it.
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("FeedBackFragment.java", FeedBackFragment$1.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.home.mine.FeedBackFragment$1", "android.view.View", "v", "", "void"), 57);
    }

    static final void onClickBody(FeedBackFragment$1 listener, View view, JoinPoint joinPoint) {
        // The dialog is created on the first tap only, and the same instance is shown on later
        // taps.
        if (listener.fragment.qrCodeDialog == null) {
            FeedBackFragment          feedBackFragment = listener.fragment;
            feedBackFragment.qrCodeDialog = new QrCodeDialog(feedBackFragment._mActivity);
        }
        // Shows whatever drawable the image view currently holds; if the view is null it falls
        // back to the bundled QR resource.
        listener.fragment.qrCodeDialog.show(listener.fragment.qrCodeView != null ? listener.fragment.qrCodeView.getDrawable() : ResourceUtil.getDrawableById(R.drawable.wechat_qr));
    }

    static final void onClickTraced(FeedBackFragment$1 listener, View view, JoinPoint joinPoint) {
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.aspectOf().aroundExecution(new FeedBackClickOne(new Object[]{listener, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    FeedBackFragment$1(FeedBackFragment feedBackFragment) {
        this.fragment = feedBackFragment;
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            AdviceDispatcher.aspectOf().aroundExecution(new FeedBackClickTwo(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Because T is erased, the cast does no check, and the original throwable, checked or not,
     * leaves onClick unchanged. The RuntimeException return type only lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
