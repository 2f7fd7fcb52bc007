/*
 * Shows a pop-up offering an activity's coupons. In mode 1 its button receives the coupons, and in
 * mode 2 the button routes to where they are used. Four ConstraintSets, cloned from the landscape
 * and portrait layouts of both modes, let the same view tree swap frames: start applies the set
 * for the current mode, and a successful receive animates into the mode-2 frame. Clicks pass from
 * onClick through CouponReceiveOnClickClosure, onClickAspect and CouponReceiveClickClosure to
 * handleClick, which picks the action by view id. PopManager ordering goes through compareWith,
 * which uses the fixed priority 6 and a position set by the caller.
 */
package com.ximalaya.ting.android.car.business.module.pop.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.model.CouponReceiveMulityItem;
import com.ximalaya.ting.android.car.business.module.home.mine.adapter.CouponReceiveAdapter;
import com.ximalaya.ting.android.car.business.module.home.mine.login.LoginPresenter;
import com.ximalaya.ting.android.car.business.module.pop.IPDialog;
import com.ximalaya.ting.android.car.business.module.pop.PopItem;
import com.ximalaya.ting.android.car.business.module.pop.PopManager;
import com.ximalaya.ting.android.car.business.module.router.UriRouter;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.CustomizedActivityApi;
import com.ximalaya.ting.android.car.opensdk.model.customActivity.IotCustomizedActivityBean;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.view.CarImageView;
import com.ximalaya.ting.android.car.xmtrace.XmTraceLogUtil;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import com.ximalaya.aspect.AspectManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

public class CouponReceiveDialog extends IPDialog implements View.OnClickListener {
    /**
     * Static join-point parts, filled once by the static initializer before any instance exists;
     * onClick and showLoading build per-call join points from them.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    private static JoinPoint.StaticPart showJoinPoint2 = null;
    private CarImageView logoView;
    private CarImageView titleView;
    private ImageView actionButton;
    private View closeView;
    private TextView tvTitle;
    private RecyclerView recyclerView;
    private CouponReceiveAdapter adapter;
    private IotCustomizedActivityBean activityBean;

    /**
     * Each set is cloned in init from one of the four layouts; applying it to rootView moves the
     * existing views into that frame's positions without inflating again.
     */
    private ConstraintSet portraitFrame1Set = new ConstraintSet();
    private ConstraintSet portraitFrame2Set = new ConstraintSet();
    private ConstraintSet landscapeFrame1Set = new ConstraintSet();
    private ConstraintSet landscapeFrame2Set = new ConstraintSet();
    /**
     * Built in init: it fades the old frame out, then animates bounds changes and the fade-in
     * together.
     */
    private TransitionSet transitionSet = new TransitionSet();

    private LoginService userService = ModuleRegistry.get(LoginService.class);
    /**
     * 阴影的view
     */
    private View shadowView;
    /**
     * Optional; every call on it is guarded by a null check.
     */
    private Listener listener;

    private TextView buttonText;
    private ProgressDialog loadingDialog;
    /**
     * 模式1 : 领取
     * 模式2: 跳转使用
     */
    private int variant = 1;

    public int getPosition() {
        return position;
    }

    public CouponReceiveDialog setPosition(int position) {
        this.position = position;
        return this;
    }

    /**
     * Tiebreak key among coupon dialogs in compareWith, where lower positions compare as smaller;
     * it defaults to 0.
     */
    private int position;

    /**
     * activityBean must be non-null with a non-null coupon list, because init reads both without
     * checks.
     */
    public CouponReceiveDialog(Activity activity, IotCustomizedActivityBean activityBean) {
        super(activity, R.style.warming_dialog_normal_style);
        this.activityBean = activityBean;
        this.variant = 1;
        init(activity);
    }

    /**
     * Passing true for modeTwo opens straight into the use frame and skips the receive step.
     */
    public CouponReceiveDialog(Activity activity, IotCustomizedActivityBean activityBean, boolean modeTwo) {
        super(activity, R.style.warming_dialog_normal_style);
        this.activityBean = activityBean;
        this.variant = modeTwo ? 2 : 1;
        init(activity);
    }

