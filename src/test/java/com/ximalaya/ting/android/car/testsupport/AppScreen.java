/*
 * Starts and stops the whole app for screen-level tests and gives helpers to inspect it. start
 * builds MainActivity and waits for the modules attached in the background. It then turns the
 * player-service intent the app started into a real Robolectric service, kept in the static
 * service field. stop signs out, clears pop-ups, releases the modules and destroys that service;
 * every start needs a matching stop because the field and the player's statics carry over. pause,
 * closePopUps and backToMain all advance time through StubServerRule.await, and texts flattens a
 * view tree into one bracketed string for assertions.
 */
package com.ximalaya.ting.android.car.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.business.module.pop.IPDialog;
import com.ximalaya.ting.android.car.business.module.pop.PopManager;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.playback.PlayerTestBase;
import com.ximalaya.ting.android.car.device.AppRegistry;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.datatrasfer.IotUserSessionManager;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;
import com.ximalaya.ting.android.opensdk.util.BackgroundTask;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The program started at MainActivity with its player: the host creates the player service the app starts (every
 * sound 60 s long on the host's MediaPlayer), with no last play list to resume. stop() lets go of what start() made.
 */
public final class AppScreen {
    /**
     * Set by start only when no player service instance exists yet, and reset by stop after it
     * destroys the service; null means there is nothing to destroy.
     */
    private static ServiceController<XmPlayerService> service;

    private AppScreen() {
    }

    public static MainActivity start() {
        return start(true);
    }

    /** The next start after stop(), as after the app was closed: the player resumes the list heard last. */
    public static MainActivity restart() {
        return start(false);
    }

    private static MainActivity start(boolean withoutLastPlayList) {
        Application app = RuntimeEnvironment.getApplication();
        // an earlier test's module release runs on a background thread: let it end first
        pause(500);
        // a new process would find this test's application (AppContext reads it once, when first loaded)
        AppContext.init(app);
        // Every data source reports a duration of 60 000 ms and a preparation delay of 0 ms, so
        // every sound prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // the modules started off the main thread (AsyncBusinessModule) are attached
        CountDownLatch attached = new CountDownLatch(1);
        // The latch counts down when this queued task runs; the wait lasts at most 10 s, and a
        // timeout is not reported, the start simply goes on.
        BackgroundTask.execute(attached::countDown);
        try {
            attached.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (withoutLastPlayList) {
            // Runs before the loop below builds the player service, so the list is already
            // forgotten when that service is created.
            PlayerTestBase.forgetLastPlayList();
        }
        Intent started;
        // Drains every start request the app has made. Only an XmPlayerService intent becomes a
        // service, and only while no instance exists, so at most one is created and the other
        // intents are dropped.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (XmPlayerService.class.getName().equals(started.getComponent().getClassName())
                    && XmPlayerService.getInstance() == null) {
                service = Robolectric.buildService(XmPlayerService.class, started).create();
            }
        }
        // Gives the new service and the activity's first requests one second to settle before the
        // caller looks at the screen.
        pause(1000);
        return activity;
    }

    public static void stop() {
        LoginService login = ModuleRegistry.get(LoginService.class);
        IotUserSessionManager.getInstance().clearSession();
        // Clears the login info only when some is set, so a stop after a signed-out run never
        // calls setLoginInfo.
        if (login != null && login.getLoginInfo() != null) {
            login.setLoginInfo((LoginInfoModel) null);
        }
        PopManager.getInstance().clear(); // as the app's exit does: no pop-up waits for a gone screen
        AppRegistry.release(false);
        // the modules of the background chain are released on another thread: let that end before the next start
        pause(500);
        if (service != null) {
            // Setting the field to null after destroying makes a second stop skip this step.
            service.destroy();
            service = null;
        }
        XmPlayerManager.release();
    }

    /** Lets the main looper and the network run for ms milliseconds. */
    public static void pause(long ms) {
        // Since await gives up after 10 s, ms must stay under 10 000 or this throws
        // AssertionError; while it waits, the looper runs in 20 ms steps.
        long end = System.currentTimeMillis() + ms;
        StubServerRule.await(() -> System.currentTimeMillis() > end);
    }

    /** Closes the home pop-ups as a person would, so that the next dialog can show. */
    public static void closePopUps() {
        Dialog dialog;
        // Stops at the first latest dialog that is not an IPDialog or is not showing; after each
        // dismissal it waits 100 ms, so the next queued pop-up can appear and be caught on the
        // next round.
        while ((dialog = ShadowDialog.getLatestDialog()) instanceof IPDialog && dialog.isShowing()) {
            dialog.dismiss();
            pause(100);
        }
    }

    /** Goes back until the main screen is the only page. */
    public static void backToMain(MainActivity activity) {
        StubServerRule.await(() -> {
            // Goes back one step per round of await: with pages A, B and C it goes back twice and
            // ends once one fragment is left, or fails after 10 s.
            if (activity.getSupportFragmentManager().getFragments().size() > 1) {
                FragmentUtils.goBack();
                pause(200);
            }
            return activity.getSupportFragmentManager().getFragments().size() == 1;
        });
    }

    /** The topmost page of the given kind on the activity's stack, or null. */
    public static <T> T page(MainActivity activity, Class<T> kind) {
        T found = null;
        // Keeps the last match in the manager's list, not the first, so of two pages of the kind
        // the one added later wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                found = kind.cast(f);
            }
        }
        return found;
    }

    /** The first resumed fragment of the kind, at any depth. */
    public static <T> T resumed(FragmentManager fm, Class<T> kind) {
        for (Fragment f : fm.getFragments()) {
            // Depth-first: a fragment is tested before its own children, and only added fragments
            // are searched inside.
            if (kind.isInstance(f) && f.isResumed()) {
                return kind.cast(f);
            }
            T found = f.isAdded() ? resumed(f.getChildFragmentManager(), kind) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts a person sees in the view, in order, each in brackets. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // An invisible or gone view hides its whole subtree, so no text below it is collected.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. A layout with a TextView "Title" followed by a Button "OK"
        // gives "[Title][OK]", because Button is a TextView.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append('[').append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
