/*
 * Starts MainActivity for one test and undoes it afterwards, as a JUnit rule that tests call
 * explicitly through start(). start() makes every Robolectric media player report a 60 s sound,
 * registers the app as the main process, builds and shows the activity, and creates an
 * XmPlayerService only when none is running yet. after() runs once the test ends, whether or not
 * it passed: it resets dialog and pop state, stops playback, then releases the registry, the
 * service it built and the player manager, in that order. The static texts() helper reads what a
 * view tree shows on screen.
 */
package com.ximalaya.ting.android.car.business.module.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ximalaya.ting.android.car.business.module.pop.PopManager;
import com.ximalaya.ting.android.car.business.module.pop.control.DialogStaticConst;
import com.ximalaya.ting.android.car.device.AppRegistry;
import com.ximalaya.ting.android.car.manager.AdvertisementManager;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The program started at MainActivity on a landscape car screen, with the player service the system starts for it
 * (every sound 60 s long); released after the test through the program's own release calls. Use after the
 * StubServerRule (RuleChain or field order with @Rule order).
 */
public class HomeScreen extends ExternalResource {
    /**
     * Null until start() runs; tests read the shown views through it.
     */
    public MainActivity activity;
    /** To end the screen's life (pause, stop, destroy) where a test must leave nothing running. */
    public ActivityController<MainActivity> controller;
    /**
     * Set only when start() built the service itself; a service left by an earlier start in the
     * same JVM is reused and is not destroyed here.
     */
    private ServiceController<XmPlayerService> service;

    public MainActivity start() {
        // Set before the activity is built, so every sound prepared during the test reports a 60
        // 000 ms duration and 0 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // as MainActivity does, in the main process (a second start in one JVM may not see itself as that)
        AppRegistry.init(RuntimeEnvironment.getApplication(), true);
        // setup() takes the activity through create, start, postCreate and resume; visible()
        // attaches its window so views get laid out and clicks reach them.
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        activity = controller.get();
        if (XmPlayerService.getInstance() == null) {
            service = Robolectric.buildService(XmPlayerService.class).create();
        }
        return activity;
    }

    /**
     * The pause comes before the registry and service are released, and XmPlayerManager.release()
     * comes last, so the manager is still usable while pause() goes through it.
     */
    @Override
    protected void after() {
        // what the program's exit resets: the once-a-run dialog switches and the pop queue
        DialogStaticConst.resetAll();
        PopManager.getInstance().clear();
        // Clears the path AdvertisementManager last recorded, so the next test does not start from
        // this test's path.
        AdvertisementManager.getInstance().setCurrentPath(null);
        // nothing plays on into the next test (a player service of an earlier start may still run)
        XmPlayerManager.getInstance(RuntimeEnvironment.getApplication()).pause();
        AppRegistry.release(false);
        // Null when start() found a running service or start() was never called; only a service
        // this rule built is destroyed.
        if (service != null) {
            service.destroy();
        }
        XmPlayerManager.release();
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> texts(View view) {
        // Collects depth-first, parents before children, so the list follows the order of the
        // children in each group: a visible LinearLayout holding TextView "A" and a GONE TextView
        // "B" gives ["A"].
        List<String> out = new ArrayList<>();
        // A view that is INVISIBLE or GONE hides its whole subtree, so nothing beneath it is
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Buttons and other TextView subclasses count as text; since a TextView is not a
        // ViewGroup, the else-if loses nothing.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
