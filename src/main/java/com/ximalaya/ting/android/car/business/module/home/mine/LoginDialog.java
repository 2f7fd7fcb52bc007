/*
 * A dialog fragment for logging in by phone number and SMS code, or by scanning a QR code, queued
 * for display through PopManager as a PopItem. Clicks arrive in onClick, pass through the aspect
 * dispatchers and end in onViewClick, which calls the LoginContract presenter. The presenter
 * reports back through the LoginView callbacks, which update the views, the send-code lock and the
 * loading dialog. currentTab, isSendingCode and loggedIn are shared by the click handler, the
 * visibility hooks and the teardown, so polling only runs on the QR tab and routing happens once,
 * in onLoginSuccess or in onDestroy.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentManager;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarDialogFragment;
import com.ximalaya.ting.android.car.base.util.AppPrefs;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.module.helper.LoginRouter;
import com.ximalaya.ting.android.car.business.module.home.mine.contract.LoginContract;
import com.ximalaya.ting.android.car.business.module.home.mine.model.LoginBundle;
import com.ximalaya.ting.android.car.business.module.home.mine.login.LoginPresenter;
import com.ximalaya.ting.android.car.business.module.pop.PopItem;
import com.ximalaya.ting.android.car.business.module.pop.PopManager;
import com.ximalaya.ting.android.car.framework.eventbus.EventBusHelper;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.manager.GuidePurchaseUtil;
import com.ximalaya.ting.android.car.opensdk.model.customActivity.IotCustomizedActivityBean;
import com.ximalaya.ting.android.car.opensdk.model.user.IOTUserListenLoginTime;
import com.ximalaya.ting.android.car.view.dialog.LoadingDialog;
import com.ximalaya.ting.android.car.view.dialog.QrCodeDialog;
import com.ximalaya.ting.android.car.xmtrace.XmTraceLogUtil;
import com.ximalaya.ting.android.opensdk.login.model.BitmapResponse;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.aspect.AspectManager;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

public class LoginDialog extends CommonCarDialogFragment implements
        View.OnClickListener,
        LoginContract.LoginView, PopItem {
    /**
     * Key of the LoginBundle parcelable in the fragment arguments, written by
     * newInstance(LoginBundle) and read back in handleArgs.
     */
    private static final String ARG_BUNDLE = "bundle_login_dialog_bundle";

    /**
     * True from a successful code send until resetSendCodeButton, dismiss or onLoginSuccess clears
     * it; while true, clicks on the send-code button are ignored.
     */
    private boolean isSendingCode = false;

    private View dialogContent;
    private ConstraintLayout container;
    private View vTop;
    private TextView tvCode;
    private TextView tvScan;
    private EditText etPhone;
    private View horizontalLine1;
    private EditText etCode;
    private View line;
    private TextView tvCheckCode;
    private View horizontalLine2;
    private TextView tvCodeWarming;
    private TextView tvLogin;
    private Group groupCode;
    private ImageView ivCode;
    private TextView tvQrWarming;
    private TextView tvRefresh;
    private Group groupQr;

    /**
     * Selected tab: -1 none, 0 phone and SMS code, 1 QR code. Starting at -1 lets the first
     * switchTab(1) in initViews pass the same-tab guard.
     */
    private int currentTab = -1;

    private QrCodeDialog qrCodeDialog;
    private LoadingDialog loadingDialog;
    /**
     * Last QR image from the presenter; null until one arrives, which keeps the error hint visible
     * on the QR tab and makes taps on the small image do nothing.
     */
    private BitmapResponse qrBitmap;
    private TextView tvQrErrorWarming;
    private DismissCallback dismissCallback;

    /**
     * Where LoginRouter sends the user after the dialog closes; never null after handleArgs
     * because it falls back to DEFAULT.
     */
    private LoginBundle loginBundle = LoginBundle.DEFAULT;

    private TextView tvTag;

    /**
     * Set only when showLoginResult takes its success branch; onDestroy checks it so
     * LoginRouter.afterLogin runs only when no login happened here.
     */
    private boolean loggedIn = false;

    /**
     * Set through setFragmentManager; showDialog needs it and does nothing while it is null.
     */
    FragmentManager fragmentManager;

    @NonNull
    public static LoginDialog newInstance() {
        Bundle args = new Bundle();
        LoginDialog fragment = new LoginDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    public static LoginDialog newInstance(LoginBundle data) {
        Bundle args = new Bundle();
        LoginDialog fragment = new LoginDialog();
        args.putParcelable(ARG_BUNDLE, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void handleArgs(Bundle args) {
        // A missing or null parcelable falls back to DEFAULT, so the routing calls never receive
        // null.
        loginBundle = args.getParcelable(ARG_BUNDLE);
        if (loginBundle == null) {
            loginBundle = LoginBundle.DEFAULT;
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return createLoginPresenter();
    }

    /**
     * Separate from createPresenter so subclasses can supply another LoginContract.Presenter;
     * every cast of getPresenter() in this class assumes one.
     */
    protected LoginContract.Presenter createLoginPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        // Views must be bound before bindListeners, since it sets listeners on the fields
        // initViews fills.
        super.initUi(savedInstanceState);
        initViews();
        bindListeners();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateDialogSize();
    }

    /**
     * Portrait uses the 260px width dimension and landscape the 324px one, with the 300px height
     * in both. The null check covers a configuration change that arrives before initViews has run.
     */
    private void updateDialogSize() {
        if (dialogContent != null) {
            ViewGroup.LayoutParams layoutParams = dialogContent.getLayoutParams();
            if (ScreenUtil.isPortrait()) {
                layoutParams.width = ResourceUtil.getDimenPixelSize(R.dimen.size_260px);
                layoutParams.height = ResourceUtil.getDimenPixelSize(R.dimen.size_300px);
            } else {
                layoutParams.width = ResourceUtil.getDimenPixelSize(R.dimen.size_324px);
                layoutParams.height = ResourceUtil.getDimenPixelSize(R.dimen.size_300px);
            }
            dialogContent.setLayoutParams(layoutParams);
        }
    }

    private void initViews() {
        tvTag = (TextView) findViewById(R.id.tv_tag);
        dialogContent = findViewById(R.id.dialog_content);
        container = (ConstraintLayout) findViewById(R.id.container);
        vTop = findViewById(R.id.v_top);
        tvCode = (TextView) findViewById(R.id.tv_code);
        tvScan = (TextView) findViewById(R.id.tv_scan);
        etPhone = (EditText) findViewById(R.id.et_phone);
        horizontalLine1 = findViewById(R.id.v_horizontal_line_1);
        etCode = (EditText) findViewById(R.id.et_code);
        line = findViewById(R.id.v_line);
        tvCheckCode = (TextView) findViewById(R.id.tv_check_code);
        horizontalLine2 = findViewById(R.id.v_horizontal_line_2);

        tvCodeWarming = (TextView) findViewById(R.id.tv_code_warming);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        groupCode = (Group) findViewById(R.id.group_code);
        ivCode = (ImageView) findViewById(R.id.iv_code);
        tvQrWarming = (TextView) findViewById(R.id.tv_qr_warming);
        tvQrErrorWarming = (TextView) findViewById(R.id.tv_qr_error_warming);
        tvRefresh = (TextView) findViewById(R.id.tv_refresh);
        groupQr = (Group) findViewById(R.id.group_qr);

        // Opens on the QR tab; because currentTab is -1 here, this call runs fully and starts QR
        // polling.
        switchTab(1);
        restorePhone();

        // Kid mode and normal mode get different button backgrounds; in any other mode the layout
        // default is kept.
        if (CarModeModule.getInstance().isNormalMode()) {
            tvLogin.setBackgroundResource(R.drawable.bg_login_btn_dialog);
            tvRefresh.setBackgroundResource(R.drawable.bg_login_btn_dialog);
        } else if (CarModeModule.getInstance().isKidMode()) {
            tvLogin.setBackgroundResource(R.drawable.bg_login_btn_dialog_kid);
            tvRefresh.setBackgroundResource(R.drawable.bg_login_btn_dialog_kid);
        }
        updateDialogSize();

        if (GuidePurchaseUtil.isActive()) {
            Log.d("GuidePurchaseUtil", "引导购买-自动选择二维码登录");
            switchTab(1);
        }
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.dialog_login;
    }

    private void bindListeners() {
        container.setOnClickListener(this);
        tvScan.setOnClickListener(this);
        tvCode.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvCheckCode.setOnClickListener(this);
        ivCode.setOnClickListener(this);
        tvRefresh.setOnClickListener(this);
    }

    @Override
    public String returnLogicPageTitle() {
        return "登录弹窗";
    }

    @Override
    public void showBindState(boolean bind, boolean isKid, String userNick, String userId) {
        // Only the hint under the code form changes: one string when bind is true, another when it
        // is false.
        tvCodeWarming.setText(bind ? R.string.login_navigation : R.string.warm_login_bind);
    }

    @Override
    public void showCodeCountdown(boolean success, String errorMsg) {
        // On success the send button returns to its idle state; otherwise the error message
        // replaces the button text, and the button stays locked until a later success.
        if (success) {
            resetSendCodeButton();
            return;
        }
        tvCheckCode.setText(errorMsg);
    }

    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    @Override
    public void showListenLoginTime(IOTUserListenLoginTime time) {

    }

    @Override
    public void showLoginState(boolean bind, String
            thirdPartyUserInfo, long uid, boolean isKid, String userNick) {
    }

    @Override
    public void showLoginResult(boolean error, String errorMsg) {
        // Closes the spinner opened by the login click before handling either outcome.
        if (loadingDialog != null) {
            loadingDialog.close();
        }
        // When error is true, loggedIn is set first so the later onDestroy skips afterLogin, then
        // onLoginSuccess closes and routes; when it is false, errorMsg is shown as a toast and the
        // dialog stays open.
        if (error) {
            loggedIn = true;
            onLoginSuccess();
        } else {
            ToastUtils.show(errorMsg);
        }
    }

    @Override
    public void showCouponButton(boolean show) {
        //什么都不干
    }

    @Override
    public void showVipRemainingDays(String message) {
    }

    @Override
    public void showCodeSent() {
        // Drops the callback when the UI can no longer be updated, for example after the views are
        // gone.
        if (!canUpdateUi())
            return;

        if (loadingDialog != null) {
            loadingDialog.close();
        }

        // Reaching here means the code was sent. The button stays locked, and clicks on it are
        // ignored, until showCodeCountdown reports success and resetSendCodeButton clears isSendingCode.
        isSendingCode = true;
        tvCheckCode.setVisibility(View.VISIBLE);
        tvCheckCode.setClickable(false);
        tvCheckCode.setTextColor(ResourceUtil.getColorById(R.color.white_forty));
        ToastUtils.show("验证码发送成功");
        etCode.setText("");
    }

    @Override
    public void showLoginQrCode(BitmapResponse bitmapResponse) {
        // A null response shows the QR error hint instead. A new image also updates the enlarged
        // QR dialog, but only if it is already on screen; otherwise the dialog object is just
        // created for later use.
        if (bitmapResponse != null) {
            ivCode.setImageBitmap(bitmapResponse.getBitmap());
            tvQrErrorWarming.setVisibility(View.GONE);
            qrBitmap = bitmapResponse;

            if (qrCodeDialog == null) {
                qrCodeDialog = new QrCodeDialog(_mActivity);
            }

            if (qrCodeDialog.isShowing()) {
                qrCodeDialog.show(qrBitmap.getBitmap());
            }
        } else {
            tvQrErrorWarming.setText(R.string.qr_error_warming);
            tvQrErrorWarming.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showActivities(IotCustomizedActivityBean[] activityDatas) {

    }

    @Override
    public void showDialog() {
        // Without a FragmentManager from setFragmentManager the dialog cannot be shown, so the
        // call is dropped silently.
        if (fragmentManager == null) {
            return;
        }
        this.show(fragmentManager, null);

    }

    //界面销毁回调
    @Override
    public void onDestroy() {
        // Unregisters from the event bus that onCreate registered on, so DismissEvent no longer
        // reaches a destroyed fragment.
        EventBusHelper.unregister(this);
        if (qrCodeDialog != null) {
            qrCodeDialog.release();
            qrCodeDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog = null;
        }
        // A dialog closed without logging in still hands the bundle to LoginRouter.afterLogin.
        if (!loggedIn) {
            LoginRouter.afterLogin(loginBundle);
        }
        super.onDestroy();
    }

    @SuppressLint("NonConstantResourceId")
    void onViewClick(View v) {
        // The phone number is read once here and used by both the send-code and the login
        // branches.
        String phoneNum = etPhone.getText().toString();
        switch (v.getId()) {
            // A tap on the outer container closes the dialog through dismiss, so the dismiss
            // callback and the state reset also run.
            case R.id.container:
                this.dismiss();
                break;
            case R.id.tv_code:
                XmTraceLogUtil.trace(19745, "dialogClick");
                switchTab(0);
                break;
            case R.id.tv_scan:
                XmTraceLogUtil.trace(20089, "dialogClick");
                switchTab(1);
                break;
            case R.id.tv_refresh:
                XmTraceLogUtil.trace(19746, "dialogClick");
                ((LoginContract.Presenter) getPresenter()).loadLoginQrCode(true);
                break;
            case R.id.iv_code:
                XmTraceLogUtil.trace(19747, "dialogClick");
                // Before a QR image has arrived there is nothing to enlarge.
                if (qrBitmap == null) {
                    return;
                }

                if (qrCodeDialog == null) {
                    qrCodeDialog = new QrCodeDialog(_mActivity);
                }

                qrCodeDialog.show(qrBitmap.getBitmap());
                break;
            case R.id.tv_check_code:
                XmTraceLogUtil.trace(19750, "dialogClick");
                // A click while a code send is in progress is ignored; the presenter decides
                // whether the number is valid before any SMS request.
                if (isSendingCode) {
                    return;
                }
                if (((LoginContract.Presenter) getPresenter()).isPhoneRejected(phoneNum)) {
                    return;
                }
                ((LoginContract.Presenter) getPresenter()).requestSmsCode(phoneNum);
                break;
            case R.id.tv_login:
                XmTraceLogUtil.trace(19751, "dialogClick");
                // The phone check comes first, then an empty code is rejected locally, so the
                // presenter only receives a non-empty code.
                if (((LoginContract.Presenter) getPresenter()).isPhoneRejected(phoneNum)) {
                    return;
                }
                String smsCode = etCode.getText().toString();
                if (TextUtils.isEmpty(smsCode)) {
                    ToastUtils.show("验证码不能为空");
                    return;
                }
                ((LoginContract.Presenter) getPresenter()).loginByCode(phoneNum, smsCode);
                // The spinner is shown after the request is made, and showLoginResult closes it
                // whether the login worked or not.
                loadingDialog = new LoadingDialog(getCActivity(), "努力登录中...");
                loadingDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Both the pop type and the priority are fixed at 0.
     */
    public int getPopType() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int compareTo(Object o) {
        // Casts its argument, so comparing with anything that is not a PopItem throws
        // ClassCastException.
        return compareWith((PopItem) o);
    }

    @Override
    public boolean isForceShow() {
        return false;
    }

    /**
     * Storing the manager then queueing is the way this dialog is requested; showDialog later uses
     * the stored manager.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        enqueue();
    }

    @Override
    public void dismiss() {
        // After closing, the callback is notified, the send lock is cleared, and currentTab
        // returns to -1 so a reopened dialog runs switchTab(1) fully again.
        super.dismiss();
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
        isSendingCode = false;
        currentTab = -1;
    }

    @Override
    public PopItem setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
        return this;
    }

    public void enqueue() {
        PopManager.getInstance().enqueue(this);
    }

    @Override
    public int compareWith(@NonNull PopItem other) {
        // Negating compare(other, this) orders by this priority against other's: with this at 2
        // and other at 0, compare(0, 2) is -1, times -1 gives 1, so the higher priority compares
        // as greater.
        return Integer.compare(other.getPriority(), this.getPriority()) * -1;
    }

    /**
     * Returns the send-code button to its idle text, colour and clickability, and clears the lock
     * that showCodeSent set.
     */
    private void resetSendCodeButton() {
        tvCheckCode.setText("获取验证码");
        tvCheckCode.setTextColor(ResourceUtil.getColorById(R.color.white));
        tvCheckCode.setClickable(true);
        isSendingCode = false;
    }

    @Override
    public void onSupportInvisible() {
        // The QR poll is stopped whenever the dialog is hidden, so nothing polls for a dialog that
        // is not visible.
        super.onSupportInvisible();

        //关闭定时器
        ((LoginContract.Presenter) getPresenter()).stopQrPolling();
        hideSoftInput();
    }

    @Override
    public void onSupportVisible() {
        // Polling restarts only when the QR tab is selected; on the phone tab it stays stopped.
        super.onSupportVisible();

        //开启定时器
        if (currentTab == 1) {
            ((LoginContract.Presenter) getPresenter()).startQrPolling();
        }
    }

    private void switchTab(int tab) {
        // Picking the tab already shown does nothing, so polling is not started twice.
        if (tab == currentTab) {
            return;
        }

        currentTab = tab;

        // Tab 0 shows the phone form and stops QR polling. Any other value shows the QR group,
        // hides the keyboard and starts polling.
        if (tab == 0) {
            //手机号 部分
            ((LoginContract.Presenter) getPresenter()).stopQrPolling();
            groupCode.setVisibility(View.VISIBLE);
            groupQr.setVisibility(View.GONE);
            tvQrErrorWarming.setVisibility(View.GONE);
            tvCode.setTextColor(ResourceUtil.getColorById(R.color.black));
            tvScan.setTextColor(ResourceUtil.getColorById(R.color.white_sixty));
            tvScan.setBackgroundResource(0);
            if (CarModeModule.getInstance().isKidMode()) {
                tvCode.setBackgroundResource(R.drawable.bg_radius_16_ffd55f);
            } else if (CarModeModule.getInstance().isNormalMode()) {
                tvCode.setBackgroundResource(R.drawable.bg_login_btn_new_selected);
            }
        } else {
            //二维码 部分
            hideKeyboard();
            ((LoginContract.Presenter) getPresenter()).startQrPolling();
            tvScan.setTextColor(ResourceUtil.getColorById(R.color.black));
            tvCode.setTextColor(ResourceUtil.getColorById(R.color.white_sixty));
            groupCode.setVisibility(View.GONE);
            groupQr.setVisibility(View.VISIBLE);
            tvCode.setBackgroundResource(0);
            // The error hint stands in for the image until a QR bitmap has been received.
            if (qrBitmap == null) {
                tvQrErrorWarming.setVisibility(View.VISIBLE);
            } else {
                tvQrErrorWarming.setVisibility(View.GONE);
            }
            if (CarModeModule.getInstance().isKidMode()) {
                tvScan.setBackgroundResource(R.drawable.bg_radius_16_ffd55f);
            } else if (CarModeModule.getInstance().isNormalMode()) {
                tvScan.setBackgroundResource(R.drawable.bg_login_btn_new_selected);
            }
        }
    }

    private void hideKeyboard() {
        // Uses the phone field's window token, which belongs to this dialog's window, to close the
        // keyboard opened for either text field.
        InputMethodManager systemService = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (systemService != null) {
            systemService.hideSoftInputFromWindow(etPhone.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void restorePhone() {
        // Prefills the number stored under PHONE_NUM and clears any previous code.
        String phoneNum = AppPrefs.getString("PHONE_NUM");
        etPhone.setText(phoneNum);
        etCode.setText("");
    }

    private void onLoginSuccess() {
        ((LoginContract.Presenter) getPresenter()).stopQrPolling();
        if (qrCodeDialog != null) {
            qrCodeDialog.close();
        }
        isSendingCode = false;
        hideSoftInput();
        ToastUtils.show("登录成功");
        dismiss();
        LoginRouter.route(loginBundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so DismissEvent reaches this dialog for
        // as long as the fragment exists.
        EventBusHelper.register(this);
    }

    /**
     * An empty marker event; its type alone selects onEvent.
     */
    private static class DismissEvent {
    }

    /**
     * Lets other code close every registered LoginDialog without holding a reference to it.
     */
    public static void postDismissEvent() {
        EventBusHelper.post(new DismissEvent());
    }

    /**
     * Delivered on the main thread, so dismiss always touches the views from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DismissEvent event) {
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel from back or an outside touch also notifies the dismiss callback, which dismiss
        // would otherwise do.
        super.onCancel(dialog);

        if (dismissCallback == null) {
            return;
        }
        dismissCallback.onDismiss();
    }

    private static JoinPoint.StaticPart clickStaticPart;

    static {
        // Builds the static join point for onClick(View) once per class, and onClick reuses it for
        // every click.
        Factory factory = new Factory("LoginDialog.java", LoginDialog.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.home.mine.LoginDialog", "android.view.View", "v", "", "void"), 362);
    }

    /**
     * Clicks go through the around advice: onClickTraced reports the click to PluginAgent, then
     * loginOnClick runs onViewClick.
     */
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        AdviceDispatcher.aspectOf().aroundClick(new LoginDialogClickTwo(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void onClickTraced(LoginDialog dialog, View view, JoinPoint joinPoint) {
        // The PluginAgent report comes before the inner dispatcher, which then runs loginOnClick.
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.aspectOf().aroundClick(new LoginDialogClickOne(new Object[]{dialog, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void loginOnClick(LoginDialog dialog, View view, JoinPoint joinPoint) {
        // The click finally reaches onViewClick, where the real handling happens.
        dialog.onViewClick(view);
    }
}
