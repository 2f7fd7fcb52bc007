/*
 * Drives the album purchase page, a view for the pay presenter that shows either price with in-app
 * balance and coupon, a QR code for third-party payment, or a success countdown. Presenter
 * callbacks such as showPayResult, showQrCode and showCouponName switch the page through
 * setPageState, which toggles the view groups for each PageState. After success, a three-second
 * countdown dialog closes the page and notifies the shared pay listener registry. onDestroy
 * releases the countdown and every dialog, and can resume playback for guided purchases. Clicks
 * are routed through the tracing aspects before reaching onViewClick.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.module.ModuleItem;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.PayContract;
import com.ximalaya.ting.android.car.business.module.home.purchase.vip.PayAlbumPresenter;
import com.ximalaya.ting.android.car.business.module.pop.dialog.NormalDialogStyle2;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayListenerRegistry;
import com.ximalaya.ting.android.car.manager.GuidePurchaseUtil;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.view.CarTabRecyclerView;
import com.ximalaya.ting.android.car.view.dialog.FullScreenDialog;
import com.ximalaya.ting.android.car.view.dialog.QrCodeDialog;
import com.ximalaya.ting.android.opensdk.login.model.BitmapResponse;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.aspect.AspectManager;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

public class PayAlbumFragment extends CommonCarFragment<PayContract.PayPresenter> implements View.OnClickListener, PayContract.PayView {

    /**
     * Exactly one state is shown at a time; setPageState maps each value to which view groups are
     * visible.
     */
    enum PageState {
        SHOW_PRICE_PAY,     // 价格 喜点 优惠券
        SHOW_QR_CODE,       // 二维码
        SHOW_PAY_SUCCESS,   // 支付成功
    }

    /**
     * Kept so onDestroy can stop the success countdown if the page goes away before the three
     * ticks finish.
     */
    private Disposable countdownDisposable;

    private TextView couponText;
    private TextView nameDetail;
    private TextView priceTitleDetail;
    private TextView seriesDetail;
    private View purchaseNote;
    private View couponBackground;
    private View couponArrow;
    private View loginContainer;
    private CarTabRecyclerView indicator;
    private ConstraintLayout container;
    private ImageView qrCodeImage;
    private TextView qrCodePrice;
    private Group qrCodeGroup;
    private TextView xidianPrice;
    private TextView xidianBalance;
    private Group xidianGroup;
    private Button confirmButton;
    private Group successGroup;
    private TextView successText;

    //优惠券
    private Group couponGroup;

    private QrCodeDialog qrCodeDialog;
    private NormalDialogStyle2 noticeDialog;
    private FullScreenDialog countdownDialog;

    @Override
    protected PayAlbumPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Stays null until the presenter first reports a state; onConfigurationChanged reapplies
     * whatever value is stored here.
     */
    private PageState pageState;

    /**
     * Filled in initContainers from the two container layouts and applied to container on
     * rotation, so the page can switch orientation without being rebuilt.
     */
    private ConstraintSet horizontalSet = new ConstraintSet(), verticalSet = new ConstraintSet();

    /**
     * Set only when the success countdown starts; onDestroy reads it to decide whether playback
     * should resume after a guided purchase.
     */
    private boolean paid = false;

    @Override
    public int getContainerLayoutId() {
        // Picks the layout for the orientation at creation time; later rotations are handled by
        // the constraint sets instead of inflating again.
        return ScreenUtil.isLandscape() ? R.layout.fra_pay_album_h : R.layout.fra_pay_album_v;
    }


    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);

        setPageTitle(getString(R.string.pay_album_buy));
        // Must run before any rotation, because onConfigurationChanged applies these sets to
        // container.
        initContainers();
        findViews();
        initListeners();
    }

    void initContainers() {
        // Only the constraints are cloned from these layouts, not views, so the sets can be
        // applied to the container found in findViews.
        horizontalSet.clone(_mActivity, R.layout.fra_pay_album_container_h);
        verticalSet.clone(_mActivity, R.layout.fra_pay_album_container_v);
    }

    void findViews() {
        couponText = findViewById(R.id.tv_coupon);
        nameDetail = findViewById(R.id.tv_name_detail);
        priceTitleDetail = findViewById(R.id.tv_price_title_detail);
        seriesDetail = findViewById(R.id.tv_series_detail);
        purchaseNote = findViewById(R.id.bg_purchase_note);
        couponBackground = findViewById(R.id.bg_coupon);
        couponArrow = findViewById(R.id.v_coupon_arrow);
        indicator = findViewById(R.id.indicator);
        container = findViewById(R.id.container);
        qrCodeImage = findViewById(R.id.iv_qrcode);
        qrCodePrice = findViewById(R.id.tv_qrcode_price);
        qrCodeGroup = findViewById(R.id.group_qrcode);
        loginContainer = findViewById(R.id.container_login);
        xidianPrice = findViewById(R.id.tv_xidian_price);
        xidianBalance = findViewById(R.id.tv_xidian_balance);
        xidianGroup = findViewById(R.id.group_xidian);
        confirmButton = findViewById(R.id.btn_xidian_confirm);
        successGroup = findViewById(R.id.group_success);
        successText = findViewById(R.id.tv_success_2);
        couponGroup = findViewById(R.id.container_coupon);

        // Attaches tracing data to the confirm button, using the presenter's getPrice value as the
        // trace label.
        AutoTraceHelper.bindData(confirmButton, "专辑付费页面", "专辑付费页面", "albumid = " + getPresenter().getPrice());
    }

    void initListeners() {
        confirmButton.setOnClickListener(this);
        couponBackground.setOnClickListener(this);
        purchaseNote.setOnClickListener(this);
        qrCodeImage.setOnClickListener(this);
        // Both tab items only supply titles: createFragment returns null and the ids are -1, so
        // the tabs switch payment mode through the callback rather than by showing fragments.
        indicator.setData(Arrays.asList(
                new ModuleItem() {
                    @Override
                    public Fragment createFragment(Bundle args) {
                        return null;
                    }

                    @Override
                    public CharSequence getTitle() {
                        return "第三方支付";
                    }

                    @Override
                    public long getId() {
                        return -1;
                    }
                },
                new ModuleItem() {
                    @Override
                    public Fragment createFragment(Bundle args) {
                        return null;
                    }

                    @Override
                    public CharSequence getTitle() {
                        return "喜点支付";
                    }

                    @Override
                    public long getId() {
                        return -1;
                    }
                }
        )).setOnIndexSelectCallBack(new CarTabRecyclerView.OnTabSelect() {
            @Override
            public void onIndexSelect(int index) {
                // Index 1 is the in-app balance tab and index 0 the third-party tab; each
                // selection asks the presenter to clear a different piece of its state.
                if (index == 1) {
                    getPresenter().clearReferences();
                } else if (index == 0) {
                    getPresenter().clearArguments();
                }
            }

            @Override
            public void onIndexReselect(int index) {
            }
        }).build();
    }

    protected PayAlbumPresenter newPresenter() {
        return new PayAlbumPresenter();
    }

    @Override
    public void showMessage(String msg) {
        // Only stored; the text appears when the user taps the purchase note, and an empty note
        // means no dialog opens.
        note = msg;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void showPaySuccess(String name, String series, String price) {
        nameDetail.setText(name);
        seriesDetail.setText(series);
        priceTitleDetail.setText(price);
    }

    @Override
    public void showPayResult(String xidian, String price, boolean sufficient) {
        // The balance view uses the price-pay state, which also makes the coupon group visible.
        setPageState(PageState.SHOW_PRICE_PAY);
        // When the balance is insufficient the button is disabled and relabelled, so the click
        // handler below never runs for that case.
        confirmButton.setText(sufficient ? "确认支付" : "余额不足");
        confirmButton.setEnabled(sufficient);

        xidianBalance.setText(String.format("喜点余额 %s", xidian));
        xidianPrice.setText(price);
    }

    @Override
    public void setLoading(boolean loading) {
        // Passing false disables the coupon entry, hides its arrow and replaces the text with the
        // "no coupon selectable" label; true re-enables it but leaves the text as it was.
        couponBackground.setEnabled(loading);
        if (!loading) couponText.setText("优惠券不可选");
        couponArrow.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPrice(String price) {
        couponText.setText(price);
    }

    @Override
    public void showCouponName(String coupon) {
        // Posted to the UI thread because the success path changes views and creates a dialog,
        // whatever thread the presenter calls from.
        _mActivity.runOnUiThread(() -> showSuccessCountdown(coupon));
    }

    private void showSuccessCountdown(String coupon) {
        paid = true;
        setPageState(PageState.SHOW_PAY_SUCCESS);
        //关闭二维码
        if (qrCodeDialog != null) qrCodeDialog.close();

        // The interval ticks 0, 1, 2 and take(3) stops it after the third; toCountdown turns these
        // into 3, 2, 1 for display. Without observeOn the text updates would run on the interval's
        // background scheduler.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(3)
                .map(aLong -> toCountdown(aLong))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> setDisposable(disposable))
                .subscribe(new Observer<Long>() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void onNext(Long aLong) {
                        updateCountdown(aLong);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The countdown dialog is created here, on the subscribing UI thread, so
                        // it is shown before the first tick updates the text.
                        countdownDisposable = d;

                        countdownDialog = new FullScreenDialog(_mActivity);
                        countdownDialog.setDismissTime(3);
                        // Only a cancel reaches this listener; a plain dismiss, as in onError or
                        // onDestroy, closes the dialog without notifying the registry or leaving
                        // the page.
                        countdownDialog.setOnCancelListener(dialog -> finishPayAlbum(dialog));
                        countdownDialog.show();
                    }

                    private void finishPayAlbum(DialogInterface dialog) {
                        // Tells the other registered listeners that the album purchase finished,
                        // then pops this page.
                        payListenerRegistry.onPayAlbum(getPresenter().getPrice());
                        pop();
                    }

                    @SuppressLint("DefaultLocale")
                    public void updateCountdown(Long aLong) {
                        // For example, the first tick 3 with a coupon text of "X" shows "3秒后X".
                        successText.setText(String.format("%d秒后" + coupon, aLong.intValue()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (countdownDialog != null) countdownDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        // Calling cancel rather than dismiss triggers the cancel listener, which
                        // is what closes the page after the third tick.
                        if (countdownDialog != null) countdownDialog.cancel();
                    }
                });
    }

    private static Long toCountdown(Long aLong) throws Exception {
        // Maps tick index 0, 1, 2 to the remaining seconds 3, 2, 1.
        return 3L - aLong;
    }

    private void setDisposable(Disposable disposable) throws Exception {
        this.countdownDisposable = disposable;
    }


    @Override
    public void showQrCode(Bitmap bitmap, String price) {
        // Switches the page to the QR state first, so the code and price become visible with the
        // new bitmap.
        setPageState(PageState.SHOW_QR_CODE);
        qrCodeImage.setImageBitmap(bitmap);
        qrCodePrice.setText(price);

        // Keeps the latest bitmap so tapping the image can show it enlarged later.
        qrCodeResponse = new BitmapResponse(bitmap);
        if (null == qrCodeDialog) {
            qrCodeDialog = new QrCodeDialog(_mActivity);
        }
        // Refreshes the bitmap only when the enlarged dialog is already open; otherwise it waits
        // for the user to tap the image.
        if (qrCodeDialog.isShowing())
            qrCodeDialog.show(qrCodeResponse.getBitmap());
    }

    @Override
    public void dismissDialog() {

    }

    private BitmapResponse qrCodeResponse;
    private String note;

    void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.bg_coupon:
                getPresenter().showDialog(getChildFragmentManager());
                break;
            case R.id.bg_purchase_note:
                // An empty note means the presenter has not sent any purchase terms, so the tap is
                // ignored.
                if (TextUtils.isEmpty(note))
                    return;
                noticeDialog = new NormalDialogStyle2(_mActivity).setConfirmText("我知道了", "购买须知弹框-我知道了").setContent(note, Gravity.START).setTitle("购买须知");
                noticeDialog.show();
                break;
            case R.id.btn_xidian_confirm:
                // The balance confirm button calls the presenter's cancel method; whatever it does
                // is decided by the presenter.
                getPresenter().cancel();
                break;
            case R.id.iv_qrcode:
                // Nothing to enlarge until showQrCode has supplied a bitmap.
                if (qrCodeResponse == null)
                    return;
                if (null == qrCodeDialog) {
                    // Created lazily on first tap if showQrCode had not already created it.
                    qrCodeDialog = new QrCodeDialog(getContext());
                }
                qrCodeDialog.show(qrCodeResponse.getBitmap());
                break;
        }
    }

    private void setPageState(PageState state) {
        this.pageState = state;

        // The QR group is visible only in SHOW_QR_CODE and the success group only in
        // SHOW_PAY_SUCCESS.
        if (pageState != PageState.SHOW_QR_CODE) qrCodeGroup.setVisibility(View.GONE);
        else                                     qrCodeGroup.setVisibility(View.VISIBLE);

        // The coupon group is only ever made visible here; other states hide the balance group but
        // leave the coupon group as it was.
        if (pageState != PageState.SHOW_PRICE_PAY) xidianGroup.setVisibility(View.GONE);
        else {
            couponGroup.setVisibility(View.VISIBLE);
            xidianGroup.setVisibility(View.VISIBLE);
        }

        if (pageState != PageState.SHOW_PAY_SUCCESS) successGroup.setVisibility(View.GONE);
        else                                         successGroup.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDestroy() {
        // Disposing stops the ticks, so onComplete never runs and the registry is not notified
        // when the page is left early.
        if (countdownDisposable != null) countdownDisposable.dispose();
        if (countdownDialog != null) countdownDialog.dismiss();
        if (qrCodeDialog != null) qrCodeDialog.close();
        if (noticeDialog != null) noticeDialog.dismiss();

        // 新手购买的话，
        if (GuidePurchaseUtil.isActive()) {
            GuidePurchaseUtil.reset();
            // 支付成功
            if (paid) {
                XmPlayerManager.getInstance(AppContext.getContext()).play();
            }
        }


        super.onDestroy();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // The loading, error and empty states hide both the purchase content and the login prompt
        // so the base class's state view shows alone.
        container.setVisibility(View.INVISIBLE);
        loginContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showNetError() {
        super.showNetError();
        container.setVisibility(View.INVISIBLE);
        loginContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showNoContent() {
        super.showNoContent();
        container.setVisibility(View.INVISIBLE);
        loginContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showNormalContent() {
        super.showNormalContent();
        container.setVisibility(View.VISIBLE);
        loginContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showNoLogin() {
        // Calls showNormalContent first for the base class's state, then replaces its visibility
        // choices with the login prompt.
        showNormalContent();
        container.setVisibility(View.GONE);
        loginContainer.setVisibility(View.VISIBLE);
        ((TextView) loginContainer.findViewById(R.id.tv_title_no_content)).setText("未登陆无法购买");
        loginContainer.findViewById(R.id.bt_action_no_content).setVisibility(View.VISIBLE);
        ((TextView) loginContainer.findViewById(R.id.bt_action_no_content)).setText("请先登陆");
        // The prompt button opens the login dialog in the child fragment manager rather than
        // leaving this page.
        loginContainer.findViewById(R.id.bt_action_no_content).setOnClickListener(v -> {
            FragmentUtils.showLoginDialog(getChildFragmentManager());
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLandscape = ScreenUtil.isLandscape();
        // Applying a constraint set also applies the visibility stored in that set, so the runtime
        // visibility of the container and coupon arrow is saved and restored around it.
        int oldContainerVisibility = container.getVisibility();
        int oldCouponVisibility = couponArrow.getVisibility();
        if (isLandscape) {
            horizontalSet.applyTo(container);
        } else {
            verticalSet.applyTo(container);
        }
        container.setVisibility(oldContainerVisibility);
        couponArrow.setVisibility(oldCouponVisibility);
        // Reapplies the group visibility for the current state, which the constraint set may have
        // overwritten.
        setPageState(pageState);
    }

    @Override
    public String returnLogicPageTitle() {
        return "专辑付费页";
    }

    private final int landscapeIndex = 1;
    private final int portraitIndex = 0;

    private List<ModuleItem> modules = Arrays.asList(
            new ModuleItem() {
                @Override
                public long getId() {
                    return -1;
                }

                @Override
                public CharSequence getTitle() {
                    return "第三方支付";
                }

                @Override
                public Fragment createFragment(Bundle args) {
                    return null;
                }

            },
            new ModuleItem() {
                @Override
                public long getId() {
                    return -1;
                }

                @Override
                public CharSequence getTitle() {
                    return "喜点支付";
                }

                @Override
                public Fragment createFragment(Bundle args) {
                    return null;
                }
            }
    );

    /**
     * Resolved once per fragment from the module registry; used when the success countdown
     * finishes.
     */
    private PayListenerRegistry payListenerRegistry = ModuleRegistry.get(PayListenerRegistry.class);

    private static JoinPoint.StaticPart clickStaticPart;

    static {
        // Builds once, for the class, the static description of the onClick method that each
        // click's join point refers to.
        Factory factory = new Factory("PayAlbumFragment.java", PayAlbumFragment.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.home.purchase.PayAlbumFragment", "android.view.View", "v", "", "void"), 346);
    }

    /**
     * Clicks go through the around advice: onClickAdvice reports the click to PluginAgent, then
     * handleClick runs onViewClick.
     */
    @Override
    public void onClick(View v) {
        // Each click builds a join point holding this fragment and the clicked view, which the
        // advice chain passes along.
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        AdviceDispatcher.aspectOf().aroundClick(new PayAlbumFragmentSecondAction(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Reports the click to the tracing agent, then hands a closure with the same fragment, view
     * and join point to the next around advice.
     */
    static final void onClickAdvice(PayAlbumFragment fragment, View view, JoinPoint joinPoint) {
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.aspectOf().aroundClick(new PayAlbumFragmentFirstAction(new Object[]{fragment, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Last step of the click chain, reached only after both advices have run.
     */
    static final void handleClick(PayAlbumFragment fragment, View view, JoinPoint joinPoint) {
        fragment.onViewClick(view);
    }
}
