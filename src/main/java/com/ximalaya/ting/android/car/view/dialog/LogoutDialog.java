/*
 * Logout confirmation dialog fragment with four clickable views. exit switches playback to list
 * mode and logs out, background goes home and sends a tracking event, and cancel and root just
 * close the dialog. initUi and onConfigurationChanged size the container by orientation. onClick
 * wraps each click in an AspectJ join point and passes (dialog, view, join point) to
 * AdviceDispatcher.aroundOnClick. handleClickAdvice takes the same triple, reports the click to
 * PluginAgent and passes it on to AspectManager, and handleClickBody, with the same parameters,
 * does the branching by view id.
 */
package com.ximalaya.ting.android.car.view.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ximalaya.aspect.AspectManager;
import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarDialogFragment;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.device.LoginStateManager;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class LogoutDialog extends CommonCarDialogFragment implements View.OnClickListener{
    /**
     * Static description of onClick's execution, shared by every join point built in onClick.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("LogoutDialog.java", LogoutDialog.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.view.dialog.LogoutDialog",
                        "android.view.View", "v", "", "void"), 80);
    }

    public static LogoutDialog newInstance() {
        // The arguments Bundle is empty; handleArgs reads nothing from it.
        LogoutDialog logoutDialog = new LogoutDialog();
        Bundle bundle = new Bundle();
        logoutDialog.setArguments(bundle);
        return logoutDialog;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        View container = findViewById(R.id.container);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        // Landscape uses the wider size_324px dimension and portrait uses size_260px;
        // onConfigurationChanged repeats this so a rotation resizes the container.
        layoutParams.width = ResourceUtil.getDimenPixelSize(ScreenUtil.isLandscape()
                ? R.dimen.size_324px : R.dimen.size_260px);
        container.setLayoutParams(layoutParams);
        // All four views share this listener, and handleClickBody tells them apart by id.
        findViewById(R.id.exit).setOnClickListener(this);
        findViewById(R.id.background).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.root).setOnClickListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same sizing as initUi; the result of findViewById is used unchecked, so the view
        // hierarchy must already exist when the configuration changes.
        View container = findViewById(R.id.container);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = ResourceUtil.getDimenPixelSize(ScreenUtil.isLandscape()
                ? R.dimen.size_324px : R.dimen.size_260px);
        container.setLayoutParams(layoutParams);
    }

    static final void handleClickBody(LogoutDialog dialog, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.exit:
                // The play mode is set to list before the logout.
                XmPlayerManager.getInstance(AppContext.getContext()).setPlayMode(PlayMode
                        .PLAY_MODEL_LIST);
                LoginStateManager.logout();
                dialog.dismiss();
                break;
            case R.id.background:
                // Goes home and records the mainQuitDialog/dialogGohome click before dismissing,
                // without logging out.
                FragmentUtils.goHome();
                TrackingHelper.createClickEvent()
                        .withPage("mainQuitDialog")
                        .withEvent("dialogGohome")
                        .send();
                dialog.dismiss();
                break;
            case R.id.cancel:
            // cancel and root fall through to a plain dismiss; any other id does nothing.
            case R.id.root:
                dialog.dismiss();
                break;
        }
    }

    static final void handleClickAdvice(LogoutDialog dialog, View v, JoinPoint joinPoint) {
        // PluginAgent sees the click before AspectManager's around advice runs.
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager manager = AspectManager.aspectOf();
        Object[] state = {dialog, v, joinPoint};
        manager.aroundOnClick(new ClickBodyClosure(state).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onClick(View v) {
        try {
            // Join point with this as both the executing object and the target, and v as the only
            // argument.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            AdviceDispatcher dispatcher = AdviceDispatcher.aspectOf();
            Object[] state = {this, v, joinPoint};
            dispatcher.aroundOnClick(new LogoutDialogClickAdviceClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable from the advice chain leaves onClick unwrapped.
            throw rethrow(throwable);
        }
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_logout_dialog_h;
    }

    @Override
    public String returnLogicPageTitle() {
        return "退出应用弹窗";
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used for this dialog.
        return null;
    }

    @Override
    public void handleArgs(Bundle bundle) {

    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast throws the original throwable as is; the return type only lets
        // callers write throw rethrow(t).
        throw (T) thrown;
    }
}
