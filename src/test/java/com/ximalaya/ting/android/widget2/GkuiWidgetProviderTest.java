/*
 * Checks GkuiWidgetProvider against a widget bound as id 7. After album 1003 starts playing, an
 * update handed straight to a provider instance must fill the widget with the playing track's
 * title. The widget's next button must then move the player to the second track, and a second
 * update must show that title. Last, every broadcast the app sent whose action contains ".widget."
 * must name its component.
 */
package com.ximalaya.ting.android.widget2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.module.home.HomeScreen;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.carbusiness.playback.PlayerTestBase;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.widget.WidgetHost;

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
public class GkuiWidgetProviderTest {
    private final StubServerRule server = new StubServerRule();
    private final HomeScreen home = new HomeScreen();
    @Rule
    public RuleChain rules = RuleChain.outerRule(server).around(home);

    @Before
    public void newProcess() throws IllegalAccessException {
        WidgetHost.newProcess();
    }

    @Test
    public void updateShowsThePlayingTrackAndNextPlaysTheNextOne() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName provider = new ComponentName(app, GkuiWidgetProvider.class);
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        shadowOf(widgets).bindAppWidgetId(7, provider);
        home.start();
        List<IOTTrackFull> tracks = PlayerTestBase.albumPage(1003).getItems();
        PlaybackHelper.playIotTracks(app, tracks, 0);
        // The first update is sent only once the player has a current sound, so there is a track
        // to show.
        StubServerRule.await(() -> XmPlayerManager.getInstance(app).getCurrSound() != null);
        // the launcher's update reaches this provider alone (Robolectric hands an update naming it to every widget
        // provider, and another's layout would take the widget's place)
        GkuiWidgetProvider launcher = new GkuiWidgetProvider();

        launcher.onReceive(app, update(provider));
        StubServerRule.await(() -> shadowOf(widgets).getViewFor(7) != null
                && tracks.get(0).getTitle().equals(title(widgets)));

        shadowOf(widgets).getViewFor(7).findViewById(R.id.next).performClick();
        StubServerRule.await(() -> XmPlayerManager.getInstance(app).getCurrSound().getDataId() == tracks.get(1).getId());
        // The second title is awaited only after a second launcher update, as with the first.
        launcher.onReceive(app, update(provider));
        StubServerRule.await(() -> tracks.get(1).getTitle().equals(title(widgets)));
        // a manifest receiver of a target SDK 26+ app gets only broadcasts that name it
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // An action without ".widget." passes whatever its target; the failure message is the
            // action.
            assertTrue(sent.getAction(), !sent.getAction().contains(".widget.") || sent.getComponent() != null);
        }
    }

    /**
     * The ids extra holds only 7, the id bound in the test, so the provider updates just that
     * widget.
     */
    private static Intent update(ComponentName provider) {
        return new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{7});
    }

    /**
     * This layout's title view is R.id.appwidget_title, not the R.id.title of the car widget.
     */
    private static String title(AppWidgetManager widgets) {
        View view = shadowOf(widgets).getViewFor(7);
        return ((TextView) view.findViewById(R.id.appwidget_title)).getText().toString();
    }
}