    @Override
    public int compareTo(Object o) {
        return compareWith((PopItem) o);
    }

    @Override
    protected int getLayoutId() {
        // Example: mode 1 in landscape gives popup_coupon_receive_frame_1_h, and mode 2 in
        // portrait gives popup_coupon_receive_frame_2_v.
        if (variant == 1) {
            return ScreenUtil.isLandscape() ? R.layout.popup_coupon_receive_frame_1_h : R.layout.popup_coupon_receive_frame_1_v;
        }
        return ScreenUtil.isLandscape() ? R.layout.popup_coupon_receive_frame_2_h : R.layout.popup_coupon_receive_frame_2_v;
    }

    /**
     * Prepares the frame sets and the transition, then looks up the views, fills them from
     * activityBean and wires the clicks; most looked-up views are dereferenced without checks, so
     * the layout must contain each id.
     */
    protected void init(Activity activity) {
        landscapeFrame1Set.clone(activity, R.layout.popup_coupon_receive_frame_1_h);
        landscapeFrame2Set.clone(activity, R.layout.popup_coupon_receive_frame_2_h);
        portraitFrame1Set.clone(activity, R.layout.popup_coupon_receive_frame_1_v);
        portraitFrame2Set.clone(activity, R.layout.popup_coupon_receive_frame_2_v);
        // Ordering 1 is sequential and ordering 0 is together, so the fade-out finishes before the
        // inner set runs ChangeBounds and the fade-in at once.
        transitionSet.setOrdering(1)
                .addTransition(new Fade(Fade.OUT))
                .addTransition(new TransitionSet()
                        .setOrdering(0)
                        .addTransition(new ChangeBounds())
                        .addTransition(new Fade(Fade.IN)))
                .addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition transition) {
                        // When the frame switch starts, the label changes to the use text and the
                        // shadow shows only for two or more coupons: one coupon hides it, and
                        // three show it.
                        if (buttonText != null) {
                            buttonText.setText("去使用");
                        }
                        if (activityBean != null && activityBean.getCoupons() != null) {
                            if (activityBean.getCoupons().size() < 2 && shadowView != null) {
                                shadowView.setVisibility(View.GONE);
                            } else if (shadowView != null) {
                                shadowView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {

                    }

                    @Override
                    public void onTransitionCancel(Transition transition) {

                    }

                    @Override
                    public void onTransitionPause(Transition transition) {

                    }

                    @Override
                    public void onTransitionResume(Transition transition) {

                    }
                });
        // The adapter list is one count header plus one item per coupon, so a null coupon list
        // fails here.
        adapter = new CouponReceiveAdapter(buildCouponItems(activityBean.getCoupons()));
        logoView = findViewById(R.id.logo);
        titleView = findViewById(R.id.scroller_top);
        actionButton = findViewById(R.id.button);
        closeView = findViewById(R.id.icon_close);
        shadowView = findViewById(R.id.shadow);
        tvTitle = findViewById(R.id.title);
        recyclerView = findViewById(R.id.recyclerview);
        buttonText = findViewById(R.id.tv_button);
        tvTitle.setText(activityBean.getTitle());
        logoView.loadNetRes(activityBean.getLogoPath()).radius((int) activity.getResources().getDimension(R.dimen.size_2px)).build();
        titleView.loadNetRes(activityBean.getPicPath()).radius(ResourceUtil.getDimenPixelSize(R.dimen.size_6px)).roundTop().build();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        buttonText.setText(variant == 1 ? "立即领取" : "去使用");
        // Mode 2 gets the same label and shadow rule that the transition applies, so opening in
        // mode 2 and switching into it end up alike.
        if (variant == 2 && activityBean != null && activityBean.getCoupons() != null) {
            if (activityBean.getCoupons().size() < 2 && shadowView != null) {
                shadowView.setVisibility(View.GONE);
            } else if (shadowView != null) {
                shadowView.setVisibility(View.VISIBLE);
            }
        }
        // The bound trace data is the plain bean in mode 1; in mode 2 it is whatever setTrace
        // returns after tagging the bean with the use label.
        AutoTraceHelper.bindTraceDataWithModule(actionButton, "", "", variant == 1 ? activityBean : this.activityBean.setTrace("去使用"));
        // All three views share this dialog as their listener, and handleClick tells them apart by
        // id.
        shadowView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    /**
     * Example: two coupons give three items, a header built from the count 2 followed by each
     * coupon in list order; an empty list gives only a header built from 0.
     */
    private List<CouponReceiveMulityItem> buildCouponItems(List<IOTCouponInfo> coupons) {
        List<CouponReceiveMulityItem> items = new ArrayList<>();
        items.add(new CouponReceiveMulityItem(coupons.size()));
        for (IOTCouponInfo vo : coupons) {
            items.add(new CouponReceiveMulityItem(vo));
        }
        return items;
    }

    /**
     * Last step of the click chain. The shadow hides itself, and close logs and dismisses. In mode
     * 1 the button logs, starts the receive and rebinds trace data with the use label at once,
     * before the request returns. In mode 2 the button routes to use. Other ids and the join point
     * are ignored.
     */
    static final void handleClick(CouponReceiveDialog dialog, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.shadow:
                dialog.shadowView.setVisibility(View.GONE);
                break;
            case R.id.icon_close:
                XmTraceLogUtil.log(13085, "dialogClick");
                dialog.dismiss();
                break;
            case R.id.button:
                if (dialog.variant == 1) {
                    XmTraceLogUtil.log(13084, "dialogClick");
                    dialog.receiveCoupon();
                    AutoTraceHelper.bindTraceDataWithModule(dialog.actionButton, "", "", dialog.activityBean.setTrace("去使用"));
                }else{
                    dialog.goToUse();
                }
                break;
        }
    }

