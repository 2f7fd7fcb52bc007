/*
 * Runs the car app's login and account screen. Logged out, it offers SMS-code login and QR-scan
 * login on two tabs; logged in, it shows a user card with listen and login figures and VIP state.
 * Each click enters onClick, passes through the click advice and lands in onViewClick, which calls
 * the LoginContract.Presenter. The presenter answers through the LoginView callbacks
 * (showLoginState, showLoginQrCode, showCodeSent, showCodeCountdown and others). currentTab
 * decides whether QR polling runs, countingDown blocks repeat SMS requests, and bindViews must run
 * before anything touches a view.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.AppPrefs;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.module.home.mine.contract.LoginContract;
import com.ximalaya.ting.android.car.business.module.home.mine.login.LoginPresenter;
import com.ximalaya.ting.android.car.business.module.pop.dialog.CouponReceiveDialog;
import com.ximalaya.ting.android.car.business.module.pop.dialog.NormalDialogStyle1;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.image.ImageDisplay;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.opensdk.model.customActivity.IotCustomizedActivityBean;
import com.ximalaya.ting.android.car.opensdk.model.user.IOTUserListenLoginTime;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.car.view.dialog.LoadingDialog;
import com.ximalaya.ting.android.car.view.dialog.QrCodeDialog;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;
import com.ximalaya.ting.android.opensdk.login.model.BitmapResponse;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.aspect.AspectManager;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

/**
 * 登录页面
 */
@SuppressLint("ValidFragment")
public class LoginFragment extends CommonCarFragment implements View.OnClickListener, LoginContract.LoginView {

    /**
     * Created on first need, either by a tap on the QR image or by showLoginQrCode, and reused
     * after that; onDestroy releases it and sets it to null.
     */
    private QrCodeDialog qrCodeDialog;
    //倒计时是否执行
    private boolean countingDown = false;
    //当前tab标识
    private int currentTab = -1;

    //二维码
    private ImageView qrCodeImage;
    //图形二维码
    private BitmapResponse qrCodeResponse;
    //手机号
    private EditText phoneInput;
    //验证码
    private EditText codeInput;
    //获取验证码
    private TextView checkCodeButton;
    //登录按钮
    private TextView loginButton;
    //刷新图片按钮
    private TextView refreshButton;
    //扫码登录页签
    private TextView scanTab;
    //验证码登录页签
    private TextView codeTab;
    //验证码登录
    private LinearLayout codeLayout;
    //扫码登录
    private RelativeLayout scanLayout;
    //退出按钮
    private TextView logoutButton;
    //登录气泡
    private LinearLayout loginLayout;
    //登录总面板
    private RelativeLayout loginPanel;

    //已经登录UI
    private ConstraintLayout userLayout;
    //用户头像
    private ImageView avatarImage;
    //用户昵称
    private TextView userNameText;
    //vip图标
    private ImageView vipIcon;

    //第一个卡片标题
    private TextView listenTitleText;
    //第二个卡片标题
    private TextView loginTitleText;
    //第三个卡片标题
    private TextView vipTitleText;
    //第一个卡片内容
    private TextView listenContentText;
    //第二个卡片内容
    private TextView loginContentText;
    //第三个卡片内容
    private TextView vipContentText;
    //未签约
    private TextView unsignedText;
    //第三个卡片组
    private Group vipGroup;
    //听读时间描述
    private IOTUserListenLoginTime listenLoginTime;
    //第一个点击区域
    private View listenClickArea;
    //第二个点击区域
    private View clickLoginArea;
    //第三个点击区域
    private View clickVipArea;
    //开通会员按钮
    private TextView purchaseVipButton;
    //开通会员图标
    private ImageView purchaseVipIcon;
    //领取优惠券
    private TextView receiveCouponButton;
    //根布局
    private LinearLayout rootLayout;

    //车联线
    private ImageView windlinkIcon;
    //车联线提示
    private TextView windlinkText;
    //绑定顶部指示
    private ImageView bindTopIcon;
    //警告
    private TextView warmingText;
    //绑定间隙指示
    private ImageView bindGapIcon;

