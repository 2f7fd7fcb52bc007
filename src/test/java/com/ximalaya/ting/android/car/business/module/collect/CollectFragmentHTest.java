/*
 * Drives the subscriptions page in MainActivity under Robolectric, with StubServerRule answering
 * requests, across the album, radio and live tabs. Most tests first sign in by QR through the
 * server rule, then set up subscriptions either through the UI or straight through collect modules
 * from ModuleRegistry. They then open the page with FragmentUtils.showCollect and poll a tab's
 * texts until the expected entry shows. Module calls report through ModuleTestSupport.Result,
 * whose await waits for the callback. stop() removes a collected radio and goes back to the main
 * page before the screen is torn down, because the collect modules last beyond one test.
 */
package com.ximalaya.ting.android.car.business.module.collect;

import static com.ximalaya.ting.android.car.testsupport.AppScreen.page;
import static com.ximalaya.ting.android.car.testsupport.AppScreen.pause;
import static com.ximalaya.ting.android.car.testsupport.AppScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.module.album.AlbumFragmentH;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.carbusiness.ModuleTestSupport.Result;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectApi;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlaybackState;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectService;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.LivePlayRequest;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.RadioRequests;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveFansFollow;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.car.testsupport.AppScreen;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.car.tools.FragmentUtils;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Subscriptions, from MainActivity against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CollectFragmentHTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    private MainActivity activity;
    private IOTRadio radio;

    @Before
    public void start() {
        activity = AppScreen.start();
    }

    @After
    public void stop() {
        // Only the radio test sets radio; removing it keeps the collected radio out of later
        // tests.
        if (radio != null) {
            ModuleRegistry.get(RadioCollectService.class).removeRadio(radio);
        }
        // the subscriptions page goes: its presenters stop listening to the collect modules, which outlive the test
        AppScreen.backToMain(activity);
        AppScreen.stop();
    }

    /**
     * Gives the texts of the first child fragment of the given kind that has a view, or an empty
     * string while that tab has none, so await can keep polling it.
     */
    private String tab(Class<?> kind) {
        StubServerRule.await(() -> page(activity, CollectFragmentH.class) != null);
        CollectFragmentH collect = page(activity, CollectFragmentH.class);
        for (androidx.fragment.app.Fragment f : collect.getChildFragmentManager().getFragments()) {
            if (kind.isInstance(f) && f.getView() != null) {
                return texts(f.getView());
            }
        }
        return "";
    }

    @Test
    public void aSubscribedAlbumShowsAndUnsubscribingRemovesIt() throws Exception {
        server.signInByQr("Lin");
        // subscribed on the album's page
        FragmentUtils.showAlbum(1001);
        StubServerRule.await(() -> page(activity, AlbumFragmentH.class) != null
                && page(activity, AlbumFragmentH.class).getView().findViewById(R.id.ll_subscribe) != null);
        // The pause lets the header settle before the subscribe tap.
        pause(500);
        page(activity, AlbumFragmentH.class).getView().findViewById(R.id.ll_subscribe).performClick();
        StubServerRule.await(() -> page(activity, AlbumFragmentH.class).getPresenter().isSubscribed());

        FragmentUtils.showCollect(0);
        StubServerRule.await(() -> tab(AlbumCollectFragmentH.class).contains("[The Long Road Home]"));
        RecyclerView list = page(activity, CollectFragmentH.class).getView().findViewById(R.id.subscribe_list);
        // Tapping the first row's subscribe container unsubscribes; the album must leave the tab,
        // and the server must have recorded a subscribe request.
        list.getChildAt(0).findViewById(R.id.subscribe_container).performClick();
        StubServerRule.await(() -> !tab(AlbumCollectFragmentH.class).contains("[The Long Road Home]"));
        assertTrue(server.call("GET", "/stub/requests?path=/iot/openapi-smart-device-api/subscribe").contains("subscribe/"));
    }

    @Test
    public void everySubscribedAlbumIsListedNotOnlyTheFirstPage() throws Exception {
        server.signInByQr("Lin");
        AlbumCollectApi albums = ModuleRegistry.get(AlbumCollectApi.class);
        for (long id = 1301; id <= 1321; id++) { // 21 albums, more than one page of the server's
            Result<PostResponse> done = new Result<>();
            albums.subscribe(id, done);
            // Each subscribe is awaited before the next one starts, so all 21 are stored before
            // the page opens.
            done.await();
        }
        FragmentUtils.showCollect(0);
        StubServerRule.await(() -> tab(AlbumCollectFragmentH.class).contains("Cello Etude"));
        RecyclerView list = page(activity, CollectFragmentH.class).getView().findViewById(R.id.subscribe_list);
        // All 21 rows must be in the adapter, so the tab has to fetch past the server's first
        // page.
        assertEquals(21, list.getAdapter().getItemCount());
    }

    @Test
    public void aCollectedRadioShowsInTheRadioTab() throws Exception {
        server.signInByQr("Lin"); // the radio tab, like the others, is for a signed-in user
        Result<IOTRadio> fetched = new Result<>();
        RadioRequests.getRadio(2003, fetched);
        // The radio is fetched from the server so that its fields match what the tab shows.
        radio = fetched.await();
        ModuleRegistry.get(RadioCollectService.class).addRadio(radio);
        FragmentUtils.showCollect(0);
        StubServerRule.await(() -> page(activity, CollectFragmentH.class) != null);
        pause(500);
        page(activity, CollectFragmentH.class).getView().<androidx.viewpager2.widget.ViewPager2>findViewById(R.id.view_pager)
                .setCurrentItem(1); // the radio tab
        try {
            StubServerRule.await(() -> tab(RadioCollectFragmentH.class).contains("Shanghai Music Radio"));
        } catch (AssertionError e) {
            throw new AssertionError(tab(RadioCollectFragmentH.class) + "|" + texts(page(activity, CollectFragmentH.class).getView()));
        }
    }

    @Test
    public void tappingAPinnedLiveOpensThatLive() throws Exception {
        server.signInByQr("Lin");
        LiveCollectService follows = ModuleRegistry.get(LiveCollectService.class);
        for (long id : new long[] {3001, 3002}) { // both on air
            Result<IOTLive> room = new Result<>();
            LivePlayRequest.getLiveById(id, room);
            IOTLive live = room.await();
            Result<IOTLiveFansFollow> done = new Result<>();
            follows.followLive(true, live.getUid(), live, done);
            done.await();
        }
        FragmentUtils.showCollect(2); // the live tab
        StubServerRule.await(() -> tab(LiveCollectFragmentH.class).contains("Evening news chat"));
        RecyclerView list = page(activity, CollectFragmentH.class).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveCollectFragmentH).findFirst().get().getView().findViewById(R.id.subscribe_list);
        // Pinning moves "Evening news chat" (3002) to the top, so tapping row 0 afterwards must
        // start playing 3002.
        list.getChildAt(1).findViewById(R.id.ic_top).performClick(); // pins the second, "Evening news chat"
        pause(500);
        list.getChildAt(0).findViewById(R.id.constraint_live).performClick();
        LivePlaybackState state = LivePlaybackState.getInstance();
        // The playing live is read from the playback state's list at its current index.
        assertEquals(3002, state.getLiveList().get(state.getCurrentIndex()).getLiveId());
    }

    @Test
    public void signedOutTheAlbumTabAsksForLogin() {
        FragmentUtils.showCollect(0);
        // Signed out, the album tab shows a login prompt text and no list.
        StubServerRule.await(() -> tab(AlbumCollectFragmentH.class).contains("请先登录以显示订阅记录"));
    }
}
