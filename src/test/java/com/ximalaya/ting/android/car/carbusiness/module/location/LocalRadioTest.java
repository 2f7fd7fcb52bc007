/*
 * Checks how the car's location chooses the city for local radios. Fixes simulated on
 * Robolectric's LocationManager shadow go through XmLocationModule, which may answer a request
 * with error 100 and then takes retryLocation to try again. Once a listener sees an update,
 * LocalRadioManager names the city, and getRadiosByAreaCode with its city code returns that city's
 * radios. A city saved through saveLocalCity takes precedence and is reset in a finally block.
 * With both providers off, every request still completes with error 100.
 */
package com.ximalaya.ting.android.car.carbusiness.module.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.carbusiness.ModuleTestSupport;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.RadioRequests;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocalRadioTest extends ModuleTestSupport {

    /**
     * Loads page 0 of the radios for whatever city code LocalRadioManager reports, and waits until
     * the page arrives.
     */
    private IOTPage<IOTRadio> localRadios() {
        Result<IOTPage<IOTRadio>> page = new Result<>();
        // the radio page's local tab (RadioDataSource.loadLocalRadios)
        RadioRequests.getRadiosByAreaCode(LocalRadioManager.getInstance().getCityCodeOrDefault(app), 0, page);
        return page.await();
    }

    @Test
    public void theCarsLocationPicksTheLocalCityAndItsRadios() {
        // Grants both location permissions and enables both providers so the simulated fixes below
        // have enabled sources.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager host = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        host.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        host.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // 22.56 N, 114.07 E lies in Shenzhen, the city the assertions below expect.
        Location nearShenzhen = new Location(LocationManager.NETWORK_PROVIDER);
        nearShenzhen.setLatitude(22.56);
        nearShenzhen.setLongitude(114.07);
        AtomicInteger updates = new AtomicInteger();
        // Counts the updates the module passes to listeners; the retry is expected to produce one.
        XmLocationModule.LocationListener2 listener = updates::incrementAndGet;
        XmLocationModule module = XmLocationModule.getInstance();
        module.addLocationListener(listener);
        try {
            // the radio page: the first source knows no city (error 100), so it retries with the other one
            Result<Map<String, String>> first = new Result<>();
            module.requestLocation(first);
            host.simulateLocation(nearShenzhen);
            // The first fix completes the first request, but with an error instead of a city.
            first.await();
            assertEquals(100, first.error.getStatus());
            // The retry gets a null callback, so its outcome is seen only through the listener
            // count.
            module.retryLocation((ResultCallback) null);
            host.simulateLocation(nearShenzhen);
            // Waiting for exactly one update means only one of the two attempts reached the
            // listener.
            StubServerRule.await(() -> updates.get() == 1);
        } finally {
            module.removeLocationListener(listener);
        }
        assertEquals("Shenzhen", LocalRadioManager.getInstance().getCityNameOrDefault(app));
        IOTPage<IOTRadio> radios = localRadios();
        assertTrue(radios.getItems().stream().anyMatch(r -> r.getName().equals("Shenzhen Traffic Radio")));
        // The located city's list has no Capital-prefixed radios, so the later all-Capital check
        // shows the list really changed.
        assertTrue(radios.getItems().stream().noneMatch(r -> r.getName().startsWith("Capital")));

        // a city picked on the city page wins over the located one
        LocalRadioManager.getInstance().saveLocalCity(app, "43_11_1101", "Beijing");
        try {
            assertEquals("Beijing", LocalRadioManager.getInstance().getCityNameOrDefault(app));
            // Every radio for the picked city starts with Capital, unlike the Shenzhen list above.
            assertTrue(localRadios().getItems().stream().allMatch(r -> r.getName().startsWith("Capital")));
        } finally {
            // An empty code and name are saved so the picked city does not stay in place for later
            // code.
            LocalRadioManager.getInstance().saveLocalCity(app, "", "");
        }
    }

    @Test
    public void withoutAFixEachLocationRequestHearsOfTheFailure() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager host = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Both providers are disabled so no fix can arrive at all.
        host.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        host.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // the radio page asks again on a later visit: each request ends in error 100, which starts the other source
        for (int request = 0; request < 2; request++) {
            Result<Map<String, String>> result = new Result<>();
            XmLocationModule.getInstance().requestLocation(result);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16)); // five failed scans, 3 s apart
            // done() shows the callback fired within the 16 simulated seconds. Running two rounds
            // shows a later request still ends in failure rather than waiting forever.
            assertTrue(result.done());
            assertEquals(100, result.error.getStatus());
        }
    }
}
