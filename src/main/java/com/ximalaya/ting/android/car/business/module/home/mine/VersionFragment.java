/*
 * Version screen that shows the app logo and a version line. Tapping the logo five times in quick
 * succession flips a persisted debug switch. Each logo tap is first reported to the tracing agent
 * through an AspectJ join point. checkRapidClicks counts the taps in lastClickTime and clickCount,
 * and onLogoClicked toggles the stored "OPEN_DEBUG_SWITCH" preference together with the matching
 * SDK and player debug flags.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.AppInfo;
import com.ximalaya.ting.android.car.base.util.AppPrefs;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.image.ImageDisplay;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;
import com.ximalaya.ting.android.opensdk.constants.SdkFlags;
import com.ximalaya.ting.android.player.XMediaPlayerConstants;
import com.ximalaya.ting.android.xmtrace.PluginAgent;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class VersionFragment extends CommonCarFragment {

    private ImageView logoView;
    private TextView versionText;
    /**
     * Time of the previous logo tap in milliseconds; the initial 0 makes the first tap always
     * start a new count.
     */
    private long lastClickTime;
    /**
     * Number of consecutive taps that were each less than one second apart.
     */
    private int clickCount;
    /**
     * Describes the execution of the logo click lambda; it is built once when the class loads.
     */
    private static JoinPoint.StaticPart joinPointFactory = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("VersionFragment.java", VersionFragment.class);
        joinPointFactory = factory.makeSJP("method-execution",
                factory.makeMethodSig("1002", "lambda$initView$0",
                        "com.ximalaya.ting.android.car.business.module.home.mine.VersionFragment", "android.view.View", "v", "",
                        "void"), 75);
    }

    @Override
    public String returnLogicPageTitle() {
        return new TitleBuilder().setMainTitle("个人中心").setSubTitle("版本页面").build();
    }

    public static VersionFragment newInstance() {
        Bundle args = new Bundle();
        VersionFragment fragment = new VersionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContainerLayoutId() {
        return ScreenUtil.isLandscape() ? R.layout.fra_version_horizontal : R.layout.fra_version_vertical;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);

        initViews();
    }

    private void initViews() {
        versionText = (TextView) findViewById(R.id.tv_version_code);
        logoView = (ImageView) findViewById(R.id.iv_logo);
        ImageDisplay.displayImageScaled(logoView, R.drawable.img_appicon_ximalaya,
                ResourceUtil.getDimenPixelSize(R.dimen.size_4px), ImageDisplay.ImageModes.mode0);
        // The lambda only forwards to onLogoClicked, where the tap is traced and counted.
        logoView.setOnClickListener(view -> onLogoClicked(view));

        // The version line is fixed text followed by the BUILD_TIME value read from the app
        // metadata.
        String version = "v4.4.3,c193," + AppInfo.getMetaString("BUILD_TIME");
        versionText.setText(version);
    }

    private void onLogoClicked(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPointFactory, this, this, view);
        // The tap is reported on every click, whether or not it completes the rapid sequence.
        PluginAgent.aspectOf().onClickLambda(joinPoint);
        boolean canOpen = checkRapidClicks();
        if (canOpen) {
            // The stored switch is read, inverted, applied to the runtime flags, then written
            // back, so each completed sequence toggles it once.
            boolean isDebugMode = AppPrefs.getBooleanDefault("OPEN_DEBUG_SWITCH", false);
            setDebugMode(!isDebugMode);
            AppPrefs.putBoolean("OPEN_DEBUG_SWITCH", !isDebugMode);

            // isDebugMode still holds the value from before the toggle, so the first word is
            // chosen when debug mode was on and has just been switched off.
            ToastUtils.showToast("调试模式已" + (isDebugMode ? "关闭" : "开启"));
        }

    }

    /**
     * Sets the SDK and both player debug flags to the same value.
     */
    private void setDebugMode(boolean isDebugMode) {
        SdkFlags.debugMode = isDebugMode;
        XMediaPlayerConstants.isDebug = isDebugMode;
        XMediaPlayerConstants.isDebugPlayer = isDebugMode;
    }

    /**
     * A tap less than 1000 ms after the previous one adds to the count; otherwise the count
     * restarts at 1. For example, taps at 0, 300, 600, 900 and 1200 ms give counts 1 to 5, and the
     * fifth returns true.
     */
    private boolean checkRapidClicks() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 1000) {
            clickCount++;
        } else {
            clickCount = 1;
        }
        lastClickTime = now;

        // The count is reset to 0 on success, so another full run of five quick taps is needed to
        // toggle again.
        if (clickCount > 4) {
            clickCount = 0;
            return true;
        }
        return false;
    }

    /**
     * This screen has no presenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
