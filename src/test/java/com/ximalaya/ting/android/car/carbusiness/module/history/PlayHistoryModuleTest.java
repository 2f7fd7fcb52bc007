/*
 * Checks where play history goes. Signed out, a played track is kept only in the device's
 * PlayHistoryStore. Signed in, it is uploaded to the play-history endpoint and listed on the
 * history page with album, track and played seconds. Each test creates XmPlayerService under
 * Robolectric with every stream three minutes long and starts an album through PlaybackHelper. It
 * then advances the main looper five seconds and reads the stub server's request log to count
 * uploads. The player is paused and the service destroyed after every test.
 */
package com.ximalaya.ting.android.car.carbusiness.module.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonParser;
import com.ximalaya.ting.android.car.carbusiness.ModuleTestSupport;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTHistoryPlayRecordFull;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayHistoryModuleTest extends ModuleTestSupport {
    private XmPlayerManager player;
    /**
     * Kept so that stopPlayer can destroy the service this test created.
     */
    private ServiceController<XmPlayerService> service;

    @Before
    public void startPlayer() {
        // the host's media player: every stream is a 3-minute sound that prepares at once
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(180_000, 0));
        service = Robolectric.buildService(XmPlayerService.class).create(); // the host starts the player service
        player = XmPlayerManager.getInstance(app);
    }

    @After
    public void stopPlayer() {
        player.pause();
        service.destroy();
    }

    /** Plays the album from the recommend page's path, lets it run a few seconds and pauses it. */
    private void listenTo(long albumId) {
        IOTAlbumFull album = new IOTAlbumFull();
        album.setId(albumId);
        // Only the album id is set; loading the album's tracks is left to PlaybackHelper.
        PlaybackHelper.playAlbumTracks(album);
        // (the player may first resume the last list on connecting)
        StubServerRule.await(() -> player.isPlaying() && player.getCurrSoundIgnoreKind(true) != null && player.getCurrSoundIgnoreKind(true).getAlbum() != null
                && player.getCurrSoundIgnoreKind(true).getAlbum().getAlbumId() == albumId);
        // These five seconds of looper time give the record its played seconds, which the
        // signed-in test expects to be above 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        player.play();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts the requests the stub server logged on the play-history path. An IOException becomes
     * an AssertionError so the method can be called inside an await condition.
     */
    private int historyUploads() {
        try {
            return JsonParser.parseString(server.call("GET", "/stub/requests?path=/iot/openapi-smart-device-api/play-history"))
                    .getAsJsonArray().size();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void signedOutListeningIsKeptOnTheDeviceOnly() throws Exception {
        listenTo(1004);
        long trackId = player.getCurrSoundIgnoreKind(true).getDataId();
        // The store's first played id must be this track. It is compared as a Long because the
        // list holds boxed ids.
        assertEquals(Long.valueOf(trackId), PlayHistoryStore.getInstance().getPlayedTrackIds().get(0));
        // With nobody signed in, nothing reached the upload path.
        assertEquals(0, historyUploads());
    }

    @Test
    public void signedInListeningIsSavedOnTheServerAndListed() throws Exception {
        signInByQr("Sun");
        listenTo(1005);
        long trackId = player.getCurrSoundIgnoreKind(true).getDataId();
        // The upload comes after playback, so the log is polled until at least one arrives before
        // records are requested.
        StubServerRule.await(() -> historyUploads() > 0);
        PlayHistoryModule2 history = ModuleRegistry.get(PlayHistoryModule2.class);
        Result<IOTPage<IOTHistoryPlayRecordFull>> page = new Result<>();
        history.fetchRecords(page); // the history page
        // The first record on the page must be the album just played, with the same track and a
        // positive played time.
        IOTHistoryPlayRecordFull record = page.await().getItems().get(0);
        assertEquals(1005, record.getAlbum().getId());
        assertEquals(trackId, record.getTrack().getId());
        assertTrue(record.getPlayedSecs() > 0);
    }
}
