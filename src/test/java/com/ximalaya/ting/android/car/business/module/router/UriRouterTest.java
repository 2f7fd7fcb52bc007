package com.ximalaya.ting.android.car.business.module.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.module.home.HomeScreen;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.business.module.album.AlbumFragmentH;
import com.ximalaya.ting.android.car.business.module.play.PlayRadioFragmentH;
import com.ximalaya.ting.android.car.business.module.play.PlayTrackFragmentH;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.manager.AdvertisementManager;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lucasr.twowayview.widget.TwoWayView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class UriRouterTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    @Rule
    public HomeScreen home = new HomeScreen();

    @Before
    public void newProcess() throws ReflectiveOperationException {
        // the router keeps its progress dialog in a static: an earlier test's is tied to that test's screen
        Field dialog = UriRouter.class.getDeclaredField("progressDialog");
        dialog.setAccessible(true);
        // The field is static, so it is read and written with a null target.
        dialog.set(null, null);
    }

    @Test
    public void theAdsLinkToAnAlbumOpensThatAlbumWhenTheHomePageShowsAgain() {
        MainActivity activity = home.start();
        TwoWayView cards = activity.findViewById(R.id.rv_cards);
        // The home page has fully loaded before the link is set, so only showing the recommend
        // page again can route it.
        StubServerRule.await(() -> cards.getAdapter().getItemCount() == 6 && cards.getChildCount() >= 3);
        // the boot ad was tapped: its link waits for the recommend page to show
        AdvertisementManager.getInstance().setCurrentPath("tingcar:///open-albumfragment?albumId=1002");
        // Switching away and back makes the recommend page show again, which is when a waiting
        // link is routed.
        activity.findViewById(R.id.tab_boutique).performClick();
        activity.findViewById(R.id.tab_recommend).performClick();
        View screen = activity.getWindow().getDecorView();
        // Album 1002's title, so its page has opened.
        StubServerRule.await(() -> HomeScreen.texts(screen).contains("Harbour Detective"));
        // Exactly one album page: the link was routed once, not on each showing.
        assertEquals(1, count(activity, AlbumFragmentH.class));
        // routed once: the path is cleared
        assertEquals(null, AdvertisementManager.getInstance().getCurrentPath());
    }

    @Test
    public void theAdsLinkTappedBeforeTheStartOpensThatAlbumOnTheFirstHomePage() {
        // the boot ad was tapped before the main screen was up
        AdvertisementManager.getInstance().setCurrentPath("tingcar:///open-albumfragment?albumId=1002");
        MainActivity activity = home.start();
        View screen = activity.getWindow().getDecorView();
        // No tab switch is needed here: the first showing of the recommend page routes the waiting
        // link.
        StubServerRule.await(() -> HomeScreen.texts(screen).contains("Harbour Detective"));
        assertEquals(1, count(activity, AlbumFragmentH.class));
    }

    @Test
    public void aPlayerLinkPlaysWhatItNamesAndOpensItsPlayer() {
        MainActivity activity = home.start();
        TwoWayView cards = activity.findViewById(R.id.rv_cards);
        StubServerRule.await(() -> cards.getChildCount() > 0);
        UriRouter.route("tingcar:///open-playtrackfragment?albumId=1001", "test");
        // A player link must both start playing a track from album 1001 and open one track player
        // page.
        StubServerRule.await(() -> PlayerModule.getInstance().getCurrentPlayable() instanceof Track
                && ((Track) PlayerModule.getInstance().getCurrentPlayable()).getAlbum().getAlbumId() == 1001
                && count(activity, PlayTrackFragmentH.class) == 1);

        UriRouter.route("tingcar:///open-playradiofragment?radioId=2003", "test");
        // A radio link may leave either a radio or a schedule playable current, so both kinds are
        // accepted.
        StubServerRule.await(() -> PlayerModule.getInstance().getCurrentPlayable() != null
                && PlayerModule.getInstance().getCurrentPlayable().getKind().matches("radio|schedule")
                && count(activity, PlayRadioFragmentH.class) == 1);
    }

    @Test
    public void anUnknownPathOpensNothing() {
        MainActivity activity = home.start();
        // Advances the main looper one second so startup work runs before routing; the second idle
        // gives anything the route posted time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        UriRouter.route("tingcar:///open-nothing?albumId=1002", "test");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, count(activity, AlbumFragmentH.class));
        assertFalse(HomeScreen.texts(activity.getWindow().getDecorView()).contains("Harbour Detective"));
    }

    /**
     * Looks two levels deep: the activity's fragments and their direct children, where pages
     * opened inside the home page sit.
     */
    private static int count(MainActivity activity, Class<?> type) {
        int n = 0;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            n += type.isInstance(f) ? 1 : 0;
            for (androidx.fragment.app.Fragment c : f.getChildFragmentManager().getFragments()) {
                n += type.isInstance(c) ? 1 : 0;
            }
        }
        return n;
    }
}
