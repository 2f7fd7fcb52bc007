/*
 * Exercises the live tab end to end. Each test starts MainActivity, opens the live tab and waits
 * for the stub server's categories and rooms. It then taps rooms, follow buttons and pager pages,
 * and waits on screen text or player state. page and find locate the visible fragment of a kind
 * anywhere in the fragment tree, so the tests need not know how the pages nest. livePlayRequests
 * counts what the stub server logged for the live play path, which lets a test prove that no
 * further requests were made. Teardown leaves the player page before signing out, then waits.
 */
package com.ximalaya.ting.android.car.business.module.home.live;

import static com.ximalaya.ting.android.car.testsupport.AppScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.business.module.play.PlayLiveFragment;
import com.ximalaya.ting.android.car.business.module.play.PlayLiveListFragment;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.testsupport.AppScreen;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.opensdk.model.track.Track;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Live home and the live player, room list and follow, from MainActivity against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LiveFragmentTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    /**
     * Set before every test; root is the decor view that texts reads from.
     */
    private MainActivity activity;
    private View root;

    @Before
    public void openTheLiveTab() {
        activity = AppScreen.start();
        root = activity.getWindow().getDecorView();
        activity.findViewById(R.id.tab_live).performClick();
        // the tabs: follow, the server's categories, all; the first category's rooms on air, most listeners first
        StubServerRule.await(() -> texts(root).contains("[关注][Talk][Music][全部][Evening news chat]"));
    }

    @After
    public void stop() {
        // the player page goes: its presenter stops listening to the live collect module, which outlives the test
        AppScreen.backToMain(activity);
        AppScreen.stop(); // signs out
        AppScreen.pause(1000); // the open room's answers arrive here, not in the next test
    }

    @Test
    public void aTappedRoomOpensThePlayerAndPlaysItsStream() {
        PlayLiveFragment player = tapRoom(0);
        // tapRoom already waited for playback, so the URL can be read at once; it points at the
        // stub server's audio path, with the room's id in the file name.
        assertEquals(server.baseUrl() + "/stub/audio/live/3002.wav", playingUrl());
        StubServerRule.await(() -> texts(player.getView()).contains("[Evening news chat][直播中][主播：Morning Desk]"));
    }

    @Test
    public void aRoomLeftPlayingAsksForItsStreamNoMoreAndItsPauseHolds() throws Exception {
        PlayLiveFragment player = tapRoom(0);
        int asked = livePlayRequests(); // the page's and the play start's
        // If the count is unchanged after three seconds of pause, nothing asked for the stream
        // again while it played.
        AppScreen.pause(3000);
        assertEquals(asked, livePlayRequests());
        // Tapping the on-air animation pauses playback; the second wait checks that no fresh play
        // request undoes the pause.
        player.getView().findViewById(R.id.animation_live_state_on).performClick();
        AppScreen.pause(3000);
        assertFalse(PlayerModule.getInstance().isPlaying());
        assertEquals(asked, livePlayRequests());
    }

    @Test
    public void aRoomPickedInTheRoomListPlaysThatRoom() throws Exception {
        server.signInByQr("Lin"); // the second room is a paid one, for signed-in users
        PlayLiveFragment player = tapRoom(0);
        player.getView().findViewById(R.id.iv_live_list).performClick();
        // The room list is a dialog fragment under the player's child manager, so its rows are in
        // the dialog's own window, not in the activity's view.
        StubServerRule.await(() -> find(player.getChildFragmentManager(), PlayLiveListFragment.class) != null);
        View rooms = find(player.getChildFragmentManager(), PlayLiveListFragment.class).getDialog().getWindow().getDecorView();
        StubServerRule.await(() -> texts(rooms).contains("[Morning Desk·Evening news chat][Lin Reads·Detective story live]"));
        ((RecyclerView) rooms.findViewById(R.id.listview)).getChildAt(1).performClick();
        // endsWith keeps the check independent of the stub server's base URL.
        StubServerRule.await(() -> playingUrl().endsWith("/live/3003.wav") && PlayerModule.getInstance().isPlaying());
        assertTrue(texts(player.getView()).contains("[Detective story live][直播中][主播：Lin Reads]"));
    }

    @Test
    public void aFollowedHostsRoomShowsInTheFollowTab() throws Exception {
        server.signInByQr("Lin");
        PlayLiveFragment player = tapRoom(0);
        // Waiting for the outline heart first ensures the follow relation has loaded, so the tap
        // below follows the host rather than toggling an unknown state.
        StubServerRule.await(() -> texts(player.getView()).contains("[♡]"));
        player.getView().findViewById(R.id.ic_subscribe).performClick();
        StubServerRule.await(() -> texts(player.getView()).contains("[♥]"));
        AppScreen.backToMain(activity);
        followTab();
        StubServerRule.await(() -> page(LiveCollectFragment.class) != null
                && texts(page(LiveCollectFragment.class).getView()).contains("[Evening news chat]"));
        // unfollowed in the room (the player reads the relation first), it leaves the follow tab
        page(LiveFragment.class).getView().<androidx.viewpager2.widget.ViewPager2>findViewById(R.id.view_pager).setCurrentItem(1);
        StubServerRule.await(() -> page(LiveRecommendFragment.class) != null
                && texts(page(LiveRecommendFragment.class).getView()).startsWith("[Evening news chat]"));
        tapRoom(0);
        StubServerRule.await(() -> texts(AppScreen.page(activity, PlayLiveFragment.class).getView()).contains("[Evening news chat][直播中][主播：Morning Desk][♥]"));
        AppScreen.page(activity, PlayLiveFragment.class).getView().findViewById(R.id.ic_subscribe).performClick();
        StubServerRule.await(() -> texts(AppScreen.page(activity, PlayLiveFragment.class).getView()).contains("[♡]"));
        AppScreen.backToMain(activity);
        followTab();
        // equals, not contains: once unfollowed, the follow tab must show only its empty message
        // and no room.
        StubServerRule.await(() -> page(LiveCollectFragment.class) != null
                && texts(page(LiveCollectFragment.class).getView()).equals("[还没有关注的主播，去直播间关注吧]"));
    }

    @Test
    public void signedOutTheFollowTabAsksForLogin() {
        followTab();
        // Nobody is signed in here, because stop signs out after each test.
        StubServerRule.await(() -> page(LiveCollectFragment.class) != null
                && texts(page(LiveCollectFragment.class).getView()).equals("[登录后查看关注的直播]"));
    }

    @Test
    public void aCategoryInTheAllTabListsItsRooms() {
        // Page 3 is the all page, after follow and the two server categories.
        page(LiveFragment.class).getView().<androidx.viewpager2.widget.ViewPager2>findViewById(R.id.view_pager).setCurrentItem(3);
        StubServerRule.await(() -> page(LiveCategoryFragment.class) != null
                && texts(page(LiveCategoryFragment.class).getView()).equals("[Talk][Music]"));
        ((RecyclerView) page(LiveCategoryFragment.class).getView().findViewById(R.id.listview)).getChildAt(1).performClick();
        StubServerRule.await(() -> AppScreen.page(activity, LiveCategoryTypeFragment.class) != null
                && texts(AppScreen.page(activity, LiveCategoryTypeFragment.class).getView()).startsWith("[Music · Piano by request][Night Piano][320人][Music]"));
        // A category's list must not include the other category's room.
        assertTrue(!texts(AppScreen.page(activity, LiveCategoryTypeFragment.class).getView()).contains("Evening news chat"));
    }

    /**
     * Waits for the live page to be visible, then moves its pager to the follow page at 0.
     */
    private void followTab() {
        StubServerRule.await(() -> page(LiveFragment.class) != null);
        page(LiveFragment.class).getView().<androidx.viewpager2.widget.ViewPager2>findViewById(R.id.view_pager).setCurrentItem(0);
    }

    /**
     * Taps a child of the visible recommend list and waits until the player page exists and the
     * player reports playing. The index is a position among laid-out children, not an adapter
     * position.
     */
    private PlayLiveFragment tapRoom(int index) {
        ((RecyclerView) page(LiveRecommendFragment.class).getView().findViewById(R.id.listview)).getChildAt(index).performClick();
        StubServerRule.await(() -> AppScreen.page(activity, PlayLiveFragment.class) != null && PlayerModule.getInstance().isPlaying());
        return AppScreen.page(activity, PlayLiveFragment.class);
    }

    /**
     * The stub server answers with a JSON array of the logged requests for that path, so the
     * array's size is the count so far.
     */
    private int livePlayRequests() throws Exception {
        return JsonParser.parseString(server.call("GET", "/stub/requests?path=/iot/openapi-smart-device-api/live/play"))
                .getAsJsonArray().size();
    }

    /**
     * The cast throws if the player currently holds anything other than a Track.
     */
    private static String playingUrl() {
        return ((Track) PlayerModule.getInstance().getCurrentPlayable()).getPlayUrl32();
    }

    /** The shown fragment of the kind anywhere under the activity (the tab pages sit in the main screen's children). */
    private <T> T page(Class<T> kind) {
        return find(activity.getSupportFragmentManager(), kind);
    }

    /**
     * A matching fragment that is not visible is passed over, but its children are still searched.
     * Fragments that are not added are skipped whole, and null comes back when nothing matches.
     */
    private static <T> T find(FragmentManager fm, Class<T> kind) {
        for (Fragment f : fm.getFragments()) {
            if (kind.isInstance(f) && f.isVisible()) {
                return kind.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), kind) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
