/*
 * Tests the radio home, the city picker, the radio player and its schedule under Robolectric,
 * against a StubServerRule server whose request log the tests query. The start method grants the
 * location permissions and enables both providers on the shadow LocationManager. It also wipes the
 * saved city and its save time, so each run begins with no city. carAt then feeds locations until
 * the app has asked the server to resolve them. Pages are found by a depth-first search over the
 * activity's fragment managers with a Predicate, and texts are matched in the bracketed form that
 * AppScreen.texts produces. The stop method undoes the collection, clears the city history and the
 * radio cache, and stops the screen.
 */
package com.ximalaya.ting.android.car.business.module.home.radio;

import static com.ximalaya.ting.android.car.testsupport.AppScreen.pause;
import static com.ximalaya.ting.android.car.testsupport.AppScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.AppPrefs;
import com.ximalaya.ting.android.car.business.module.collect.CollectFragmentH;
import com.ximalaya.ting.android.car.business.module.collect.RadioCollectFragmentH;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.business.module.home.radio.cache.RadioCache;
import com.ximalaya.ting.android.car.business.module.play.PlayRadioFragmentH;
import com.ximalaya.ting.android.car.business.module.play.ScheduleListFragmentH;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.location.LocalRadioManager;
import com.ximalaya.ting.android.car.carbusiness.module.location.XmLocationModule;
import com.ximalaya.ting.android.car.testsupport.AppScreen;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.io.IOException;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

