/*
 * Builds and shows a fixed-size, non-cancelable dialog whose texts and click behaviour depend on
 * an integer status and a day count. Layout inflation, the show call and onClick each go through
 * AspectJ join points: inflation runs through InflateViewClosure, and a click goes from onClick
 * through DispatchClickClosure and dispatchClick, then through HandleClickClosure to handleClick.
 * The status field is shared state that the constructor's auto-login and handleClick's callbacks
 * can change to 3. The flags gifting and binding let only one gift request and one bind request be
 * pending at a time.
 */
package com.ximalaya.ting.android.windlink;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ximalaya.aspect.AspectManager;
import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.aspect.AspectInvoker;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.windlink.bean.PeteoResponse;
import com.ximalaya.ting.android.xmtrace.PluginAgent;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 风联未登录对话框
 */
public class WindlinkUnloginDialog implements View.OnClickListener {
    // static parts of the traced join points: inflate call, dialog show call, onClick execution
    private static JoinPoint.StaticPart inflateJoinPoint;
    private static JoinPoint.StaticPart showJoinPoint;
    private static JoinPoint.StaticPart onClickJoinPoint;

    private Dialog dialog;
    private int days;

    /**
     * Set while a gift request is pending and cleared in both of its callbacks.
     */
    boolean gifting = false;
    // 0: 未登录风联 1: 风联自动登录中 2:风联未绑定 3: 未领取
    int status;
    /**
     * Set while a bind request is pending and cleared in both of its callbacks.
     */
    private boolean binding = false;

    static {
        initJoinPoints();
    }

    /**
     * Builds the static join point parts once per class; show, onClick and the constructor reuse
     * them to make a new JoinPoint on each call.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("WindlinkUnloginDialog.java", WindlinkUnloginDialog.class);
        inflateJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "inflate", "android.view.LayoutInflater", "int:android.view.ViewGroup",
                        "resource:root", "", "android.view.View"), 39);
        showJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "show", "android.app.Dialog", "", "", "", "void"), 111);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.windlink.WindlinkUnloginDialog",
                        "android.view.View", "v", "", "void"), 131);
    }

    public WindlinkUnloginDialog(Context context, int status, int days) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The join point records the inflater as target and the layout id and a null parent as
            // arguments.
            JoinPoint joinPoint = Factory.makeJP(inflateJoinPoint, this, inflater,
                    Conversions.intObject(R.layout.windlink_unlogin_dialog), null);
            AspectInvoker invoker = AspectInvoker.aspectOf();
            // This array has the same arguments in the order InflateViewClosure reads them.
            Object[] state = {this, inflater, Conversions.intObject(R.layout.windlink_unlogin_dialog), null, joinPoint};
            // The around advice decides whether inflateView runs; its result is used as the
            // dialog's content view.
            View view = (View) invoker.aroundInflate(new InflateViewClosure(state).linkClosureAndJoinPoint(4112));
            // status and days must be set before initViews, which reads both to pick the texts.
            this.status = status;
            this.days = days;
            initViews(view);

            // The dialog cannot be dismissed by back or outside touches, so only the cancel
            // button, the status 0 login button or a finished gift request closes it.
            dialog = new Dialog(context, R.style.windlink_dialog);
            dialog.setCancelable(false);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            // The width and height come from fixed dimension resources and replace the window's
            // default size.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = context.getResources().getDimensionPixelOffset(R.dimen.size_270px);
            params.height = context.getResources().getDimensionPixelOffset(R.dimen.size_258px);
            window.setAttributes(params);

            // For status 1 a forced login starts at once; on success status becomes 3, so a later
            // login click sends the gift instead of showing the please-wait toast.
            if (this.status == 1) {
                WindLinkManager.getInstance().login(true, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        WindlinkUnloginDialog.this.status = 3;
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                    }
                });
            }
        } catch (Throwable throwable) {
            // sneakyThrow rethrows any Throwable, checked or not, without wrapping it; the throw
            // keyword only satisfies the compiler.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The body that runs when the inflate advice proceeds; with a null root the view is returned
     * without being attached to a parent.
     */
    static final View inflateView(WindlinkUnloginDialog unloginDialog, LayoutInflater inflater, int resource,
            ViewGroup root, JoinPoint joinPoint) {
        return inflater.inflate(resource, root);
    }

    /**
     * All three buttons share this object as listener, so onClick tells them apart by view id.
     */
    private void initViews(View view) {
        view.findViewById(R.id.iv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_login).setOnClickListener(this);
        view.findViewById(R.id.iv_vip).setOnClickListener(this);

        boolean observerAccount = false;
        // Statuses 1, 3 and 4 count as an observer account; 0, 2 and any other value leave it
        // false.
        switch (status) {
            case 1:
                observerAccount = true;
                break;
            case 0:
                observerAccount = false;
                break;
            case 3:
                observerAccount = true;
                break;
            case 4:
                observerAccount = true;
                break;
            default:
                break;
        }
        // The login warning shows only when observerAccount is false, and INVISIBLE keeps its
        // space in the layout.
        view.findViewById(R.id.tv_login_warning).setVisibility(observerAccount ? View.INVISIBLE : View.VISIBLE);
        // With days 7, status 3 gives "领取7天会员福利" and status 0 gives the same text after "并".
        String des = observerAccount ? ("领取" + days + "天会员福利") : ("并领取" + days + "天会员福利");
        // Status 4 replaces the day-based text with a fixed switch-account message.
        if (status == 4) {
            des = "当前账号不可领取会员，确认切换Windlink绑定账号并领取";
        }
        TextView tvDes = view.findViewById(R.id.tv_des);
        tvDes.setText(des);
    }

