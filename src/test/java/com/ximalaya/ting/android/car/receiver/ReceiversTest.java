/*
 * Sends the broadcasts the app's receivers handle and checks their effect on playback and on
 * MainActivity. The stub server answers the API calls, and HomeScreen starts the main activity;
 * the two rules are chained so the server is ready first. idle runs what the receivers posted to
 * the main looper before each assertion.
 */
package com.ximalaya.ting.android.car.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.business.module.home.HomeScreen;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.AlbumApi;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ReceiversTest {
    private final StubServerRule server = new StubServerRule();
    private final HomeScreen home = new HomeScreen();
    @Rule
    public RuleChain rules = RuleChain.outerRule(server).around(home);
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        AppContext.init(RuntimeEnvironment.getApplication()); // as in a new process; the JVM keeps the last test's
    }

    @Test
    public void onlyMcuStateZeroPausesPlayback() {
        home.start();
        AtomicReference<IOTPage<IOTTrackFull>> page = new AtomicReference<>();
        // Fetches the tracks of album 1003 so there is real audio to play. Errors are ignored,
        // which leaves page empty, so the wait below never succeeds.
        AlbumApi.fetchAlbumTracks(1003, 0, true, new ResultCallback<IOTPage<IOTTrackFull>>() {
            @Override
            public void onSuccess(IOTPage<IOTTrackFull> result) {
                page.set(result);
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        });
        StubServerRule.await(() -> page.get() != null);
        XmPlayerManager player = XmPlayerManager.getInstance(app);
        // Starts from the first track of the page; playback must be running before any MCU state
        // is sent.
        PlaybackHelper.playIotTracks(app, page.get().getItems(), 0);
        StubServerRule.await(() -> player.isPlaying());

        // The state travels as a byte extra, and state 1 must leave playback running.
        app.sendBroadcast(new Intent("com.nwd.action.ACTION_MCU_STATE_CHANGE").putExtra("extra_mcu_state", (byte) 1));
        idle();
        assertTrue(player.isPlaying());
        app.sendBroadcast(new Intent("com.nwd.action.ACTION_MCU_STATE_CHANGE").putExtra("extra_mcu_state", (byte) 0));
        // Only state 0 pauses, and the pause is polled for rather than checked once.
        StubServerRule.await(() -> !player.isPlaying());
    }

    @Test
    public void voiceOpensAndClosesThisAppByItsName() {
        MainActivity activity = home.start();
        // A voice command carrying another app's name must not finish this app's activity.
        new IFlyTekReceiver().onReceive(app, voice("other app", "CLOSE"));
        idle();
        assertFalse(activity.isFinishing());

        // The app's own name from resources, with CLOSE, finishes MainActivity.
        new IFlyTekReceiver().onReceive(app, voice(app.getString(R.string.app_name), "CLOSE"));
        idle();
        assertTrue(activity.isFinishing());

        new IFlyTekReceiver().onReceive(app, voice(app.getString(R.string.app_name), "OPEN"));
        // OPEN starts an activity; the shadow's record of started activities shows that it is
        // MainActivity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Builds the intent IFlyTekReceiver reads: the target app name and the operation.
     */
    private static Intent voice(String appName, String operation) {
        return new Intent().putExtra("appName", appName).putExtra("operation", operation);
    }

    private static void idle() {
        // Runs everything queued on the main looper, so any work a receiver posted has happened
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