/** Radio home (by location, by category), the city picker, the radio player and schedule: from MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class RadioFragmentHTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    private Application app;
    /**
     * This is the shadow of the app's LocationManager; carAt sends locations through it.
     */
    private ShadowLocationManager host;
    private MainActivity activity;
    /**
     * Only the collecting test sets this; stop removes it from the collection when it is set.
     */
    private IOTRadio radio;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        host = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        host.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        host.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // a car that has picked no city and was last located over a week ago
        LocalRadioManager.getInstance().saveLocalCity(app, "", "");
        XmLocationModule.getInstance().saveCity("");
        XmLocationModule.getInstance().saveCityCode("");
        // A value of 0 puts the last save time at the epoch.
        AppPrefs.putLong("xm_car_save_city_time", 0L);
        // The activity starts last, after the prefs are written, so the app reads this state on
        // launch.
        activity = AppScreen.start();
    }

    @After
    public void stop() {
        if (radio != null) {
            // This undoes the collection, so the next test does not start with radio 2003
            // collected.
            ModuleRegistry.get(RadioCollectService.class).removeRadio(radio);
        }
        LocalRadioManager.getInstance().clearHistory();
        LocalRadioManager.getInstance().saveLocalCity(app, "", "");
        RadioCache.getInstance().clear(); // as MainActivity's exit does
        AppScreen.stop();
    }

    /** The host reports the car at the coordinates until the program has asked the server which city that is. */
    private void carAt(double lat, double lng) {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // Each try stamps the location with the current time, sends it, waits 200 ms, and stops
        // once the log shows a location request carrying the latitude.
        StubServerRule.await(() -> {
            here.setTime(System.currentTimeMillis());
            host.simulateLocation(here);
            pause(200);
            // The latitude is matched as String.valueOf(lat), for example "31.22", inside the
            // logged request.
            return requests("/location-web/location").contains(String.valueOf(lat));
        });
    }

    @Test
    public void theRadioTabShowsTheRadiosOfTheNearestCity() {
        activity.findViewById(R.id.tab_radio).performClick();
        // before the car is located the local page lists the radios of every area
        StubServerRule.await(() -> localPage().contains("[Capital News Radio]"));
        // The checks below show that the server resolves 31.22, 121.47 to Shanghai.
        carAt(31.22, 121.47);
        StubServerRule.await(() -> localPage().contains("[Shanghai Music Radio]"));
        // The list shown before the car was located is gone: no Capital radio remains.
        assertFalse(localPage().contains("Capital"));
        assertTrue(texts(activity.findViewById(R.id.location)).contains("[Shanghai]"));
    }

    @Test
    public void aPickedCityShowsItsRadiosAndJoinsTheHistoryUntilCleared() {
        activity.findViewById(R.id.tab_radio).performClick();
        StubServerRule.await(() -> fragment(f -> f instanceof RadioFragmentH) != null);
        // The background of the location view opens the picker.
        activity.findViewById(R.id.location).findViewById(R.id.background).performClick();
        // The test also waits for the city list request, so the search has data to filter.
        StubServerRule.await(() -> picker() != null && requests("/mobile/discovery/v1/city/list").contains("city/list"));
        pause(500);
        EditText search = picker().getView().findViewById(R.id.et_search);
        RecyclerView results = picker().getView().findViewById(R.id.rv_search_result);
        // A search for "shen" brings up Shenzhen.
        search.setText("shen");
        StubServerRule.await(() -> texts(results).contains("[Shenzhen]"));
        // Position 0 is the first result, Shenzhen.
        results.findViewHolderForAdapterPosition(0).itemView.performClick();

        // Picking a city closes the picker and reloads the local page for that city.
        StubServerRule.await(() -> picker() == null && localPage().contains("[Shenzhen Traffic Radio]"));
        assertFalse(localPage().contains("Capital"));
        assertTrue(texts(activity.findViewById(R.id.location)).contains("[Shenzhen]"));

        // the picker again: the city is in the history; clearing empties it
        activity.findViewById(R.id.location).findViewById(R.id.background).performClick();
        StubServerRule.await(() -> picker() != null);
        ViewGroup history = picker().getView().findViewById(R.id.flow_history_cities);
        // The picked city heads the history.
        StubServerRule.await(() -> texts(history).startsWith("[Shenzhen]"));
        // The last child of the history flow is the control that clears the history.
        history.getChildAt(history.getChildCount() - 1).performClick();
        StubServerRule.await(() -> picker().getView().findViewById(R.id.group_history).getVisibility() == View.GONE);
        // Once cleared, the history holds no views, so texts returns an empty string.
        assertEquals("", texts(history));
    }

    @Test
    public void aTappedRadioPlaysWithItsScheduleIsCollectedAndComesBackAtTheNextStart() throws Exception {
        server.signInByQr("Ren");
        LocalRadioManager.getInstance().saveLocalCity(app, "43_31_3101", "Shanghai"); // picked on an earlier run
        String onAirBefore = onAir(); // the player picks the program by the device clock: it changes at noon and at midnight
        activity.findViewById(R.id.tab_radio).performClick();
        StubServerRule.await(() -> localPage().contains("[Shanghai Music Radio]"));
        RecyclerView list = localPageView().findViewById(R.id.listview);
        // Position 0 of the local list is the radio whose id the next checks expect, 2003.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        StubServerRule.await(() -> player() != null && texts(player().getView()).contains("[Shanghai Music Radio]")
                && XmPlayerManager.getInstance(app).isPlaying());
        PlayableModel playing = XmPlayerManager.getInstance(app).getCurrSound();
        // The player plays a Schedule that belongs to radio 2003.
        assertTrue(playing instanceof Schedule && ((Schedule) playing).getRadioId() == 2003);
        String shown = texts(player().getView());
        // Either program passes, because the clock may cross noon or midnight between the two
        // onAir calls.
        assertTrue(shown.contains("[" + onAirBefore + "]") || shown.contains("[" + onAir() + "]"));

        // today's schedule, from the play list button
        player().getView().findViewById(R.id.play_list).performClick();
        StubServerRule.await(() -> schedule() != null && texts(schedule().getView()).contains("[Classic Hits]")
                && texts(schedule().getView()).contains("[New Songs]"));
        // The schedule is dismissed before the player is used again.
        schedule().dismiss();
        pause(300);

        // collected on the player, it shows in the radio tab of the subscriptions
        player().getView().findViewById(R.id.subscribe).performClick();
        // isCollected here and removeRadio in stop are both given an IOTRadio with only its id
        // set.
        radio = new IOTRadio();
        radio.setId(2003);
        StubServerRule.await(() -> ModuleRegistry.get(RadioCollectService.class).isCollected(radio));
        FragmentUtils.showCollect(0);
        StubServerRule.await(() -> fragment(f -> f instanceof CollectFragmentH && f.getView() != null) != null);
        pause(500);
        click(fragment(f -> f instanceof CollectFragmentH).getView(), "广播"); // the radio tab
        StubServerRule.await(() -> {
            Fragment tab = fragment(f -> f instanceof RadioCollectFragmentH && f.getView() != null);
            return tab != null && texts(tab.getView()).contains("[Shanghai Music Radio]");
        });

        // the next start resumes the radio heard last; signed in again, the play bar shows it collected
        AppScreen.stop();
        activity = AppScreen.restart();
        StubServerRule.await(() -> XmPlayerManager.getInstance(app).getCurrSound() instanceof Schedule
                && ((Schedule) XmPlayerManager.getInstance(app).getCurrSound()).getRadioId() == 2003);
        server.signInByQr("Ren");
        View like = activity.findViewById(R.id.tv_track_like);
        // The like view holds the collect state as a tag under subscribe_state_id; TRUE means
        // collected.
        StubServerRule.await(() -> Boolean.TRUE.equals(like.getTag(R.id.subscribe_state_id)));
    }

    private static String onAir() {
        // Before 12:00 this gives Classic Hits and from 12:00 on New Songs; for example, 11:59
        // gives Classic Hits.
        return java.time.LocalTime.now().getHour() < 12 ? "Classic Hits" : "New Songs";
    }

    /** Taps the view that shows the text (or its nearest clickable parent). */
    private static boolean click(View v, String text) {
        // contentEquals compares against the CharSequence directly, so styled text matches too.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            // The loop climbs to the nearest clickable ancestor. If none is clickable, it stops at
            // the top of the tree and clicks that view.
            while (!v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            // performClick's result is returned, which ends the search as soon as a matching view
            // is found.
            return v.performClick();
        }
        // The search is depth-first, and it stops at the first child whose subtree handled the
        // click.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aCategoryOfTheAllTabListsItsRadiosAndPlaysTheOneTapped() {
        activity.findViewById(R.id.tab_radio).performClick();
        StubServerRule.await(() -> fragment(f -> f instanceof RadioFragmentH && f.getView() != null) != null);
        pause(500);
        // The click goes to the tab by its label inside the tab strip, which opens
        // RadioAllCategoryFragmentH.
        click(activity.findViewById(R.id.tab), "全部");
        StubServerRule.await(() -> fragment(f -> f instanceof RadioAllCategoryFragmentH && f.getView() != null) != null);
        pause(300);
        // A category is picked by its label inside driver_list.
        click(fragment(f -> f instanceof RadioAllCategoryFragmentH).getView().findViewById(R.id.driver_list), "新闻");

        StubServerRule.await(() -> list() != null && texts(list().getView()).contains("[Foshan News Radio]"));
        // The category filters the list: a radio from another category is absent.
        assertFalse(texts(list().getView()).contains("Foshan Music Radio"));
        RecyclerView radios = list().getView().findViewById(R.id.listview);
        radios.findViewHolderForAdapterPosition(0).itemView.performClick();
        StubServerRule.await(() -> player() != null && texts(player().getView()).contains("[Foshan News Radio]")
                && XmPlayerManager.getInstance(app).isPlaying());
    }

    private CommonRadioListFragmentH list() {
        // Each lookup requires a view, so a fragment that is still being created is never
        // returned.
        return (CommonRadioListFragmentH) fragment(f -> f instanceof CommonRadioListFragmentH && f.getView() != null);
    }

    private PlayRadioFragmentH player() {
        return (PlayRadioFragmentH) fragment(f -> f instanceof PlayRadioFragmentH && f.getView() != null);
    }

    private ScheduleListFragmentH schedule() {
        return (ScheduleListFragmentH) fragment(f -> f instanceof ScheduleListFragmentH && f.getView() != null);
    }

    private SelectCityFragmentH picker() {
        return (SelectCityFragmentH) fragment(f -> f instanceof SelectCityFragmentH && f.getView() != null);
    }

    /** The texts of the radio tab's local page. */
    private String localPage() {
        View page = localPageView();
        // An empty string, not null, lets callers call contains on the result directly.
        return page == null ? "" : texts(page);
    }

    private View localPageView() {
        Fragment page = fragment(f -> f instanceof RadioMainPageFragment && f.getView() != null
                && "本地".equals(f.getArguments().getString("bundle_key_type")));
        return page == null ? null : page.getView();
    }

    private Fragment fragment(Predicate<Fragment> which) {
        return find(activity.getSupportFragmentManager(), which);
    }

    private static Fragment find(FragmentManager fm, Predicate<Fragment> which) {
        // Each fragment is tested first, then its children are searched; the first match in order
        // is returned.
        for (Fragment f : fm.getFragments()) {
            if (which.test(f)) {
                return f;
            }
            // Only added fragments are searched, because getChildFragmentManager throws for a
            // fragment that is not attached to a host.
            Fragment child = f.isAdded() ? find(f.getChildFragmentManager(), which) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private String requests(String path) {
        try {
            // The path query limits the log to requests for that path.
            return server.call("GET", "/stub/requests?path=" + path);
        } catch (IOException e) {
            // An IO failure becomes an AssertionError, so await lambdas can call this helper.
            throw new AssertionError(e);
        }
    }
}
