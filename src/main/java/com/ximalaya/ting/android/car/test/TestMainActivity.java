/*
 * Hosts the test fragment and ties app-wide state to this activity's lifecycle. onCreate registers
 * with AppRegistry, handles the launch intent, syncs VIP login state, starts uploads, broadcasts
 * openAction and registers ActionReceiver for the finish, show-player and login-expiry broadcasts.
 * onStop posts FinishTask to finish the activity after 3000 ms, and onStart removes it. A finish
 * broadcast leads to exitApp, which pauses playback, broadcasts exitAction, clears caches and sets
 * exiting, which onDestroy checks before unregistering.
 */
package com.ximalaya.ting.android.car.test;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.bumptech.glide.Glide;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarActivity;
import com.ximalaya.ting.android.car.base.IdleGcScheduler;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.MainThread;
import com.ximalaya.ting.android.car.business.module.home.category.data.CategoryDataCache;
import com.ximalaya.ting.android.car.business.module.home.radio.cache.RadioCache;
import com.ximalaya.ting.android.car.business.module.pop.PopManager;
import com.ximalaya.ting.android.car.business.module.pop.control.DialogStaticConst;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.upload.UploadModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.setting.SettingManager;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.device.AppRegistry;
import com.ximalaya.ting.android.car.device.DeviceUtils;
import com.ximalaya.ting.android.car.device.LoginStateManager;
import com.ximalaya.ting.android.car.device.VipManager;
import com.ximalaya.ting.android.car.framework.manager.ActivityManager2;
import com.ximalaya.ting.android.car.tools.CarAlertDialogFactory;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.view.dialog.DialogBuilder;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.lang.ref.WeakReference;

public class TestMainActivity extends CommonCarActivity {

    /**
     * exitAction is sent by exitApp and openAction by sendOpenBroadcast. Both are public static
     * and not final, so other code can reassign them.
     */
    public static String exitAction = "com.ximalaya.ting.android.car.exit";
    public static String openAction = "com.ximalaya.ting.android.car.open";

    /**
     * Set only in exitApp, before finish, and read in onDestroy. A finish from FinishTask or the
     * back stack leaves the AppRegistry registration in place.
     */
    private boolean exiting;
    private XmPlayerManager playerManager;
    private LoginService userModule = ModuleRegistry.get(LoginService.class);
    private ActionReceiver finishReceiver;
    /**
     * Created in onCreate; scheduleFinish and cancelFinish do nothing while it is null.
     */
    private FinishTask finishTask;
    /**
     * The last orientation seen; onConfigurationChanged acts only when a new configuration's
     * orientation differs from it.
     */
    private int orientation = Configuration.ORIENTATION_UNDEFINED;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the starting orientation so that the first configuration change is compared
        // against the real value rather than ORIENTATION_UNDEFINED.
        orientation = getResources().getConfiguration().orientation;
        finishTask = new FinishTask(this);
        AppRegistry.register(AppContext.getContext(), DeviceUtils.isMainProcess());
        setContentView(R.layout.activity_main);

        // Must be assigned before handleIntent, which calls playerManager.getCurrSound.
        playerManager = XmPlayerManager.getInstance(getApplicationContext());
        handleIntent(getIntent());
        // VipManager receives both the login flag and the login info from LoginService on every
        // creation.
        VipManager.getInstance().updateLoginState(userModule.isLogin());
        VipManager.getInstance().updateLoginInfo(userModule.getLoginInfo());
        //检查上传
        startUpload();
        sendOpenBroadcast();
        Log.w("setting", "setting : " + SettingManager.getSummary());

