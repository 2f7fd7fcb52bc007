/*
 * Hosts the app's single main screen. On creation it sets up the registries, the player, login and
 * VIP state, the upload check, the boot ad request, the widgets and the MainFragmentH root
 * fragment, then listens for finish, show-player and play-mode broadcasts. Intents from both
 * launch and onNewIntent go through handleIntent, which turns extras and URI query parameters into
 * the player screen, sticky OpenMineEvents or resumed playback. Leaving the app runs through
 * exitApp, which stops or pauses the player according to AppConfig flags, broadcasts exitAction,
 * clears shared caches and finishes. onDestroy then unregisters the receiver and the login-expire
 * listener, and releases AppRegistry only if exitApp ran first.
 */
package com.ximalaya.ting.android.car.business.module.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarActivity;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.IdleGcScheduler;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.AppPrefs;
import com.ximalaya.ting.android.car.base.util.MainThread;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.model.OpenMineEvent;
import com.ximalaya.ting.android.car.business.module.home.category.CategoryItemFactory;
import com.ximalaya.ting.android.car.business.module.home.category.data.CategoryDataCache;
import com.ximalaya.ting.android.car.business.module.home.radio.RadioTabs;
import com.ximalaya.ting.android.car.business.module.home.radio.cache.RadioCache;
import com.ximalaya.ting.android.car.business.module.pop.PopManager;
import com.ximalaya.ting.android.car.business.module.pop.control.DialogStaticConst;
import com.ximalaya.ting.android.car.business.module.pop.dialog.NormalDialogStyle1;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.upload.UploadModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginExpireListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.carbusiness.setting.SettingManager;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.device.AppRegistry;
import com.ximalaya.ting.android.car.device.DeviceUtils;
import com.ximalaya.ting.android.car.device.VipManager;
import com.ximalaya.ting.android.car.framework.manager.ActivityManager2;
import com.ximalaya.ting.android.car.manager.AdvertisementManager;
import com.ximalaya.ting.android.car.opensdk.model.advertisement.AdvertisementBean;
import com.ximalaya.ting.android.car.framework.eventbus.EventBusHelper;
import com.ximalaya.ting.android.car.tools.CarAlertDialogFactory;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.view.dialog.DialogBuilder;
import com.ximalaya.ting.android.channel.changchengXiandouV3.ChangchengV3Module;
import com.ximalaya.ting.android.desktopwidget.DesktopWidgetProvider;
import com.ximalaya.ting.android.launcherwidget.LauncherWidgetProvider;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.widget.WidgetController;
import com.ximalaya.ting.android.windlink.WindLinkManager;

import java.lang.ref.WeakReference;

public class MainActivity extends CommonCarActivity {
    /**
     * Broadcast by exitApp as the app leaves; it is public static and not final, so other code can
     * read it or reassign it.
     */
    public static String exitAction = "com.ximalaya.ting.android.car.exit";
    /**
     * Broadcast once, from onCreate through sendOpenBroadcast.
     */
    public static String openAction = "com.ximalaya.ting.android.car.open";
    private LoginService userModule = ModuleRegistry.get(LoginService.class);
    /**
     * Last orientation seen. onConfigurationChanged compares against it so that only a real
     * rotation schedules a GC, not every configuration change.
     */
    private int orientation = Configuration.ORIENTATION_UNDEFINED;
    private XmPlayerManager player;
    /**
     * True between onResume and onPause; exitApp reads it to decide whether to send the launcher
     * home.
     */
    private boolean resumed;
    private FinishActivityTask finishTask;
    /**
     * Read from AppConfig when the activity is built; on exit it chooses between releasing the
     * whole player manager and only pausing.
     */
    private boolean useLegacyPlayer = AppConfig.useLegacyPlayer;
    /**
     * runOnUiThread makes the dialog get built on the main thread, whatever thread LoginModule
     * calls back on. The listener is added in onCreate and removed in onDestroy, so the module
     * stops holding this activity.
     */
    private LoginExpireListener loginExpireCallback = () -> runOnUiThread(() -> showLoginExpiredDialog());

