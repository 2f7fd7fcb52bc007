/*
 * Checks that collected radios live in a device store and not on the server. RadioCollectService
 * records collected radios, raises listener events on add and remove, and a new
 * RadioCollectServiceImpl reads the stored radios back. The first test traces add, reload and
 * remove, then counts the requests logged under /iot. The second collects a radio on a fresh
 * instance before its stored list has loaded and checks that both radios survive. Listeners, and
 * the radio collected in the second test, are removed in finally blocks so a failed assertion
 * leaves neither behind.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.ximalaya.ting.android.car.carbusiness.ModuleTestSupport;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectListener;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectServiceImpl;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectWrapper;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.RadioRequests;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadioCollectModuleTest extends ModuleTestSupport {

    @Test
    public void collectedRadioIsKeptOnTheDeviceAndCanBeRemoved() throws Exception {
        RadioCollectService radios = ModuleRegistry.get(RadioCollectService.class);
        Result<IOTRadio> fetched = new Result<>();
        RadioRequests.getRadio(2003, fetched);
        IOTRadio radio = fetched.await();
        List<String> events = new ArrayList<>();
        // Each event is recorded as type:id so a wait can match a whole event. For example, type
        // 4097 for radio 2003 becomes "4097:2003".
        RadioCollectListener listener = (type, id) -> events.add(type + ":" + id);
        radios.addListener(listener);
        try {
            radios.addRadio(radio);
            // The event may arrive after addRadio returns, so the wait comes before isCollected is
            // checked.
            StubServerRule.await(() -> events.contains("4097:2003"));
            assertTrue(radios.isCollected(radio));
            // The first collected entry wraps the radio fetched for id 2003, and its name comes
            // from the stub server's data.
            assertEquals("Shanghai Music Radio", radios.getRadioList().get(0).getRadio().getName());

            // what the next start reads back from the device's store
            RadioCollectService reloaded = new RadioCollectServiceImpl();
            // The new instance's list is polled until non-empty rather than read at once, as its
            // stored entries may not be loaded when the constructor returns.
            StubServerRule.await(() -> !reloaded.getRadioList().isEmpty());
            RadioCollectWrapper stored = reloaded.getRadioList().get(0);
            assertEquals(2003, stored.getRadio().getId());
            // An entry read back from the store comes back with its selected flag set.
            assertTrue(stored.isSelected());

            radios.removeRadio(radio);
            StubServerRule.await(() -> events.contains("4098:2003"));
            assertFalse(radios.isCollected(radio));
        } finally {
            radios.removeListener(listener);
        }
        // only the radio page's fetch reached the server: collecting stays on the device
        assertEquals(1, JsonParser.parseString(server.call("GET", "/stub/requests?path=/iot")).getAsJsonArray().size());
    }

    @Test
    public void aRadioCollectedWhileTheStoredOnesLoadKeepsThemAll() throws Exception {
        RadioCollectService radios = ModuleRegistry.get(RadioCollectService.class);
        Result<IOTRadio> first = new Result<>();
        RadioRequests.getRadio(2003, first);
        IOTRadio stored = first.await();
        Result<IOTRadio> second = new Result<>();
        RadioRequests.getRadio(2001, second);
        IOTRadio added = second.await();
        List<String> events = new ArrayList<>();
        RadioCollectListener listener = (type, id) -> events.add(type + ":" + id);
        radios.addListener(listener);
        try {
            // The first radio is stored before the restart so the restarted instance has an entry
            // to load.
            radios.addRadio(stored);
            StubServerRule.await(() -> events.contains("4097:2003"));

            // the next start: a radio is collected before the stored ones are read back
            RadioCollectService restarted = new RadioCollectServiceImpl();
            // The restarted instance gets the same listener, so its add event lands in the same
            // events list the wait reads.
            restarted.addListener(listener);
            restarted.addRadio(added);
            StubServerRule.await(() -> events.contains("4097:2001"));
            // Both radios must count as collected. If the add replaced the list still being
            // loaded, radio 2003 would be lost here.
            assertTrue(restarted.isCollected(stored));
            assertTrue(restarted.isCollected(added));
            // A third instance reads the store again. Two entries show the new radio was stored
            // together with the earlier one instead of overwriting it.
            RadioCollectService reloaded = new RadioCollectServiceImpl();
            StubServerRule.await(() -> reloaded.getRadioList().size() == 2);
        } finally {
            radios.removeListener(listener);
            radios.removeRadio(stored);
        }
    }
}
