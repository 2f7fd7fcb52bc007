/*
 * Drives the play history page in MainActivity under Robolectric, with StubServerRule answering
 * requests and a QR sign-in before each test. History comes from playing albums through
 * PlaybackHelper and XmPlayerManager for a few seconds, or from adding a record straight through
 * PlayHistoryApi. The tests then open the page and read the PlayHistoryAdapter's items, where each
 * day group starts with a label row before its records. They tap rows to resume, delete or clear,
 * and check both the list and the requests the server recorded.
 */
package com.ximalaya.ting.android.car.business.module.history;

import static com.ximalaya.ting.android.car.testsupport.AppScreen.page;
import static com.ximalaya.ting.android.car.testsupport.AppScreen.pause;
import static com.ximalaya.ting.android.car.testsupport.AppScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.model.PlayHistoryItem;
import com.ximalaya.ting.android.car.business.module.history.adapter.PlayHistoryAdapter;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.carbusiness.ModuleTestSupport.Result;
import com.ximalaya.ting.android.car.carbusiness.module.history.PlayHistoryApi;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTHistoryPlayRecordFull;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.testsupport.AppScreen;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Play history, from MainActivity against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PlayHistoryFragmentHTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    private MainActivity activity;
    private XmPlayerManager player;

    @Before
    public void start() throws Exception {
        activity = AppScreen.start();
        player = XmPlayerManager.getInstance(activity);
        server.signInByQr("Lin");
    }

    @After
    public void stop() {
        AppScreen.stop();
    }

    /** Plays the album from the recommend page's path for a few seconds, then pauses it. */
    private void listenTo(long albumId) {
        IOTAlbumFull album = new IOTAlbumFull();
        album.setId(albumId);
        PlaybackHelper.playAlbumTracks(album);
        // The null checks keep the poll from throwing while the current sound or its album is not
        // yet set.
        StubServerRule.await(() -> player.isPlaying() && player.getCurrSoundIgnoreKind(true) != null && player.getCurrSoundIgnoreKind(true).getAlbum() != null
                && player.getCurrSoundIgnoreKind(true).getAlbum().getAlbumId() == albumId);
        // Four seconds of play leaves the resume check in the first test a position of at least
        // 3000 ms to find.
        pause(4000);
        player.play();
        // The pause leaves time after the player call before the next album or page opens.
        pause(500);
    }

    private PlayHistoryFragmentH open() {
        FragmentUtils.showPlayHistory();
        // At least one row is awaited, and a day label counts as a row.
        StubServerRule.await(() -> page(activity, PlayHistoryFragmentH.class) != null
                && list().getAdapter() != null && list().getAdapter().getItemCount() > 0);
        // The pause lets the rows be laid out before callers look for view holders.
        pause(300);
        return page(activity, PlayHistoryFragmentH.class);
    }

    private RecyclerView list() {
        return page(activity, PlayHistoryFragmentH.class).getView().findViewById(R.id.history_list);
    }

    @Test
    public void twoAlbumsListenedToShowNewestFirstAndATapResumes() throws Exception {
        listenTo(1001);
        listenTo(1004);
        open();
        PlayHistoryAdapter adapter = (PlayHistoryAdapter) list().getAdapter();
        assertEquals(3, adapter.getItemCount()); // the label of today, then the records
        // Album 1004, played later, is at position 1 and 1001 at position 2: newest first.
        assertEquals(1004, ((PlayHistoryItem) adapter.getItem(1)).getPlayHistory().getAlbum().getId());
        assertEquals(1001, ((PlayHistoryItem) adapter.getItem(2)).getPlayHistory().getAlbum().getId());

        list().scrollToPosition(2);
        StubServerRule.await(() -> list().findViewHolderForAdapterPosition(2) != null);
        assertTrue(texts(list().findViewHolderForAdapterPosition(2).itemView).contains("The Long Road Home"));
        list().findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.root).performClick();
        StubServerRule.await(() -> player.isPlaying() && player.getCurrSoundIgnoreKind(true).getAlbum().getAlbumId() == 1001);
        assertTrue("resumed at " + player.getCurrentPosition(), player.getCurrentPosition() >= 3000); // listened 4 s
        assertTrue(server.call("GET", "/stub/requests?path=/iot/openapi-smart-device-api/play-history").length() > 2);
    }

    @Test
    public void deletingOneRecordKeepsTheOthers() throws Exception {
        listenTo(1001);
        listenTo(1004);
        open();
        list().scrollToPosition(2);
        StubServerRule.await(() -> list().findViewHolderForAdapterPosition(2) != null);
        // Deletes the 1001 row at position 2; the count falls from 3 to 2, leaving today's label
        // and 1004, which stays at position 1.
        list().findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rl_delete).performClick();
        StubServerRule.await(() -> list().getAdapter().getItemCount() == 2);
        assertEquals(1004, ((PlayHistoryItem) ((PlayHistoryAdapter) list().getAdapter()).getItem(1)).getPlayHistory().getAlbum().getId());
        // The delete request is polled for in case it is sent after the list has changed.
        StubServerRule.await(() -> {
            try {
                return server.call("GET", "/stub/requests?path=/iot/openapi-smart-device-api/play-history/delete").contains("1001");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void clearingTodayEmptiesTheList() throws Exception {
        listenTo(1001);
        open();
        // Row 0 is today's label, and its clear button clears that day after the confirm dialog's
        // OK button is pressed.
        list().getChildAt(0).findViewById(R.id.clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // Going back and reopening checks that the cleared history is still empty when loaded
        // again.
        StubServerRule.await(() -> list().getAdapter().getItemCount() == 0);
        pause(500);
        FragmentUtils.goBack();
        pause(300);
        open2Empty();
    }

    @Test
    public void clearingTheThreeDaysBeforeKeepsToday() throws Exception {
        listenTo(1001);
        // listened to on another device two days ago
        IOTHistoryPlayRecordFull older = new IOTHistoryPlayRecordFull();
        older.setContentType(IOTHistoryPlayRecordFull.CONTENT_TYPE_TRACK);
        IOTAlbumPay album = new IOTAlbumPay();
        album.setId(1004);
        older.setAlbum(album);
        IOTTrackFull track = new IOTTrackFull();
        track.setId(100401);
        older.setTrack(track);
        // 2 * 24 * 3600_000L is 172,800,000 ms, two days back, which puts the record in the group
        // of the three days before today.
        older.setStartedAt(System.currentTimeMillis() - 2 * 24 * 3600_000L);
        older.setEndedAt(older.getStartedAt() + 60_000);
        Result<Void> done = new Result<>();
        PlayHistoryApi.getInstance().addRecords(java.util.Collections.singletonList(older), done);
        done.await();
        open();
        StubServerRule.await(() -> list().getAdapter().getItemCount() == 4); // today, 1001, the three days before, 1004
        list().scrollToPosition(2);
        StubServerRule.await(() -> list().findViewHolderForAdapterPosition(2) != null);
        // Position 2 is the label of the three days before; clearing it removes that label and the
        // 1004 record, so 4 rows become 2, with 1001 still at position 1.
        list().findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        pause(500);
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals(1001, ((PlayHistoryItem) ((PlayHistoryAdapter) list().getAdapter()).getItem(1)).getPlayHistory().getAlbum().getId());
    }

    private void open2Empty() {
        FragmentUtils.showPlayHistory();
        // A fixed 1.5 s wait is used because an empty list has no row to poll for.
        pause(1500);
        assertEquals(0, list().getAdapter().getItemCount());
    }
}
