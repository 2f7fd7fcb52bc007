/*
 * Starts the main screen and waits until XmTraceApi reports its init done. It then takes as a
 * baseline the count of trace uploads the stub server has received at /trace/collector, once that
 * count stops changing. Twelve tab clicks follow, and the test passes when the count grows past
 * the baseline, so only an upload after the clicks counts.
 */
package com.ximalaya.ting.android.xmtrace;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.module.home.HomeScreen;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Click events of the main screen, queued by the trace SDK that XmTraceModule starts until it has the server's trace
 * config, reach the collector.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class XmTraceApiTest {
    private final StubServerRule server = new StubServerRule();
    private final HomeScreen home = new HomeScreen();
    @Rule
    public RuleChain rules = RuleChain.outerRule(server).around(home);

    @Test
    public void tabClicksAreUploaded() throws Exception {
        // a normal permission of the manifest, granted at install (the SDK checks it before loading its config)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        MainActivity activity = home.start();
        StubServerRule.await(() -> XmTraceApi.getInstance().isInitDone());
        int before = settledUploads(); // the start's own events, sent once the config came
        // past the first few events of an install, they go up in batches of ten
        int[] tabs = {R.id.tab_category, R.id.tab_radio, R.id.tab_live, R.id.tab_boutique};
        // i % 4 cycles through the four tabs, three clicks each; twelve events are enough for one
        // batch of ten.
        for (int i = 0; i < 12; i++) {
            activity.findViewById(tabs[i % tabs.length]).performClick();
        }
        StubServerRule.await(() -> uploads() > before);
    }

    /**
     * Each round advances main-looper time by a second and also sleeps a real second. The loop
     * ends only when the count is the same after both.
     */
    private int settledUploads() throws InterruptedException {
        int count;
        do {
            count = uploads();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(1000);
        } while (uploads() != count);
        return count;
    }

    private int uploads() {
        try {
            // The count is the size of the JSON array the stub server returns for that path.
            return JsonParser.parseString(server.call("GET", "/stub/received?kind=trace&path=/trace/collector"))
                    .getAsJsonArray().size();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
