/*
 * Checks PlaybackHelper's paths into the player, using PlayerTestBase's running player and stub
 * server, where every sound lasts 60 s. The tests cover starting a list at an index, and next or
 * previous at the list ends in the starting mode and in list-loop mode. They also cover replaying
 * a one-sound recommend list, loading the next page when a page's last sound ends, stopping on an
 * empty next page, and not playing an unbought track. The rest cover resuming a track where it was
 * left and playing the radio programme on air. Most player commands are followed by idle() so
 * main-looper work settles before currentId() or isPlaying is checked.
 */
package com.ximalaya.ting.android.car.carbusiness.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.RadioRequests;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaybackHelperTest extends PlayerTestBase {

    @Test
    public void playsTheListFromTheIndexAndReportsItPlaying() {
        IOTPage<IOTTrackFull> page = albumPage(1001);
        PlaybackHelper.playIotTracks(app, page.getItems(), 2);
        idle();
        // Index 2 selects the third track of the album's first page.
        assertEquals(page.getItems().get(2).getId(), currentId());
        assertTrue(PlayerModule.getInstance().isPlaying());
        assertTrue(PlaybackHelper.isPlaying());
    }

    @Test
    public void nextAndPreviousStopAtTheEndsInListModeAndWrapInListLoop() {
        List<IOTTrackFull> tracks = albumPage(1003).getItems();
        PlaybackHelper.playIotTracks(app, tracks, 0);
        idle();
        // At index 0 in the starting mode there is nothing before, so playPrevious returns false.
        // Two playNext calls then reach index 2.
        assertFalse(player.playPrevious());
        assertTrue(player.playNext());
        assertTrue(player.playNext());
        idle();
        assertEquals(tracks.get(2).getId(), currentId());
        // Album 1003's page holds three tracks, so index 2 is the end. hasNextTrack is false and
        // playNext leaves the current track unchanged.
        assertFalse(PlaybackHelper.hasNextTrack());
        assertFalse(player.playNext());
        assertEquals(tracks.get(2).getId(), currentId());

        // In list-loop mode the ends wrap: next from index 2 goes to 0, and previous from 0 goes
        // back to 2.
        player.setPlayMode(PlayMode.PLAY_MODEL_LIST_LOOP);
        assertTrue(PlaybackHelper.hasNextTrack());
        assertTrue(player.playNext());
        idle();
        assertEquals(tracks.get(0).getId(), currentId());
        assertTrue(player.playPrevious());
        idle();
        assertEquals(tracks.get(2).getId(), currentId());
        assertTrue(PlayerModule.getInstance().isPlaying());
    }

    @Test
    public void aRecommendListOfOnlyTheSoundPlayingGoesOnPlayingIt() {
        // A one-track sublist is played and then handed over again as a recommend list with id
        // "1". The same sound must stay current and keep playing.
        List<IOTTrackFull> tracks = albumPage(1003).getItems().subList(0, 1);
        PlaybackHelper.playIotTracks(app, tracks, 0);
        idle();
        PlaybackHelper.playRecommendTracks(app, "1", tracks, 0);
        idle();
        assertEquals(tracks.get(0).getId(), currentId());
        assertTrue(PlayerModule.getInstance().isPlaying());
    }

    @Test
    public void aPagedListLoadsTheNextPageWhenItsLastSoundEnds() throws IOException {
        // Publishing 17 more tracks makes album 1001 span more than one page. The list reaching 21
        // and the offset-20 request show the first page holds indexes 0 to 19, so index 19 is its
        // last sound.
        for (int i = 0; i < 17; i++) {
            server.call("POST", "/stub/album/publish?album_id=1001");
        }
        IOTPage<IOTTrackFull> page = albumPage(1001);
        PlaybackHelper.playTrackPage(app, page, 19);
        idle();
        // 61 s of looper time outlasts one 60 s sound, so the last sound of the page ends and the
        // next page is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        StubServerRule.await(() -> player.getPlayListSize() == 21);
        idle();
        // Playback moves on to index 20, the first sound of the appended page.
        assertEquals(player.getPlayList().get(20).getDataId(), currentId());
        assertTrue(PlayerModule.getInstance().isPlaying());
        // The stub server's log must hold a tracks request with offset 20, directly after the
        // first page.
        assertTrue(server.call("GET", "/stub/requests?path=/iot/openapi-smart-device-api/albums/1001/tracks")
                .contains("\"offset\":\"20\""));
    }

    @Test
    public void anEmptyNextPageEndsPlaybackOnTheLastSound() throws IOException {
        IOTPage<IOTTrackFull> page = albumPage(1003);
        // Index 2 is album 1003's last sound; after it ends, the next page is empty.
        PlaybackHelper.playTrackPage(app, page, 2);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        StubServerRule.await(() -> !player.hasNext());
        assertEquals(page.getItems().get(2).getId(), currentId());
        assertFalse(PlayerModule.getInstance().isPlaying());
        // The list stays at three sounds because nothing was appended, and playback has stopped on
        // the last one.
        assertEquals(3, player.getPlayListSize());
    }

    @Test
    public void aTrackNotBoughtIsNotPlayed() {
        IOTPage<IOTTrackFull> page = albumPage(1002);
        // Album 1002's third track becomes current but, not being bought, does not play.
        PlaybackHelper.playTrackPage(app, page, 2);
        idle();
        assertEquals(page.getItems().get(2).getId(), currentId());
        assertFalse(PlayerModule.getInstance().isPlaying());
        assertFalse(player.isPlaying());
    }

    @Test
    public void aTrackLeftGoesOnWhereItWasWhenItIsPlayedAgain() {
        PlaybackHelper.playIotTracks(app, albumPage(1001).getItems(), 0);
        idle();
        // The first sound is moved to 30 000 ms. Going next must start below that mark, and coming
        // back must resume at or past it.
        PlaybackHelper.playTrackAt(30_000);
        idle();
        player.playNext();
        idle();
        assertTrue(player.getCurrentPosition() < 30_000);
        player.playPrevious();
        idle();
        assertTrue(player.getCurrentPosition() >= 30_000);
        assertTrue(PlayerModule.getInstance().isPlaying());
    }

    @Test
    public void aRadioPlaysTheProgrammeOnAir() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is set to Asia/Shanghai for the radio's schedule and restored in
        // finally, because TimeZone.setDefault changes it for the whole JVM.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            AtomicReference<IOTRadio> radio = new AtomicReference<>();
            RadioRequests.getRadio(2001, new ResultCallback<IOTRadio>() {
                @Override
                public void onSuccess(IOTRadio result) {
                    radio.set(result);
                }

                // Errors are ignored here; a failed fetch shows up as the wait below never seeing
                // a radio.
                @Override
                public void onError(ErrorResponse error) {
                }
            });
            StubServerRule.await(() -> radio.get() != null);
            PlaybackHelper.playRadio(app, radio.get());
            StubServerRule.await(() -> PlayerModule.getInstance().isPlaying());
            // For a radio the current playable is a Schedule, and its related programme must be
            // the one the radio reports as playing.
            Schedule onAir = (Schedule) PlayerModule.getInstance().getCurrentPlayable();
            assertEquals(radio.get().getPlayingProgramId(), onAir.getRelatedProgram().getProgramId());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
