/*
 * Drives CarWidgetProvider through a widget bound as id 7 on a landscape 960x540 screen.
 * WidgetHost shadows AppWidgetManager and resets the providers' statics before each test. Each
 * test starts the main screen and album 1003 at its first track. It then polls with
 * StubServerRule.await until the view for id 7 exists and shows that track, since the view is
 * filled in after the call that starts playback. The second test then clicks the widget's own
 * buttons and waits for the player to follow.
 */
package com.ximalaya.ting.android.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.view.View;
import android.widget.TextView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.module.home.HomeScreen;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.carbusiness.playback.PlayerTestBase;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = WidgetHost.class)
public class CarWidgetProviderTest {
    private final StubServerRule server = new StubServerRule();
    private final HomeScreen home = new HomeScreen();
    /**
     * RuleChain makes the stub server the outer rule, so it is set up before HomeScreen and torn
     * down after it.
     */
    @Rule
    public RuleChain rules = RuleChain.outerRule(server).around(home);

    @Before
    public void newProcess() throws IllegalAccessException {
        WidgetHost.newProcess();
    }

    @Test
    public void startedWithTheMainScreenShowsThePlayingTrack() {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Id 7 is the one text() reads, and binding it to this provider is what lets an update
        // naming the provider reach a view.
        shadowOf(widgets).bindAppWidgetId(7, new ComponentName(app, CarWidgetProvider.class));
        home.start(); // WidgetController.start
        List<IOTTrackFull> tracks = PlayerTestBase.albumPage(1003).getItems();
        PlaybackHelper.playIotTracks(app, tracks, 0);
        StubServerRule.await(() -> shadowOf(widgets).getViewFor(7) != null
                && tracks.get(0).getTitle().equals(text(widgets, R.id.title)));
        // Read only after the title has matched, so the view is already filled.
        assertEquals(tracks.get(0).getAlbum().getTitle(), text(widgets, R.id.author));
    }

    @Test
    public void playButtonPausesAndResumesAndNextPlaysTheNextTrack() {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        shadowOf(widgets).bindAppWidgetId(7, new ComponentName(app, CarWidgetProvider.class));
        home.start();
        List<IOTTrackFull> tracks = PlayerTestBase.albumPage(1003).getItems();
        PlaybackHelper.playIotTracks(app, tracks, 0);
        XmPlayerManager player = XmPlayerManager.getInstance(app);
        StubServerRule.await(() -> player.isPlaying() && shadowOf(widgets).getViewFor(7) != null
                && tracks.get(0).getTitle().equals(text(widgets, R.id.title)));

        // Each click looks up the view for id 7 afresh, since an update can replace it. Each step
        // waits for the player before the next click.
        shadowOf(widgets).getViewFor(7).findViewById(R.id.play).performClick();
        StubServerRule.await(() -> !player.isPlaying());
        shadowOf(widgets).getViewFor(7).findViewById(R.id.play).performClick();
        StubServerRule.await(player::isPlaying);

        shadowOf(widgets).getViewFor(7).findViewById(R.id.next).performClick();
        StubServerRule.await(() -> tracks.get(1).getTitle().equals(text(widgets, R.id.title)));
        // The player's current sound must be the second track as well, not just the widget's
        // title.
        assertEquals(tracks.get(1).getId(), player.getCurrSound().getDataId());
    }

    /**
     * Callers reach this only after getViewFor(7) has been seen non-null; otherwise findViewById
     * would be called on null.
     */
    private static String text(AppWidgetManager widgets, int id) {
        View view = shadowOf(widgets).getViewFor(7);
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