    private ActionReceiver receiver;
    /**
     * Set only by exitApp. onDestroy releases AppRegistry only when it is set, so a destroy not
     * started by exitApp keeps the registry.
     */
    private boolean exitRequested;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Seeds orientation, so the first onConfigurationChanged compares against the real
        // starting value rather than ORIENTATION_UNDEFINED.
        orientation = getResources().getConfiguration().orientation;
        finishTask = new FinishActivityTask(this);
        AppRegistry.init(AppContext.getContext(), DeviceUtils.isMainProcess());
        setContentView(R.layout.activity_main);
        // player must be assigned before handleIntent, which reads player.getCurrSound().
        player = XmPlayerManager.getInstance(getApplicationContext());
        handleIntent(getIntent());
        // VIP state is updated twice, once from the full login info and once from the login flag.
        VipManager.getInstance().update(userModule.getLoginInfo());
        VipManager.getInstance().update(userModule.isLogin());
        startUploadModule();
        // the boot ad: kept for the next start unless it is kept already
        AdvertisementManager.getInstance().requestAdvertisement(new ResultCallback<AdvertisementBean>() {
            @Override
            public void onSuccess(AdvertisementBean bean) {
                if (bean != null) {
                    AdvertisementManager.getInstance().updateAd(bean);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        });
        sendOpenBroadcast();
        WidgetController.start(this);
        LauncherWidgetProvider.sendInitBroadcast(this);
        DesktopWidgetProvider.sendInitBroadcast(this);
        Log.w("setting", "setting : " + SettingManager.getSettingInfo());

        // Loads the root fragment into R.id.fl_container, so it has to run after setContentView.
        adaptTabletScreen();
        // Only these three actions reach ActionReceiver; its switch ignores any other action.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ximalaya.ting.android.car.finish");
        filter.addAction("com.ximalaya.ting.android.ACTION_SHOW_PLAY_FRAGMENT");
        filter.addAction("com.ximalaya.ting.android.car.setPlayMode");
        receiver = new ActionReceiver();
        // On Android 13 and later, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from
        // reaching the receiver. Older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        LoginModule.getInstance().addLoginExpireListener(loginExpireCallback);
    }

    /**
     * Both buttons reset the PRE_LOGIN_EXPIRE preference to false; only confirm opens the login
     * screen.
     */
    private void showLoginExpiredDialog() {
        new NormalDialogStyle1(this)
                .setContent("您的登录身份已过期，请重新登录")
                .setCancelText("取消登录", "登录身份过期弹框-取消登录")
                .setConfirmText("前往登录", "登录身份过期弹框-前往登录")
                .setDismissCallback(new NormalDialogStyle1.AgreementDialogCallback() {
                    @Override
                    public void onConfirm() {
                        FragmentUtils.showLogin();
                        AppPrefs.putBoolean("PRE_LOGIN_EXPIRE", false);
                    }

                    @Override
                    public void onCancel() {
                        AppPrefs.putBoolean("PRE_LOGIN_EXPIRE", false);
                    }
                })
                .show();
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // The value is overwritten with true only when the key is already present; an intent
            // without the key is left unchanged.
            if (intent.getExtras() != null && intent.getExtras().containsKey("is_handleing_biyadi_operation")) {
                intent.putExtra("is_handleing_biyadi_operation", true);
            }

            // The player screen opens only when a current sound exists, so the extra is ignored
            // when nothing is loaded.
            if (intent.getBooleanExtra(AppConfig.EXTRA_SHOW_PLAYER, false)) {
                if (player.getCurrSound() != null) {
                    FragmentUtils.showCurrentPlayer();
                }
            }
            if (intent.getBooleanExtra("bundle_key_open_login", false)) {
                EventBusHelper.postSticky(new OpenMineEvent());
            }
            Uri uri = intent.getData();
            // Any non-empty to_cache value, such as ?to_cache=1, posts OpenMineEvent(3). Sticky
            // posting lets a subscriber that registers later still receive it.
            if (uri != null && !TextUtils.isEmpty(uri.getQueryParameter("to_cache"))) {
                EventBusHelper.postSticky(new OpenMineEvent(3));
            }

        }

        handleContinuePlay(intent);
    }


    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;