    public void show() {
        // Does nothing when no dialog exists.
        if (dialog != null) {
            JoinPoint joinPoint = Factory.makeJP(showJoinPoint, this, dialog);
            try {
                dialog.show();
            } finally {
                // The finally block reports the show call to PluginAgent even if dialog.show
                // throws.
                PluginAgent.aspectOf().afterDialogShow(joinPoint);
            }
        }
    }

    public boolean isShowing() {
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    /**
     * The body of onClick, reached only after both around advices proceed; iv_vip clicks do
     * nothing.
     */
    static final void handleClick(WindlinkUnloginDialog unloginDialog, View v, JoinPoint joinPoint) {
        int id = v.getId();
        if (id == R.id.iv_cancel) {
            unloginDialog.dialog.dismiss();
        } else if (id == R.id.iv_vip) {
        } else if (id == R.id.tv_login) {
            // Status 1 shows a toast and returns early, which also skips the preference write
            // below.
            if (unloginDialog.status == 1) {
                ToastUtils.showMessage("自动登录中或登录失败、请稍后再试");
                return;
            }
            if (unloginDialog.status == 3) {
                unloginDialog.sendGift();
            }
            if (unloginDialog.status == 2) { //绑定
                unloginDialog.bindWindlink();
            }

            if (unloginDialog.status == 0) {
                unloginDialog.dialog.dismiss();
            }
            // Status 4 forces a login first; on success it moves to status 3 and sends the gift.
            if (unloginDialog.status == 4) { //绑定已存在其他云端账
                WindLinkManager.getInstance().login(true, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        unloginDialog.status = 3;
                        unloginDialog.sendGift();
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                    }
                });
            }
        }
        // Runs after any click, including cancel, so status 0 always stores AUTO_BIND_WHEN_LOGIN
        // as true.
        if (unloginDialog.status == 0) {
            com.ximalaya.ting.android.car.base.util.AppPrefs.putBoolean("AUTO_BIND_WHEN_LOGIN", true);
        }
    }

    /**
     * Reports the click to PluginAgent first, then wraps handleClick in a closure for
     * AspectManager's around advice.
     */
    static final void dispatchClick(WindlinkUnloginDialog unloginDialog, View view, JoinPoint joinPoint) {
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager manager = AspectManager.aspectOf();
        Object[] state = {unloginDialog, view, joinPoint};
        manager.aroundClick(new HandleClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onClick(View v) {
        try {
            // The dialog is both the executing object and the target, and the clicked view is the
            // only argument.
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
            AdviceDispatcher dispatcher = AdviceDispatcher.aspectOf();
            Object[] state = {this, v, joinPoint};
            dispatcher.aroundClick(new DispatchClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private void bindWindlink() {
        // A second login click while a bind is pending returns here without another request.
        if (binding) {
            return;
        }
        binding = true;
        WindLinkManager.getInstance().bind(new ResultCallback<PeteoResponse>() {
            @Override
            public void onSuccess(PeteoResponse peteoResponse) {
                binding = false;
                // A null response counts as a failed bind.
                if (peteoResponse == null) {
                    ToastUtils.showMessageRes(R.string.error_windlink_bind);
                    return;
                }
                // Status code "0" means success, which chains straight into sendGift; any other
                // code shows the server's status message.
                if (peteoResponse.getStatusCode().equals("0")) {
                    ToastUtils.showMessage("绑定成功");
                    sendGift();
                } else {
                    ToastUtils.showMessage(peteoResponse.getStatusMessage());
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                binding = false;
                // Error "604" shows the network error string, "1004" the already-bound string, and
                // any other error its own message.
                switch (errorResponse.getError()) {
                    case "604":
                        ToastUtils.showErrorRes(R.string.net_error_string);
                        break;
                    case "1004":
                        ToastUtils.showErrorRes(R.string.error_windlink_has_binded);
                        break;
                    default:
                        ToastUtils.showError("绑定失败：" + errorResponse.getMessage());
                        break;
                }

            }
        });
    }

    /**
     * Package-private so the static handleClick can call it on the dialog instance.
     */
    final void sendGift() {
        if (gifting) {
            return;
        }
        gifting = true;
        WindLinkManager.getInstance().giftVip(new ResultCallback<PeteoResponse>() {
            @Override
            public void onSuccess(PeteoResponse peteoResponse) {
                gifting = false;
                // A null response keeps the dialog open; any non-null response, whatever its
                // status code, dismisses it.
                if (peteoResponse == null) {
                    ToastUtils.showMessage("请求异常");
                    return;
                } else {
                    if ("0".equals(peteoResponse.getStatusCode())) {
                        ToastUtils.showMessage("赠送会员成功");
                    } else {
                        ToastUtils.showMessage("赠送会员 " + peteoResponse.getStatusMessage());
                    }
                }
                dialog.dismiss();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // On error the dialog stays open, so the user can press login again.
                gifting = false;
                ToastUtils.showMessage("赠送会员失败：" + errorResponse.getMessage());
            }
        });
    }

    // rethrows any throwable from the around advice without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