    /**
     * Middle step of the click chain: it reports the join point to PluginAgent's click tracking,
     * then hands AspectManager a CouponReceiveClickClosure holding the same three values, whose
     * run calls handleClick.
     */
    static final void onClickAspect(CouponReceiveDialog dialog, View v, JoinPoint joinPoint) {
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.getInstance().execute(new CouponReceiveClickClosure(new Object[]{dialog, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * 点击经由 aop 切面分发到 handleClick
     */
    @Override
    public void onClick(View v) {
        try {
            // The join point records this onClick execution with the dialog as this and as target
            // and v as the argument; the state array order must match the casts in the closure's
            // run.
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
            AdviceDispatcher dispatcher = AdviceDispatcher.getInstance();
            Object[] state = {this, v, joinPoint};
            dispatcher.dispatch(new CouponReceiveOnClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow lets a checked throwable from the dispatch leave onClick unchanged without a
            // throws clause.
            throw rethrow(throwable);
        }
    }

    private void receiveCoupon() {
        // With no user logged in, no request is made. The PopManager entry is removed, and only if
        // a listener is set does onReceived fire and the dialog dismiss, which also fires
        // onDismiss; without a listener the dialog stays open.
        if (!userService.isLogin()) {
            PopManager.getInstance().removeWithIdOne();
            if(listener!=null){
                listener.onReceived();
                dismiss();
            }
            return;
        }
        // The loading dialog stays up until a callback hides it. Success animates into the use
        // frame and posts a login event; failure keeps the receive frame and shows a retry toast.
        showLoading("正在领取优惠券");
        CustomizedActivityApi.allocCustomizedActivity(activityBean.getId(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                hideLoading();
                switchToUseFrame();
                LoginPresenter.postLoginEvent();
            }

            @Override
            public void onError(ErrorResponse errorBean) {
                hideLoading();
                ToastUtils.show("领取失败，请重试");
            }
        });
    }

    private void goToUse() {
        // Clears all pending pop-ups in PopManager before dismissing, then routes to the bean's
        // router target with this dialog's source label.
        PopManager.getInstance().clear();
        dismiss();
        UriRouter.route(activityBean.getRouter(), "优惠券弹框");
    }

    public void switchToUseFrame() {
        // beginDelayedTransition must come before applyTo so that transitionSet captures and
        // animates the constraint change.
        TransitionManager.beginDelayedTransition((ConstraintLayout) rootView, transitionSet);
        if (ScreenUtil.isLandscape()) {
            landscapeFrame2Set.applyTo((ConstraintLayout) rootView);
        } else {
            portraitFrame2Set.applyTo((ConstraintLayout) rootView);
        }
        // Once in the use frame, any scroll or scroll-state change of the list hides the shadow.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                shadowView.setVisibility(View.GONE);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                shadowView.setVisibility(View.GONE);
            }
        });
        // Set last so that later button clicks go to goToUse and start reapplies the mode-2 frame.
        variant = 2;
    }

    @Override
    public void dismiss() {
        // Each dismissal, including close, goToUse and the logged-out receive path, reports
        // onDismiss after the base dismiss.
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public CouponReceiveDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // The view event is logged whether or not a listener is set.
        XmTraceLogUtil.log(13083, "dialogView");
        if (listener == null) {
            return;
        }
        listener.onShow();
    }

    @Override
    public int compareWith(PopItem popItem) {
        // Both coupon dialogs report priority 6, so two of them always compare by position.
        // Otherwise the result equals Integer.compare(this priority, other priority): it is 1
        // against priority 3 and -1 against priority 8. Any other item type with equal priority
        // compares as 0.
        if (popItem.getPriority() == this.getPriority()) {
            if (popItem instanceof CouponReceiveDialog) {
                CouponReceiveDialog other = (CouponReceiveDialog) popItem;
                return Integer.compare(position, other.getPosition());
            }
        }
        return -Integer.compare(popItem.getPriority(), this.getPriority());
    }

    @Override
    public void start() {
        // Reapplies the frame for the current mode and orientation on every start, so a dialog
        // already switched to mode 2 keeps the use frame.
        super.start();
        if (ScreenUtil.isLandscape()) {
            switch (variant) {
                case 1:
                    landscapeFrame1Set.applyTo((ConstraintLayout) rootView);
                    break;
                case 2:
                    landscapeFrame2Set.applyTo((ConstraintLayout) rootView);
                    break;
            }
        } else {
            switch (variant) {
                case 1:
                    portraitFrame1Set.applyTo((ConstraintLayout) rootView);
                    break;
                case 2:
                    portraitFrame2Set.applyTo((ConstraintLayout) rootView);
                    break;
            }
        }
    }

    public void showLoading(String text) {
        // Reuses one ProgressDialog: returns early while it is showing and creates it on first
        // use.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(activity);
        }
        ProgressDialog dialog = loadingDialog.setText(text);
        JoinPoint joinPoint = Factory.makeJP(showJoinPoint2, this, dialog);
        try {
            dialog.show();
        } finally {
            // Runs in finally so the after-show tracking call happens even if show throws.
            PluginAgent.aspectOf().afterDialogShow(joinPoint);
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // Only hides the dialog, so the same instance is reused by the next showLoading.
            loadingDialog.hide();
        }
    }

    @Override
    public int getId() {
        return 1;
    }

    @Override
    public int getPriority() {
        return 6;
    }

    /**
     * Builds static parts for the execution of onClick and for the call to ProgressDialog.show,
     * once per class load from the static initializer below.
     */
    private static void initAspectPoints() {
        Factory factory = new Factory("CouponReceiveDialog.java", CouponReceiveDialog.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.pop.dialog.CouponReceiveDialog", "android.view.View", "v", "", "void"), 226);
        showJoinPoint2 = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "com.ximalaya.ting.android.car.business.module.pop.dialog.ProgressDialog", "", "", "", "void"), 385);
    }

    static {
        initAspectPoints();
    }

    /**
     * 不声明受检异常地重新抛出
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so any Throwable is thrown unchanged; the RuntimeException
        // return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }

    /**
     * onShow follows each show, onDismiss each dismiss, and onReceived only a receive press made
     * while logged out.
     */
    public interface Listener {
        void onShow();

        void onDismiss();

        void onReceived();
    }
}