            // The GC request waits 3000 ms, so it runs after the rotated layout has been rebuilt
            // rather than during it.
            MainThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    IdleGcScheduler.getInstance().tryGc();
                }
            }, 3000L);
        }
    }

    private void adaptTabletScreen() {
        // Pops the top back-stack entry first. It then reuses a MainFragmentH that is already
        // present, such as one restored after recreation, instead of loading a second instance.
        getSupportFragmentManager().popBackStack();
        if (findFragment(MainFragmentH.class) == null) {
            loadRootFragment(R.id.fl_container, MainFragmentH.newInstance());
        } else {
            loadRootFragment(R.id.fl_container, findFragment(MainFragmentH.class));
        }

        findViewById(R.id.watermark).setVisibility(View.GONE);

        if (AppConfig.isWindLink) {
            ToastUtils.setTextSize((int) getResources().getDimension(R.dimen.size_16sp));
        }
        // The toast style is customised under the same flags that make exitApp stop the player
        // outright.
        if (AppConfig.stopPlayerOnExit || AppConfig.releasePlayerOnExit) {
            ToastUtils.applyCustomStyle();
        }
    }

    private void sendOpenBroadcast() {
        Intent intent = new Intent();
        intent.setAction(openAction);
        sendBroadcast(intent);
    }

    private void startUploadModule() {
        UploadModule.getInstance().uploadIfNeeded();
    }


    /**
     * 二级页面返回上一层：
     * 1、沿着当前页面栈返回
     * 2、沿着根页面栈返回
     * 3、其余交给 FragmentUtils 处理根页面返回
     */
    @Override
    public void goBack() {
        // Each stack keeps its last entry because the threshold is > 1. For example, a route stack
        // of 1 falls through to the activity stack, and an activity stack of 1 goes to
        // handleRootBack.
        if (FragmentUtils.getRouteFragment(MainActivity.this).getFragmentManager().getBackStackEntryCount() > 1) {
            FragmentUtils.getRouteFragment(this).pop();
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                popFragment();
            } else {
                FragmentUtils.handleRootBack(getSupportFragmentManager());
            }
        }
    }

    /**
     * 退出APP
     */
    private void exitApp() {
        // Set first, so onDestroy, which finish() eventually triggers, sees it.
        exitRequested = true;
        // There are three exit modes. With either flag set, the player stops, its service stops
        // and it disconnects. Otherwise the legacy player releases the static manager. Otherwise
        // the player only pauses and its service keeps running.
        if (AppConfig.stopPlayerOnExit || AppConfig.releasePlayerOnExit) {
            player.stop();
            player.stopPlayerService();
            player.disconnect();
        } else {
            if (useLegacyPlayer) {
                XmPlayerManager.release();
            } else {
                player.pause();
            }
        }

        // The launcher is opened only while this activity is in the foreground, so exiting from
        // the background does not pull the home screen up.
        if (AppConfig.isWindLink && resumed) {
            goToLauncherHome();
        }
        // Paused listeners are notified before finishing, just as FinishActivityTask does.
        notifyListenersPaused();
        Intent intent = new Intent();
        intent.setAction(exitAction);
        sendBroadcast(intent);
        WidgetController.stop(this);
        AppConfig.isAppRunning = false;
        // Static caches and pop state are cleared before finish, so the next MainActivity starts
        // from empty shared state.
        DialogStaticConst.resetAll();
        CategoryDataCache.getInstance().clearAll();
        RadioCache.getInstance().clear();
        PopManager.getInstance().clear();
        finish();
    }

    private void goToLauncherHome() {
        // The WindLink manager is marked as in the background before home starts.
        // FLAG_ACTIVITY_NEW_TASK launches the home intent as its own task.
        WindLinkManager.getInstance().setInBackground(true);
        Intent backHome = new Intent(Intent.ACTION_MAIN);
        backHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        backHome.addCategory(Intent.CATEGORY_HOME);
        startActivity(backHome);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance sends its new intent through the same handleIntent path as onCreate.
        handleIntent(intent);
    }

    private void handleContinuePlay(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String msgType = uri.getQueryParameter("msg_type");
        // The match ignores case, so msg_type=CONTINUE_PLAY also plays. When the player is not yet
        // connected, setResumeOnConnect(true) is also set, so PlayerModule can resume once the
        // connection comes up.
        if (msgType != null && msgType.equalsIgnoreCase("continue_play")) {
            XmPlayerManager.getInstance(AppContext.getContext()).play();
            if (!XmPlayerManager.getInstance(AppContext.getContext()).isConnected()) {
                PlayerModule.getInstance().setResumeOnConnect(true);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes both the down and up events of the D-pad and Alt keys before any
        // view sees them, so these keys never move focus or click.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_ALT_RIGHT
                || event.getKeyCode() == KeyEvent.KEYCODE_ALT_LEFT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A second guard for DPAD_CENTER at the onKeyDown level; every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // The V3 channel module gets foreground=false along with the current playing state.
        // activeStatus is always set opposite to the foreground value: true here, false in
        // onResume.
        if (AppConfig.isV3Channel) {
            ChangchengV3Module.getInstance().reportMediaStatus2(false, PlaybackHelper.isPlaying());
            ChangchengV3Module.activeStatus = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (AppConfig.isV3Channel) {
            ChangchengV3Module.getInstance().reportMediaStatus2(true, PlaybackHelper.isPlaying());
            ChangchengV3Module.activeStatus = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate, before super.onDestroy runs.
        if (receiver != null) {
            Log.e("MainActivity", "unregisterReceiver");
            unregisterReceiver(receiver);
        }
        if (exitRequested) {
            AppRegistry.release(DeviceUtils.isMainProcess());
        }
        LoginModule.getInstance().removeLoginExpireListener(loginExpireCallback);
        // These caches are cleared on every destroy, not only after exitApp.
        CategoryDataCache.getInstance().clearAll();
        RadioTabs.clear();
        CategoryItemFactory.clearCache();
        super.onDestroy();
    }

    @Override
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);
        // Level 20 is ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN. At that level Glide's memory
        // cache is emptied completely, and trimMemory then applies Glide's own trimming for the
        // given level on every call.
        if (level == 20) {
            Glide.get(this).clearMemory();
        }
        Glide.get(this).trimMemory(level);
    }

    /**
     * Holds the activity only weakly, so a queued task does not keep a destroyed activity alive.
     * Once the activity has been collected, run does nothing except the GC request in finally;
     * exceptions from finishing are swallowed.
     */
    private static class FinishActivityTask implements Runnable {
        private WeakReference<Activity> activityRef;

        public FinishActivityTask(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            try {
                Activity activity = activityRef.get();
                if (null == activity) {
                    return;
                }
                if (activity instanceof CommonCarActivity) {
                    ((CommonCarActivity) activity).notifyListenersPaused();
                }
                activity.finish();
            } catch (Exception ignored) {
            } finally {
                IdleGcScheduler.getInstance().tryGc();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On the V3 channel every touch event is first handed to the module's motion listener;
        // normal dispatch and its return value are unchanged.
        if (AppConfig.isV3Channel) {
            Log.e("carlog", "MainActivity/onTouchEvent: vendorv3");
            ChangchengV3Module.getInstance().getMotionListener().onMotion(ev);
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    /**
     * The class is static, so it holds no implicit reference to the activity; the finish action
     * looks up the live MainActivity through ActivityManager2 instead.
     */
    private static class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            switch (intent.getAction()) {
                case "com.ximalaya.ting.android.car.finish":
                    // findActivity returns null when no MainActivity is tracked, and the broadcast
                    // then does nothing.
                    MainActivity mainActivity = (MainActivity) ActivityManager2.getInstance().findActivity(MainActivity.class);
                    if (mainActivity != null) {
                        mainActivity.exitApp();
                    }
                    break;
                case "com.ximalaya.ting.android.ACTION_SHOW_PLAY_FRAGMENT":
                    FragmentUtils.showCurrentPlayer();
                    break;
                case "com.ximalaya.ting.android.car.setPlayMode":
                    String mode = intent.getStringExtra("playMode");
                    // The extra must equal a PlayMode constant name exactly, because valueOf is
                    // case-sensitive. An unknown name is logged and the break skips the
                    // notification.
                    if (!TextUtils.isEmpty(mode)) {
                        PlayMode playMode;
                        try {
                            playMode = PlayMode.valueOf(mode);
                        } catch (IllegalArgumentException e) {
                            Log.w("MainActivity", "unknown playMode: " + mode);
                            break;
                        }
                        PlayerModule.getInstance().notifyPlayModeChanged(playMode);
                    }
                    break;
                // Shows a confirm dialog over the current top activity. OK opens the Mine screen,
                // and cancel only closes the dialog.
                case "com.ximalaya.ting.android.car.login.expire":
                    CarAlertDialogFactory.createAlertDialog(ActivityManager2.getInstance().getTopActivity())
                            .setTitle("重新登录")
                            .setMessage("您的登录已过期，请重新登录")
                            .setCancelBtn("取消")
                            .setOkBtn("确定", new DialogBuilder.DialogCallback() {
                                @Override
                                public void onExecute() {
                                    FragmentUtils.showMine();
                                }
                            })
                            .showConfirm();
                    break;
            }

        }
    }
}
