/*
 * Base for the player tests. Before each test it takes the Robolectric application, makes every
 * sound 60 s long on the shadow MediaPlayer and initialises the app through AppRegistry. It then
 * clears the stored last play list, creates XmPlayerService if none is running, idles the main
 * looper and gets XmPlayerManager. After each test it releases AppRegistry, destroys only a
 * service it created, and releases the manager. Static helpers load an album's first track page
 * from the stub server and read PlayerModule's current sound id.
 */
package com.ximalaya.ting.android.car.carbusiness.playback;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.carbusiness.module.history.PlayHistoryStore;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.AlbumApi;
import com.ximalaya.ting.android.car.device.AppRegistry;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as MainActivity does (AppRegistry.init: PlayerModule connects to the player), with the server
 * stand-in running and every sound 60 s long on the host's MediaPlayer.
 */
public abstract class PlayerTestBase {
    @Rule
    public StubServerRule server = new StubServerRule();
    protected Application app;
    protected XmPlayerManager player;
    /**
     * Set only when this base created the service, so stopPlayer never destroys one it did not
     * start.
     */
    private ServiceController<XmPlayerService> service;

    @Before
    public void startPlayer() {
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        AppRegistry.init(app, true);
        // The list is cleared after init and before the service is built, so connecting cannot
        // replay an earlier test's list.
        forgetLastPlayList();
        // A service already running is reused. The field then stays null and that service is left
        // alone in stopPlayer.
        if (XmPlayerService.getInstance() == null) {
            service = Robolectric.buildService(XmPlayerService.class).create();
        }
        // Idling lets the connect and other startup work finish before the manager is fetched and
        // used.
        idle();
        player = XmPlayerManager.getInstance(app);
    }

    @After
    public void stopPlayer() {
        AppRegistry.release(false);
        if (service != null) {
            service.destroy();
        }
        XmPlayerManager.release();
    }

    /**
     * The app plays the last list again when the player connects; the list an earlier test left in the store is
     * dropped so that each test starts with none.
     */
    public static void forgetLastPlayList() {
        // Null is saved and then the store is polled, issuing a new fetch each round until one
        // returns a null list, since the save may not be visible at once.
        PlayHistoryStore.getInstance().saveLastPlayList(null);
        AtomicBoolean none = new AtomicBoolean();
        StubServerRule.await(() -> {
            PlayHistoryStore.getInstance().fetchLastPlayList(new ResultCallback<CommonTrackList<Track>>() {
                @Override
                public void onSuccess(CommonTrackList<Track> list) {
                    none.set(list == null);
                }

                // Fetch errors are ignored, so polling continues until a fetch succeeds with no
                // list.
                @Override
                public void onError(ErrorResponse error) {
                }
            });
            return none.get();
        });
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The album's first page of tracks from the stand-in, as the album page loads it. */
    public static IOTPage<IOTTrackFull> albumPage(long albumId) {
        AtomicReference<IOTPage<IOTTrackFull>> page = new AtomicReference<>();
        // Offset 0 requests the album's first page.
        AlbumApi.fetchAlbumTracks(albumId, 0, true, new ResultCallback<IOTPage<IOTTrackFull>>() {
            @Override
            public void onSuccess(IOTPage<IOTTrackFull> result) {
                page.set(result);
            }

            @Override
            public void onError(ErrorResponse error) {
                // A failed load throws an AssertionError carrying the error's text instead of
                // passing silently.
                throw new AssertionError(String.valueOf(error));
            }
        });
        StubServerRule.await(() -> page.get() != null);
        return page.get();
    }

    /** The id of the sound PlayerModule reports as current (-1 for none). */
    protected static long currentId() {
        return PlayerModule.getInstance().getCurrentPlayable() == null ? -1
                : PlayerModule.getInstance().getCurrentPlayable().getDataId();
    }
}
