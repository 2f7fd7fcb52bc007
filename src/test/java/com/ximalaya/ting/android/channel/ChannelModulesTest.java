/*
 * Checks that once the ChangCheng DSV module is attached, the serial number given in a system
 * property is the device_id on the app's requests. The test starts the registry, sets the
 * property, attaches the module, makes one album request, then reads the stub server's request
 * log. release undoes each piece of shared state: the property, the stored device id, the registry
 * and the player.
 */
package com.ximalaya.ting.android.channel;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.AlbumApi;
import com.ximalaya.ting.android.car.device.AppRegistry;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.channel.changcheng.ChangChengDsvModule;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A vendor channel module names the device by its platform's identity, and the app's requests carry it. */
@RunWith(RobolectricTestRunner.class)
public class ChannelModulesTest {
    private static final String SN_PROPERTY = "dsv.platformadapter.exportSerialNumber";
    @Rule
    public StubServerRule server = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void release() {
        // System properties are JVM-wide, so this one is cleared to keep later tests from seeing
        // it.
        System.clearProperty(SN_PROPERTY);
        CommonRequest.getInstance().setDeviceId(app, null); // the next start makes its own id again
        AppRegistry.release(false);
        XmPlayerManager.release();
    }

    @Test
    public void dsvSerialNumberIsTheDeviceIdOfRequests() throws Exception {
        AppRegistry.init(app, true);
        // Set after AppRegistry.init and before attach, so the property is already present when
        // the module is attached.
        System.setProperty(SN_PROPERTY, "DSV-SN-0042"); // what the DSV platform reports
        ChangChengDsvModule.getInstance().attach(app); // as the module chain does where AppConfig.isDsvEnabled()
        AtomicBoolean done = new AtomicBoolean();
        // Success and error both end the wait, because the test checks only what was sent, not
        // what came back.
        AlbumApi.fetchAlbumTracks(1001, 0, true, new ResultCallback<IOTPage<IOTTrackFull>>() {
            @Override
            public void onSuccess(IOTPage<IOTTrackFull> page) {
                done.set(true);
            }

            @Override
            public void onError(ErrorResponse error) {
                done.set(true);
            }
        });
        StubServerRule.await(done::get);
        String requests = server.call("GET", "/stub/requests");
        // The whole request log is the failure message, so a mismatch shows which device_id was
        // actually sent.
        assertTrue(requests, requests.contains("\"device_id\":\"DSV-SN-0042\""));
    }
}
