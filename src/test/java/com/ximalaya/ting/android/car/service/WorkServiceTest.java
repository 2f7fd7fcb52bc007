/*
 * Starting MainActivity makes the app request the boot ad from the stub server and start a service
 * with action GG. The test then runs WorkService with that intent and waits until the ad's images
 * and sound are stored in files. startedWorker finds that intent among the started services.
 * served asks AdvertisementManager for the ad to learn its upTime, which names the files, and
 * stored checks that a file has content.
 */
package com.ximalaya.ting.android.car.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.device.AppRegistry;
import com.ximalaya.ting.android.car.image.XMGlide;
import com.ximalaya.ting.android.car.manager.AdvertisementManager;
import com.ximalaya.ting.android.car.opensdk.model.advertisement.AdvertisementBean;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Boot ad: the program's start asks for it and hands it to the worker ("GG"), which keeps its images and sound. */
@RunWith(RobolectricTestRunner.class)
public class WorkServiceTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @After
    public void release() {
        AppRegistry.release(false);
        XmPlayerManager.release();
    }

    @Test
    public void theProgramsStartKeepsTheServersBootAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        AtomicReference<Intent> worker = startedWorker(app);
        // The stub's request log for the boot-page path must mention it, which proves the start
        // asked for the ad.
        assertTrue(server.call("GET", "/stub/requests?path=/iot/openapi-smart-device-api/customized/boot-page").contains("boot-page"));

        // the system runs the worker
        Robolectric.buildService(WorkService.class, worker.get()).create().startCommand(0, 1);
        AdvertisementManager ads = AdvertisementManager.getInstance();
        // The ad's upTime keys the stored file paths, so it is read from the served ad before the
        // paths are looked up.
        long upTime = served(ads).getUpTime();
        // All four images and the sound file must exist with content; the sound lives in Glide's
        // cache directory.
        StubServerRule.await(() -> stored(ads.getCoverHPath(upTime)) && stored(ads.getCoverVPath(upTime))
                && stored(ads.getLogoHPath(upTime)) && stored(ads.getLogoVPath(upTime))
                && stored(XMGlide.getCacheDir(app) + "/adTrack.mp3"));
    }

    @Test
    public void aBootAdSoundClearedFromTheCacheIsKeptAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        AtomicReference<Intent> worker = startedWorker(app);
        File sound = new File(XMGlide.getCacheDir(app), "adTrack.mp3");
        Robolectric.buildService(WorkService.class, worker.get()).create().startCommand(0, 1);
        StubServerRule.await(() -> stored(sound.getPath()));
        // delete returning true also shows that the sound was stored as a file before.
        assertTrue(sound.delete()); // the image cache is cleared
        // A second start, with start id 2, must notice the missing sound and store it again.
        Robolectric.buildService(WorkService.class, worker.get()).create().startCommand(0, 2);
        StubServerRule.await(() -> stored(sound.getPath()));
    }

    /**
     * getNextStartedService takes entries off the queue, so other started services are skipped
     * until one with action GG turns up. The wait ends once it is found.
     */
    private static AtomicReference<Intent> startedWorker(Application app) throws Exception {
        AtomicReference<Intent> worker = new AtomicReference<>();
        StubServerRule.await(() -> {
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && "GG".equals(started.getAction())) {
                worker.set(started);
            }
            return worker.get() != null;
        });
        return worker;
    }

    private static AdvertisementBean served(AdvertisementManager ads) {
        // Requests the ad anew and blocks until the callback delivers it. An error delivers
        // nothing, so the wait keeps polling.
        AtomicReference<AdvertisementBean> served = new AtomicReference<>();
        ads.requestAdvertisement(new ResultCallback<AdvertisementBean>() {
            @Override
            public void onSuccess(AdvertisementBean bean) {
                served.set(bean);
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        });
        StubServerRule.await(() -> served.get() != null);
        return served.get();
    }

    private static boolean stored(String path) {
        // Null paths and empty or missing files count as not stored, because File.length is 0 for
        // a missing file.
        return path != null && new File(path).length() > 0;
    }
}
