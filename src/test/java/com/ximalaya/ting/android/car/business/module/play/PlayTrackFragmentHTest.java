/*
 * Exercises the track player page reached by tapping a track on album 1001's page, using AppScreen
 * to start and stop the app, look up pages and read their texts. Setup opens the album, waits for
 * the header and two track rows, taps the second track and waits until PlayTrackFragmentH is up
 * and PlayerModule is playing. Tests press the player's controls and the play-list dialog's
 * controls, then check PlayerModule's current data id, XmPlayerManager's position and play mode,
 * and the texts on screen. Some tests also change the album on the server through its POST
 * endpoint. Teardown closes an open play list and restores album 1001's ascending order before
 * stopping the app.
 */
package com.ximalaya.ting.android.car.business.module.play;

import static com.ximalaya.ting.android.car.testsupport.AppScreen.page;
import static com.ximalaya.ting.android.car.testsupport.AppScreen.pause;
import static com.ximalaya.ting.android.car.testsupport.AppScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.module.album.AlbumFragmentH;
import com.ximalaya.ting.android.car.business.module.play.adapter.PlayListAdapterNew;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.business.module.album.repository.AlbumRepository;
import com.ximalaya.ting.android.car.testsupport.AppScreen;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Track player and play list, from a track tapped on the album page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PlayTrackFragmentHTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    private MainActivity activity;
    private View player;

    @Before
    public void tapTheSecondTrackOfAnAlbum() {
        activity = AppScreen.start();
        FragmentUtils.showAlbum(1001);
        // The conditions short-circuit in order, so getView is read only once the page exists, and
        // more than two children guarantees that index 2 below exists.
        StubServerRule.await(() -> page(activity, AlbumFragmentH.class) != null
                && page(activity, AlbumFragmentH.class).getView().findViewById(R.id.list_view) != null
                && ((RecyclerView) page(activity, AlbumFragmentH.class).getView().findViewById(R.id.list_view)).getChildCount() > 2);
        RecyclerView list = page(activity, AlbumFragmentH.class).getView().findViewById(R.id.list_view);
        list.getChildAt(2).performClick(); // the header, then the first and second tracks
        // Waits for playback as well as the page, so every test starts with the tapped track
        // already playing.
        StubServerRule.await(() -> page(activity, PlayTrackFragmentH.class) != null && PlayerModule.getInstance().isPlaying());
        player = page(activity, PlayTrackFragmentH.class).getView();
    }

    @After
    public void stop() {
        // Each check guards a step setup may not have reached, so teardown still runs after a
        // failed setup.
        if (activity != null && page(activity, PlayTrackFragmentH.class) != null && playList() != null) {
            playList().dismiss(); // closed, as a person would: the app opens no second list while one shows
        }
        // The reversal test flips album 1001 to descending; this puts it back so the next test's
        // list starts from track 01.
        new AlbumRepository().setAscending(1001, true);
        AppScreen.stop();
    }

    /**
     * Looks only among the player page's child fragments; null when no play list is open there.
     */
    private PlayListFragmentH playList() {
        for (androidx.fragment.app.Fragment f : page(activity, PlayTrackFragmentH.class).getChildFragmentManager().getFragments()) {
            if (f instanceof PlayListFragmentH) {
                return (PlayListFragmentH) f;
            }
        }
        return null;
    }

    private static long current() {
        return PlayerModule.getInstance().getCurrentPlayable().getDataId();
    }

    @Test
    public void aTappedTrackPlaysInThePlayer() {
        // Tapping the second row plays data id 100102; next gives 100103 and a further row 100104.
        assertEquals(100102, current());
        StubServerRule.await(() -> texts(player).contains("[The Long Road Home 02 The Bridge]"));
        assertTrue(texts(player).contains("[专辑：The Long Road Home][主播：Lin Reads]"));
    }

    @Test
    public void nextPlaysTheFollowingTrackAndThePlayBarShowsIt() {
        player.findViewById(R.id.next_sound).performClick();
        StubServerRule.await(() -> current() == 100103 && PlayerModule.getInstance().isPlaying());
        StubServerRule.await(() -> texts(player).contains("[The Long Road Home 03 Night Rain]"));
        // The play bar is outside the player page, so this checks that the change reached the rest
        // of the screen too.
        StubServerRule.await(() -> texts(activity.findViewById(R.id.layout_play_bar)).contains("The Long Road Home 03 Night Rain"));
        player.findViewById(R.id.pre_sound).performClick();
        StubServerRule.await(() -> current() == 100102);
    }

    @Test
    public void forwardAndBack15SecondsMoveThePosition() {
        XmPlayerManager manager = XmPlayerManager.getInstance(activity);
        int before = manager.getCurrentPosition();
        player.findViewById(R.id.next_seconds).performClick();
        // At least, not exactly, 15 000 ms ahead, since playback keeps running while the seek is
        // handled.
        StubServerRule.await(() -> manager.getCurrentPosition() >= before + 15_000);
        int forward = manager.getCurrentPosition();
        player.findViewById(R.id.pre_seconds).performClick();
        // Checked against 10 000 ms instead of 15 000 for the same reason: e.g. forward at 17 000
        // ms must fall below 7 000 ms.
        StubServerRule.await(() -> manager.getCurrentPosition() < forward - 10_000);
    }

    @Test
    public void playAndPauseFollowThePlayButton() {
        player.findViewById(R.id.play).performClick();
        StubServerRule.await(() -> !PlayerModule.getInstance().isPlaying());
        player.findViewById(R.id.play).performClick();
        StubServerRule.await(() -> PlayerModule.getInstance().isPlaying());
    }

    private View openPlayList() {
        StubServerRule.await(() -> texts(player).contains("[专辑：The Long Road Home]")); // the album has loaded
        player.findViewById(R.id.play_list).performClick();
        // Seeing track 01 means the list loaded from the album's start and not only around the
        // tapped track.
        StubServerRule.await(() -> playList() != null && playList().getDialog() != null
                && texts(playList().getDialog().getWindow().getDecorView()).contains("[The Long Road Home 01 Leaving]"));
        return playList().getDialog().getWindow().getDecorView();
    }

    @Test
    public void thePlayListLoadsTheNextPageAtItsEnd() throws Exception {
        // Each POST publishes one more track, so 17 added to the album's 4 tracks make 21.
        for (int i = 0; i < 17; i++) { // 21 tracks: more than a page
            server.call("POST", "/stub/album/publish?album_id=1001");
        }
        RecyclerView rows = openPlayList().findViewById(R.id.track_list);
        // The first page must be in before scrolling, or the end of the list would be reached too
        // early.
        StubServerRule.await(() -> rows.getAdapter().getItemCount() >= 20);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        StubServerRule.await(() -> ((PlayListAdapterNew) rows.getAdapter()).getData().size() == 21);
        // The log must show a request starting at offset 20, i.e. the second page right after the
        // first 20 rows.
        assertTrue(server.call("GET", "/stub/requests?path=/iot/openapi-smart-device-api/albums/1001/tracks")
                .contains("\"offset\":\"20\""));
    }

    @Test
    public void thePlayModeSwitchesBetweenListAndRandom() {
        View list = openPlayList();
        // Compared with the exact label the dialog shows for list mode; the click below switches
        // to the random-mode label and the player's mode must follow.
        assertEquals("顺序播放", ((TextView) list.findViewById(R.id.play_mode_text)).getText().toString());
        list.findViewById(R.id.play_mode).performClick();
        StubServerRule.await(() -> ((TextView) list.findViewById(R.id.play_mode_text)).getText().toString().equals("随机播放"));
        assertEquals(PlayMode.PLAY_MODEL_RANDOM, XmPlayerManager.getInstance(activity).getPlayMode());
        list.findViewById(R.id.play_mode).performClick();
        StubServerRule.await(() -> XmPlayerManager.getInstance(activity).getPlayMode() == PlayMode.PLAY_MODEL_LIST);
    }

    @Test
    public void thePlayListReversesItsOrderAndPlaysATappedTrack() {
        View list = openPlayList();
        list.findViewById(R.id.ll_order).performClick();
        RecyclerView rows = list.findViewById(R.id.track_list);
        // After reversing, the last track heads the list while playback stays on the tapped track.
        StubServerRule.await(() -> texts(rows.getChildAt(0)).contains("[The Long Road Home 04 Arrival]"));
        assertEquals(100102, current()); // the sound goes on
        rows.getChildAt(0).performClick();
        StubServerRule.await(() -> current() == 100104 && PlayerModule.getInstance().isPlaying());
    }
}