    /**
     * Replaced on every login tap and closed by showLoginResult or showLoginState; showCodeSent
     * also closes it when it is set.
     */
    private LoadingDialog loadingDialog;

    /**
     * Delegates to newPresenter, which is protected and can be overridden; every getPresenter()
     * cast in this class needs the result to implement LoginContract.Presenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Returns the fragment's Activity, which is null while the fragment is not attached.
     */
    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    /**
     * Sets an empty Bundle as arguments, so getArguments() is never null for instances made here.
     */
    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    protected LoginContract.Presenter newPresenter() {
        return new LoginPresenter();
    }

    /**
     * bindViews has to run first because switchTab and restorePhoneNumber write to the bound
     * views. On first creation currentTab is -1, and switchTab maps it to the code tab.
     * refresh=true forces the tab to be drawn even when it equals the stored tab, for example when
     * the view is rebuilt. If the car is in neither normal nor kid mode, the login button keeps
     * its layout background.
     */
    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        bindViews();

        switchTab(currentTab, true);
        restorePhoneNumber();
        if (CarModeModule.getInstance().isNormalMode()){
            loginButton.setBackgroundResource(R.drawable.bg_login_btn_new);
        }else if (CarModeModule.getInstance().isKidMode()){
            loginButton.setBackgroundResource(R.drawable.bg_login_btn_kid);
        }
    }

    /**
     * Runs when the SMS countdown finishes and on logout. Clearing countingDown lets tv_check_code
     * taps reach the presenter again.
     */
    private void resetCodeButton() {
        checkCodeButton.setText("获取验证码");
        checkCodeButton.setTextColor(ResourceUtil.getColorById(R.color.white));
        checkCodeButton.setClickable(true);
        countingDown = false;
    }

    /**
     * Picks one of three layouts. isWindLink matters only in landscape, but bindViews still looks
     * up the extra views whenever the flag is set; showBindState and showLoginState check
     * warmingText for null before using them.
     */
    @Override
    public int getContainerLayoutId() {
        if (ScreenUtil.isLandscape()) {
            return AppConfig.isWindLink ? R.layout.fra_windlink_login_h : R.layout.fra_new_login_h;
        } else {
            return R.layout.fra_new_login_vertical;
        }
    }

    /**
     * Stops QR polling and closes the keyboard whenever the page is hidden.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        ((LoginContract.Presenter) getPresenter()).stopQrPolling();
        hideSoftInput();
    }

    /**
     * Restarts polling only when the scan tab (1) is selected, matching what switchTab does, and
     * refreshes the coupon button every time the page shows.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (currentTab == 1) {
            ((LoginContract.Presenter) getPresenter()).startQrPolling();
        }
        ((LoginContract.Presenter) getPresenter()).refreshCouponButton(false);
    }

    /**
     * Releases the enlarged QR dialog before the superclass tears the fragment down.
     */
    @Override
    public void onDestroy() {
        if (qrCodeDialog != null) {
            qrCodeDialog.release();
            qrCodeDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public String returnLogicPageTitle() {
        return new TitleBuilder()
                .setMainTitle("个人中心")
                .setSubTitle("登录页面")
                .build();
    }

    /**
     * Assigns every view field once. This fragment is the one click listener for all of them, and
     * onViewClick routes each click by view id. The click areas get trace labels for the month
     * figures, which is what renderListenLoginTime shows first. With isWindLink set, the bind
     * state is also requested so the binding row fills in on first layout.
     */
    private void bindViews() {
        qrCodeImage = (ImageView) findViewById(R.id.iv_code);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        codeInput = (EditText) findViewById(R.id.et_code);
        checkCodeButton = (TextView) findViewById(R.id.tv_check_code);
        loginButton = (TextView) findViewById(R.id.tv_login);
        refreshButton = (TextView) findViewById(R.id.tv_refresh);

        refreshButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        checkCodeButton.setOnClickListener(this);
        qrCodeImage.setOnClickListener(this);

        scanTab = (TextView) findViewById(R.id.tv_scan);
        codeTab = (TextView) findViewById(R.id.tv_code);

        codeLayout = (LinearLayout) findViewById(R.id.ll_code);
        scanLayout = (RelativeLayout) findViewById(R.id.rl_scan);
        logoutButton = (TextView) findViewById(R.id.tv_logout);

        loginLayout = (LinearLayout) findViewById(R.id.ll_login);
        loginPanel = (RelativeLayout) findViewById(R.id.rl_login);

        userLayout = (ConstraintLayout) findViewById(R.id.ll_user);
        avatarImage = (ImageView) findViewById(R.id.iv_avatar);

        userNameText = (TextView) findViewById(R.id.tv_user);
        vipIcon = (ImageView) findViewById(R.id.iv_vip);

        listenTitleText = (TextView) findViewById(R.id.tv_title_1);
        loginTitleText = (TextView) findViewById(R.id.tv_title_2);
        vipTitleText = (TextView) findViewById(R.id.tv_title_3);
        listenContentText = (TextView) findViewById(R.id.tv_content_1);
        loginContentText = (TextView) findViewById(R.id.tv_content_2);
        vipContentText = (TextView) findViewById(R.id.tv_content_3);
        vipGroup = (Group) findViewById(R.id.group_3);
        unsignedText = (TextView) findViewById(R.id.tv_unsigned);
        listenClickArea = findViewById(R.id.click_1);
        clickLoginArea = findViewById(R.id.click_2);
        clickVipArea = findViewById(R.id.click_3);

        purchaseVipButton = (TextView) findViewById(R.id.tv_purchase_vip);
        purchaseVipIcon = (ImageView) findViewById(R.id.iv_purchase_vip);
        receiveCouponButton = (TextView) findViewById(R.id.tv_receive_coupon);
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);

        purchaseVipButton.setOnClickListener(this);
        receiveCouponButton.setOnClickListener(this);
        scanTab.setOnClickListener(this);
        codeTab.setOnClickListener(this);
        logoutButton.setOnClickListener(this);

        listenClickArea.setOnClickListener(this);
        clickLoginArea.setOnClickListener(this);
        clickVipArea.setOnClickListener(this);

        AutoTraceHelper.bindTraceDataWithModule(listenClickArea, "", "", _mActivity.getResources().getString(R.string.month_listen));
        AutoTraceHelper.bindTraceDataWithModule(clickLoginArea, "", "", _mActivity.getResources().getString(R.string.month_login));

        if (AppConfig.isWindLink) {
            windlinkIcon = (ImageView) findViewById(R.id.iv_windlink);
            windlinkText = (TextView) findViewById(R.id.tv_windlink);
            bindTopIcon = (ImageView) findViewById(R.id.iv_bind_top);
            warmingText = (TextView) findViewById(R.id.tv_warming);
            bindGapIcon = (ImageView) findViewById(R.id.iv_bind_gap);
            ((LoginContract.Presenter) getPresenter()).refreshBindState();
        }
    }

    /**
     * The phone text is read once, before the switch; only the SMS-code and login cases use it.
     */
    void onViewClick(View v) {
        String phone = phoneInput.getText().toString();
        switch (v.getId()) {
            // click_1 and click_2 each switch their card between the month figure and the total
            // figure.
            case R.id.click_1:
                toggleListenTime();
                break;
            case R.id.click_2:
                toggleLoginTime();
                break;
            // The third card's click area and the purchase button both open the same pay dialog.
            case R.id.click_3:
            case R.id.tv_purchase_vip:
                FragmentUtils.showPayDialog();
                break;
            // Enlarging does nothing until a QR image has arrived through showLoginQrCode. The dialog
            // is created once and reused.
            case R.id.iv_code:
                // Enlarging does nothing until a QR bitmap has arrived.
                if (qrCodeResponse == null) {
                    return;
                }
                if (qrCodeDialog == null) {
                    qrCodeDialog = new QrCodeDialog(_mActivity);
                }
                qrCodeDialog.show(qrCodeResponse.getBitmap());
                TrackingHelper.createClickEvent().setPage("minePage")
                    .setZones(new String[]{"mineAccountPage", "accountQrCodePage"})//栏目
                    .setItem("qrcodePic")//元素
                    .send();//上报
                break;
            // Two guards stop the request: a countdown still running, or the presenter rejecting
            // the phone number.
            case R.id.tv_check_code:
                if (countingDown) {
                    return;
                }
                if (((LoginContract.Presenter) getPresenter()).isPhoneRejected(phone)) {
                    return;
                }
                ((LoginContract.Presenter) getPresenter()).requestSmsCode(phone);
                TrackingHelper.createClickEvent().setPage("minePage")
                    .setZones(new String[]{"mineAccountPage", "accountCheckCodePage"})//栏目
                    .setItem("checkCodeIcon")//元素
                    .send();//上报
                break;
            // refresh=false, so tapping the tab that is already selected only closes the keyboard.
            case R.id.tv_code:
                switchTab(0, false);
                TrackingHelper.createClickEvent().setPage("minePage")
                    .setZone("mineAccountPage")//栏目
                    .setItem("tabSwitch")//元素
                    .putParam("position", 1)
                    .send();//上报
                break;
            // The phone check runs first, then the code must be non-empty; the loading dialog is
            // shown only after both pass.
            case R.id.tv_login:
                if (((LoginContract.Presenter) getPresenter()).isPhoneRejected(phone)) {
                    return;
                }
                String code = codeInput.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show("验证码不能为空");
                    return;
                }
                ((LoginContract.Presenter) getPresenter()).loginByCode(phone, code);
                // A new loading dialog replaces the field on each login tap. It is closed in
                // showLoginResult or showLoginState, whichever result arrives.
                loadingDialog = new LoadingDialog(getCActivity(), "努力登录中...");
                loadingDialog.show();
                TrackingHelper.createClickEvent().setPage("minePage")
                    .setZones(new String[]{"mineAccountPage", "accountCheckCodePage"})//栏目
                    .setItem("loginIcon")//元素
                    .send();//上报
                break;
            // Logout happens only after the dialog's confirm button is pressed.
            case R.id.tv_logout:
                showLogoutDialog();
                TrackingHelper.createClickEvent().setPage("minePage")
                    .setZone("mineAccountPage")//栏目
                    .setItem("loginOutIcon")//元素
                    .send();//上报
                break;
            // The presenter loads the activities; any coupon dialogs come back through
            // showActivities.
            case R.id.tv_receive_coupon:
                ((LoginContract.Presenter) getPresenter()).loadActivities();
                break;
            // Asks for a new QR image; the result arrives in showLoginQrCode, which hides this
            // button again once an image is present.
            case R.id.tv_refresh:
                ((LoginContract.Presenter) getPresenter()).loadLoginQrCode(true);
                TrackingHelper.createClickEvent().setPage("minePage")
                    .setZones(new String[]{"mineAccountPage", "accountQrCodePage"})//栏目
                    .setItem("refreshIcon")//元素
                    .send();//上报
                break;
            // Selects tab 1, which starts QR polling inside switchTab.
            case R.id.tv_scan:
                switchTab(1, false);
                TrackingHelper.createClickEvent().setPage("minePage")
                    .setZone("mineAccountPage")//栏目
                    .setItem("tabSwitch")//元素
                    .putParam("position", 0)
                    .send();//上报
                break;
            default:
                break;
        }
    }

    /**
     * Tab 0 is SMS-code login and tab 1 is QR login; -1 is treated as 0. The keyboard closes
     * before the early return, so it closes even when the tab does not change. Example: currentTab
     * 0, tap tv_code, so tab 0 equals currentTab and refresh is false, and the method returns.
     * Both panels use INVISIBLE rather than GONE, so each keeps its space in the layout. In a mode
     * that is neither kid nor normal, the old selected background is cleared and no new one is
     * set.
     */
    private void switchTab(int tab, boolean refresh) {
        if (tab == -1) {
            tab = 0;
        }
        hideSoftInput();
        if (tab == currentTab && !refresh) {
            return;
        }
        currentTab = tab;
        // Polling stops here so the QR code is not polled while only the SMS form is visible.
        if (tab == 0) {
            ((LoginContract.Presenter) getPresenter()).stopQrPolling();
            codeLayout.setVisibility(View.VISIBLE);
            scanLayout.setVisibility(View.INVISIBLE);
            codeTab.setTextColor(getResources().getColor(R.color.black));
            scanTab.setTextColor(getResources().getColor(R.color.white_sixty));
            scanTab.setBackgroundResource(0);
            if (CarModeModule.getInstance().isKidMode()){
                codeTab.setBackgroundResource(R.drawable.bg_radius_16_ffd55f);
            }else if (CarModeModule.getInstance().isNormalMode()){
                codeTab.setBackgroundResource(R.drawable.bg_login_btn_new_selected);
            }
        } else {
            ((LoginContract.Presenter) getPresenter()).startQrPolling();
            // Any tab value other than 0 takes this branch, which has just started QR polling.
            scanTab.setTextColor(getResources().getColor(R.color.black));
            codeTab.setTextColor(getResources().getColor(R.color.white_sixty));
            codeLayout.setVisibility(View.INVISIBLE);
            scanLayout.setVisibility(View.VISIBLE);
            codeTab.setBackgroundResource(0);
            if (CarModeModule.getInstance().isKidMode()){
                scanTab.setBackgroundResource(R.drawable.bg_radius_16_ffd55f);
            }else if (CarModeModule.getInstance().isNormalMode()){
                scanTab.setBackgroundResource(R.drawable.bg_login_btn_new_selected);
            }
        }
    }

    /**
     * Clears login-form state: stops polling, closes the enlarged QR dialog and the countdown
     * flag. It does not show the user card itself; showLoginState does that and is not called from
     * here.
     */
    private void onLoginSuccess() {
        ((LoginContract.Presenter) getPresenter()).stopQrPolling();
        if (qrCodeDialog != null) {
            qrCodeDialog.close();
        }
        countingDown = false;
        hideSoftInput();
        ToastUtils.show("登录成功");
        ((LoginContract.Presenter) getPresenter()).refreshLoginState();
        ((LoginContract.Presenter) getPresenter()).refreshCouponButton(false);
    }


    /**
     * Closes the loading dialog from the login tap; the message is shown only when the login
     * fails.
     */
    @Override
    public void showLoginResult(boolean isSuccess, String message) {
        if (loadingDialog != null){
            loadingDialog.close();
        }
        if (isSuccess) {
            onLoginSuccess();

        } else {
            ToastUtils.show(message);
        }
    }

    /**
     * Called after an SMS code request. It marks countingDown, so further taps on the code button
     * are ignored. The button stays unclickable until showCodeCountdown reports finished and
     * resetCodeButton clears the flag.
     */
    @Override
    public void showCodeSent() {
        // Returns without touching any view when canUpdateUi is false.
        if (!canUpdateUi()) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.close();
        }
        countingDown = true;

        checkCodeButton.setVisibility(View.VISIBLE);
        checkCodeButton.setClickable(false);
        checkCodeButton.setTextColor(ResourceUtil.getColorById(R.color.white_forty));
        ToastUtils.show("验证码发送成功");
        // Clears the old code so it cannot be sent together with the new request.
        codeInput.setText("");
    }

    @Override
    public void showLoginQrCode(BitmapResponse response) {
        // A null response keeps the last qrCodeResponse and shows the refresh button. A non-null
        // one replaces it, and if the enlarged dialog is open it switches to the new bitmap at
        // once.
        if (response != null) {
            qrCodeImage.setImageBitmap(response.getBitmap());
            refreshButton.setVisibility(View.GONE);
            qrCodeResponse = response;
            if (qrCodeDialog == null) {
                qrCodeDialog = new QrCodeDialog(_mActivity);
            }
            if (qrCodeDialog.isShowing()) {
                qrCodeDialog.show(qrCodeResponse.getBitmap());
            }
        } else {
            refreshButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes any loading dialog first, even when the rest of the method returns early. A success
     * with a null userName stops there and leaves the screen unchanged.
     */
    @Override
    public void showLoginState(boolean isSuccess, String userName, long expiredTime,
                                 boolean isStarted, String logoUrl) {
        if (loadingDialog != null) {
            loadingDialog.close();
        }
        if (isSuccess) {
            if (userName == null) {
                return;
            }
            ((LoginContract.Presenter) getPresenter()).stopQrPolling();
            loginPanel.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
            userLayout.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.VISIBLE);
            userNameText.setText(userName);

            if (vipIcon != null) {
                vipIcon.setVisibility(isStarted ? View.VISIBLE : View.GONE);
            }

            // isStarted picks four resources together: the page background, the purchase text, its
            // background and the card image.
            rootLayout.setBackgroundResource(isStarted ? R.drawable.bg_mine_vip : 0);
            purchaseVipButton.setText(isStarted ? R.string.str_purchase_vip_more : R.string.str_purchase_vip);
            purchaseVipButton.setBackgroundResource(isStarted ? R.drawable.bg_btn_renew_vip_radius_4 : R.drawable.bg_btn_become_vip_radius_4);
            purchaseVipIcon.setImageResource(isStarted ? R.drawable.rights_img_card_bg_active : R.drawable.rights_img_card_bg_default);

            // Three VIP cases. With expiredTime 30 and isStarted true, it shows 会员剩余 30. With
            // expiredTime 0 and isStarted false, it hides the group and shows the unsigned text.
            // Anything else shows 会员过期 with the absolute value: -5 shows 5, and 3 with isStarted
            // false shows 3.
            if (expiredTime >= 0 && isStarted) {
                vipGroup.setVisibility(View.VISIBLE);
                vipTitleText.setText("会员剩余");
                vipContentText.setText(String.valueOf(expiredTime));
                unsignedText.setVisibility(View.GONE);
            } else if (!isStarted && expiredTime == 0) {
                vipTitleText.setText("会员资格");
                vipGroup.setVisibility(View.GONE);
                unsignedText.setVisibility(View.VISIBLE);
            } else {
                unsignedText.setVisibility(View.GONE);
                vipGroup.setVisibility(View.VISIBLE);
                vipTitleText.setText("会员过期");
                vipContentText.setText(String.valueOf(Math.abs(expiredTime)));
            }

            // The avatar corner size differs between the two flag settings (size_4px against
            // size_36px), and only the isWindLink setting re-requests the bind state.
            if (AppConfig.isWindLink) {
                ImageDisplay.displayCircleImageUrl(this, avatarImage, logoUrl, R.drawable.pic_place_holder_default,
                    ResourceUtil.getDimenPixelSize(R.dimen.size_4px), ImageDisplay.ImageModes.DEFAULT);
               ((LoginContract.Presenter) getPresenter()).refreshBindState();
            } else {
                ImageDisplay.displayCircleImageUrl(this, avatarImage, logoUrl, R.drawable.pic_place_holder_default,
                    ResourceUtil.getDimenPixelSize(R.dimen.size_36px), ImageDisplay.ImageModes.DEFAULT);
            }
            // Only non-null when isWindLink was set in bindViews; the warning is hidden after
            // every successful login.
            if (warmingText != null) {
                warmingText.setVisibility(View.INVISIBLE);
            }
        } else {
            // Logged-out path: the login form returns, the saved phone number is restored, the SMS
            // button is reset, and a QR load is requested with true only when the scan tab is
            // selected.
            rootLayout.setBackgroundResource(0);
            loginPanel.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.GONE);
            restorePhoneNumber();
            resetCodeButton();
            ((LoginContract.Presenter) getPresenter()).loadLoginQrCode(currentTab == 1 ? true : false);
        }
    }

    @Override
    public void showListenLoginTime(IOTUserListenLoginTime listenLoginTime) {
        // A null value keeps the figures already shown and the stored object.
        if (listenLoginTime == null) {
            return;
        }

        // Kept so toggleListenTime and toggleLoginTime can switch figures later. Their flags live
        // in this object, so a new object brings its own flag values while the text goes back to
        // the month figures.
        this.listenLoginTime = listenLoginTime;
        renderListenLoginTime(listenLoginTime);
    }

    /**
     * The listen time is divided by 60 * 60 * 1000 = 3,600,000, so 7,200,000 shows as 2; the
     * login-days figure is shown as it is.
     */
    private void renderListenLoginTime(IOTUserListenLoginTime listenLoginTime) {
        listenTitleText.setText(_mActivity.getResources().getString(R.string.month_listen));
        listenContentText.setText(String.valueOf(listenLoginTime.getMonthListenTime() / (60 * 60 * 1000)));
        loginTitleText.setText(_mActivity.getResources().getString(R.string.month_login));
        loginContentText.setText(String.valueOf(listenLoginTime.getMonthLoginDays()));
    }

    /**
     * The branch follows the current isFlag1 value, and then the flag is flipped, so successive
     * taps alternate between total and month. The trace label on the click area is rebound to
     * match the title on screen.
     */
    private void toggleListenTime() {
        if (listenLoginTime == null) {
            return;
        }
        if (listenLoginTime.isFlag1()) {
            listenTitleText.setText(_mActivity.getResources().getString(R.string.month_listen));
            listenContentText.setText(String.valueOf(listenLoginTime.getMonthListenTime() / (60 * 60 * 1000)));
            AutoTraceHelper.bindTraceDataWithModule(listenClickArea, "", "", _mActivity.getResources().getString(R.string.month_listen));

        } else {
            listenTitleText.setText(_mActivity.getResources().getString(R.string.total_listen));
            listenContentText.setText(String.valueOf(listenLoginTime.getAllListenTime() / (60 * 60 * 1000)));
            AutoTraceHelper.bindTraceDataWithModule(listenClickArea, "", "", _mActivity.getResources().getString(R.string.total_listen));

        }
        listenLoginTime.reverseFlag1();
    }

    /**
     * Same alternation as toggleListenTime, using flag2. The total login figure is shown without
     * any division.
     */
    private void toggleLoginTime() {
        if (listenLoginTime == null) {
            return;
        }
        if (listenLoginTime.isFlag2()) {
            loginTitleText.setText(_mActivity.getResources().getString(R.string.month_login));
            loginContentText.setText(String.valueOf(listenLoginTime.getMonthLoginDays()));

            AutoTraceHelper.bindTraceDataWithModule(clickLoginArea, "", "", _mActivity.getResources().getString(R.string.month_login));


        } else {
            loginTitleText.setText(_mActivity.getResources().getString(R.string.total_login));
            loginContentText.setText(String.valueOf(listenLoginTime.getAllLoginTime()));

            AutoTraceHelper.bindTraceDataWithModule(clickLoginArea, "", "", _mActivity.getResources().getString(R.string.total_login));

        }
        listenLoginTime.reverseFlag2();
    }

    /**
     * Reads the phone number saved under the PHONE_NUM preference key and always empties the code
     * field.
     */
    private void restorePhoneNumber() {
        String cachedPhone = AppPrefs.getString("PHONE_NUM");
        phoneInput.setText(cachedPhone);
        codeInput.setText("");
    }

    /**
     * Confirm calls the presenter's clearArguments; cancel does nothing beyond closing the dialog.
     */
    private void showLogoutDialog() {
        NormalDialogStyle1 dialog = new NormalDialogStyle1(getCActivity())
            .setContent("确定要注销登录？")
            .setCancelText("取消", "注销登录弹框-取消")
            .setTitle("注销登录")
            .setConfirmText("确认", "注销登录弹框-确认")
            .setDismissCallback(new NormalDialogStyle1.AgreementDialogCallback() {
                @Override
                public void onConfirm() {
                    ((LoginContract.Presenter) getPresenter()).clearArguments();
                }

                @Override
                public void onCancel() {

                }
            });
        dialog.show();
    }

    @Override
    public void showCouponButton(boolean isAgreed) {
        // INVISIBLE rather than GONE, so the layout does not shift when the button hides.
        receiveCouponButton.setVisibility(isAgreed ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showActivities(IotCustomizedActivityBean[] beans) {
        // Only coupon-type beans create dialogs. Each dialog's position is its index in the full
        // array, skipped entries included: coupons at 0 and 2 get positions 0 and 2.
        for (int i = 0; i < beans.length; i++) {
            if (beans[i].isCouponType()) {
                CouponReceiveDialog dialog = new CouponReceiveDialog(_mActivity, beans[i]);
                dialog.setPosition(i).enqueue();
            }
        }
    }

    @Override
    public void showVipRemainingDays(String message) {
        // Changes only the title and value; the visibility that showLoginState set for the VIP
        // group stays as it was.
        vipTitleText.setText("会员剩余");
        vipContentText.setText(message);
    }

    @Override
    public void showCodeCountdown(boolean finished, String toast) {
        // While the countdown runs, the button text is replaced by the given string. When it
        // finishes, the button and countingDown are restored.
        if (finished) {
            resetCodeButton();
        } else {
            checkCodeButton.setText(toast);
        }
    }

    @Override
    public void showBindState(boolean isBind, boolean isTop, String name, String imgPath) {
        // warmingText is only looked up when isWindLink is set, so without it this callback does
        // nothing.
        if (warmingText == null) {
            return;
        }
        warmingText.setVisibility(isBind ? View.INVISIBLE : View.VISIBLE);
        if (isBind) {
            windlinkText.setText(name);
            // Decodes the image at imgPath; when no bitmap comes back, the default head image is
            // shown instead.
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            Log.e("LoginFragment", "decodeFile: " + bitmap);
            if (bitmap != null) {
                windlinkIcon.setImageBitmap(bitmap);
            } else {
                windlinkIcon.setImageResource(R.drawable.car_img_windlink_headlook_default);
            }
            bindGapIcon.setVisibility(View.VISIBLE);
            // The top marker follows isTop only while bound; unbound, both markers are hidden.
            bindTopIcon.setVisibility(isTop ? View.VISIBLE : View.INVISIBLE);

        } else {
            windlinkText.setText("未绑定");
            windlinkIcon.setImageResource(R.drawable.car_img_windlink_headlook_default);
            bindGapIcon.setVisibility(View.INVISIBLE);
            bindTopIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Static description of onClick(View), built once at class load and shared by every click's
     * join point.
     */
    private static JoinPoint.StaticPart clickStaticPart;

    static {
        // The method signature recorded here is what the click advice sees for each dispatched
        // click.
        Factory factory = new Factory("LoginFragment.java", LoginFragment.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.home.mine.LoginFragment", "android.view.View", "v", "", "void"), 311);
    }

    /**
     * Clicks go through the around advice: handleClickAspect reports the click to PluginAgent, then
     * handleClick runs onViewClick.
     */
    @Override
    public void onClick(View v) {
        // A new join point is made for every click, carrying this fragment and the clicked view.
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        AdviceDispatcher.aspectOf().aroundClick(new LoginFragmentSecondTask(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static, so the fragment and view arrive as parameters; PluginAgent is told of the click
     * before the next around advice runs.
     */
    static final void handleClickAspect(LoginFragment fragment, View view, JoinPoint joinPoint) {
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.aspectOf().aroundClick(new LoginFragmentFirstTask(new Object[]{fragment, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Last step of the chain, where the click reaches onViewClick.
     */
    static final void handleClick(LoginFragment fragment, View view, JoinPoint joinPoint) {
        fragment.onViewClick(view);
    }
}