        adaptTabletScreen();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ximalaya.ting.android.car.finish");//退出
        filter.addAction("com.ximalaya.ting.android.ACTION_SHOW_PLAY_FRAGMENT");//显示播放界面
        filter.addAction("com.ximalaya.ting.android.car.login.expire");
        finishReceiver = new ActionReceiver();
        // Registered here and unregistered in onDestroy; the handled actions only work while this
        // activity exists.
        // API 33+ needs the export flag for app broadcasts; these come from this app only.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishReceiver, filter);
        }
    }

    /**
     * Shows the current player only when the intent has EXTRA_SHOW_PLAYER set to true and the
     * player already has a current sound. handleContinuePlay then runs in every case. Called with
     * the launch intent from onCreate and with later intents from onNewIntent.
     */
    private void handleIntent(Intent intent) {
        if (intent != null && intent.getBooleanExtra(AppConfig.EXTRA_SHOW_PLAYER, false)
                && playerManager.getCurrSound() != null) {
            FragmentUtils.showCurrentPlayer();
        }
        handleContinuePlay(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A change that keeps the same orientation skips this block. On a portrait-to-landscape
        // change, Glide's memory cache is cleared at once and IdleGcScheduler.tryGc runs 3000 ms
        // later on the main thread.
        if (orientation != newConfig.orientation) {
            Glide.get(this).clearMemory();
            orientation = newConfig.orientation;
            MainThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    IdleGcScheduler.getInstance().tryGc();
                }
            }, 3000L);
        }
    }

    private void adaptTabletScreen() {
        // Pops the top entry of the root back stack before loading. An existing TestMainFragment
        // instance is reused instead of creating a second one.
        getRootFragmentManager().popBackStack();
        if (findFragmentByClass(TestMainFragment.class) == null) {
            loadFragment(R.id.fl_container, TestMainFragment.newInstance());
        } else {
            loadFragment(R.id.fl_container, findFragmentByClass(TestMainFragment.class));
        }
    }

    private void sendOpenBroadcast() {
        Intent intent = new Intent();
        intent.setAction(openAction);
        sendBroadcast(intent);
    }

    private void startUpload() {
        UploadModule.getInstance().uploadIfNeeded();
    }

    @Override
    public void handleBackPressed() {
        // Back is handled innermost first. If the route fragment's stack holds two or more
        // entries, it pops there; otherwise, if the root stack holds two or more, that stack pops.
        // With one entry or none in both, LoginStateManager.handleBackExit decides.
        if (FragmentUtils.getRouteFragment(this).getFragmentManager().getBackStackEntryCount() > 1) {
            FragmentUtils.getRouteFragment(this).pop();
        } else if (getRootFragmentManager().getBackStackEntryCount() > 1) {
            popBackStackFragment();
        } else {
            LoginStateManager.handleBackExit();
        }
    }

    private void exitApp() {
        // exiting must be true before finish so that onDestroy unregisters from AppRegistry.
        // Playback is paused here, not stopped.
        exiting = true;
        playerManager.pause();
        Intent intent = new Intent();
        intent.setAction(exitAction);
        sendBroadcast(intent);

        AppConfig.appRunning = false;

        //clear popManager
        DialogStaticConst.resetAll();
        CategoryDataCache.getInstance().clearAll();
        RadioCache.getInstance().clear();
        PopManager.getInstance().clear();
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleContinuePlay(Intent intent) {
        // Only a data URI whose msg_type is continue_play, in any case, resumes playback. For
        // example, ?msg_type=CONTINUE_PLAY starts playback if nothing is playing and sets
        // resume-on-connect on PlayerModule. No URI, or any other msg_type, returns with no
        // effect.
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String msgType = uri.getQueryParameter("msg_type");
        if (msgType != null && msgType.equalsIgnoreCase("continue_play")) {
            if (!XmPlayerManager.getInstance(AppContext.getContext()).isPlaying()) {
                XmPlayerManager.getInstance(AppContext.getContext()).play();
                PlayerModule.getInstance().setResumeOnConnect(true);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Arrow, center and both Alt keys are consumed here for down and up events alike, so no
        // view or fragment receives them. Every other key follows normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ||
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP ||
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT ||
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN ||
                event.getKeyCode() == KeyEvent.KEYCODE_ALT_RIGHT ||
                event.getKeyCode() == KeyEvent.KEYCODE_ALT_LEFT ||
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER){
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Removes a FinishTask posted by an earlier onStop. Stopping at t = 0 and starting again
        // at t = 2 s cancels it; staying stopped past 3 s lets it finish the activity.
        cancelFinish();
    }

    @Override
    public void onStop() {
        super.onStop();
        scheduleFinish();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration made in onCreate.
        // CategoryDataCache below is cleared on every destroy, not only on exit.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
        if (exiting) {
            AppRegistry.unregister(DeviceUtils.isMainProcess());
        }
        CategoryDataCache.getInstance().clearAll();
        super.onDestroy();
    }

    private static class FinishTask implements Runnable {
        /**
         * Weak so that the runnable, which the main-thread queue holds for up to 3000 ms, does not
         * keep a destroyed activity reachable. A collected activity is skipped.
         */
        private WeakReference<Activity> activityRef;

        public FinishTask(Activity self) {
            this.activityRef = new WeakReference<>(self);
        }

        @Override
        public void run() {
            try {
                Activity thisActivity = activityRef.get();
                if (thisActivity != null) {
                    thisActivity.finish();
                }
            } catch (Exception e) {
            } finally {
                // tryGc runs whether the activity was finished, was already collected or finish
                // threw, since any exception is swallowed.
                IdleGcScheduler.getInstance().tryGc();
            }
        }
    }

    /**
     * Static, so it holds no reference to the activity. The finish case looks up the
     * TestMainActivity instance through ActivityManager2 and calls its exitApp.
     */
    private static class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or action is ignored, since switching on a null string would throw.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "com.ximalaya.ting.android.car.finish":
                    TestMainActivity activity = (TestMainActivity) ActivityManager2.getInstance().getActivity(TestMainActivity.class);
                    activity.exitApp();
                    break;
                case "com.ximalaya.ting.android.car.login.expire":
                    // The dialog is built on whichever activity ActivityManager2 reports as top;
                    // its OK callback calls FragmentUtils.showMine.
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
                case "com.ximalaya.ting.android.ACTION_SHOW_PLAY_FRAGMENT":
                    FragmentUtils.showCurrentPlayer();
                    break;
                default:
                    break;
            }
        }
    }

    private void scheduleFinish() {
        if (finishTask != null) {
            // Posted on the main thread. cancelFinish removes the same finishTask instance, which
            // is why one instance is kept for the activity's life.
            MainThread.postDelayed(finishTask, 3000);
        }
    }

    private void cancelFinish() {
        if (finishTask != null) {
            MainThread.removeCallbacks(finishTask);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // When the UI is hidden, the whole Glide memory cache is cleared; trimMemory(level) then
        // runs for every level.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        }
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }
}
