/*
 * Handles clicks on the retry button of the network error view. A click runs onClick, then
 * RetryLoadAdvice, then traceRetryLoad, which reports it to the trace plugin and dispatches
 * RetryLoadBody, then runRetryLoad, which does the work. The work checks connectivity first. When
 * offline it only shows the network error toast. When online it reloads the owning fragment's data
 * and posts a RetryEvent on the event bus. Both closures receive the listener, the view and the
 * join point, in that order.
 */
package com.ximalaya.ting.android.car.base;

import android.view.View;

import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.network.NetworkUtils;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.framework.base.BaseFragment;
import com.ximalaya.ting.android.car.framework.eventbus.EventBusHelper;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import com.ximalaya.aspect.AspectManager;

/**
 * Click listener of the network error view's retry button.
 *
 * 断网重试按钮点击检测
 *
 */
class CommonCarFragment$3 implements View.OnClickListener {
    /**
     * Created once when the class loads and shared by every click on any retry button.
     */
    private static JoinPoint.StaticPart joinPoint;
    final CommonCarFragment fragment;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("CommonCarFragment.java", CommonCarFragment$3.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.base.CommonCarFragment$3", "android.view.View", "view", "", "void"), 168);
    }

    CommonCarFragment$3(CommonCarFragment fragment) {
        this.fragment = fragment;
    }

    static final void runRetryLoad(
            CommonCarFragment$3 commonCarFragment$3Impl, View view, JoinPoint joinPoint){
        // Returning here leaves the error view in place and skips both the reload and the retry
        // event, so event subscribers only hear about retries made while connected.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(AppContext.getContext().getResources().getString(R.string.net_error_string));
            return;
        }
        commonCarFragment$3Impl.fragment.reloadData();
        // Posted even when reloadData found no attached presenter and did nothing.
        EventBusHelper.post(new BaseFragment.RetryEvent());
    }

    static final void traceRetryLoad(CommonCarFragment$3 commonCarFragment$3Impl, View view, JoinPoint joinPoint) {
        PluginAgent.aspectOf().onClick(joinPoint);
        // The trace report comes first, so an offline tap is still recorded as a click.
        AspectManager.getInstance().dispatch(new RetryLoadBody(new Object[]{commonCarFragment$3Impl, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(CommonCarFragment$3.joinPoint, this, this, view);
            // The qualified this is the same object as plain this here, so the state matches what
            // the other listeners build.
            AdviceDispatcher.getInstance().dispatch(new RetryLoadAdvice(new Object[]{CommonCarFragment$3.this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            // Rethrows any throwable, checked or not, without wrapping it.
            throw sneakyThrow(th);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
