/*
 * Sends semantic broadcasts to ChangchengV3Module on top of PlayerTestBase's app and player. A
 * play request by name must start the first track of the matching album, playback status must be
 * reported back by broadcast, and a pause request must stop playback. attach runs before each test
 * and release after it.
 */
package com.ximalaya.ting.android.channel.changchengXiandouV3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ximalaya.ting.android.car.carbusiness.playback.PlayerTestBase;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Aptiv speech dialog system's semantic results, as its stand-in delivers them to the vendor module. */
@RunWith(RobolectricTestRunner.class)
public class ChangchengV3ModuleTest extends PlayerTestBase {

    @Before
    public void attach() {
        ChangchengV3Module.getInstance().attach(app); // as the module chain does where AppConfig.changchengV3Enabled
        idle();
    }

    @After
    public void release() {
        ChangchengV3Module.getInstance().release();
    }

    @Test
    public void internetRadioPlayPlaysWhatTheSearchFinds() {
        long first = albumPage(1005).getItems().get(0).getId(); // Night Piano 01 Moonlight
        semantic("{\"semanticOperation\":{\"type\":\"INTERNET_RADIO\",\"operation\":\"PLAY\","
                + "\"targetName\":\"Night Piano\",\"targetType\":\"\"}}");
        // Waits for the track first and for playback second, since a track can be current before
        // it plays.
        StubServerRule.await(() -> currentId() == first);
        StubServerRule.await(() -> player.isPlaying());
        // playback is reported back to the speech dialog system
        Intent status = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.aptiv.sdssemanticmanager.action.MEDIA_STATUS".equals(i.getAction()))
                .reduce((a, b) -> b).get();
        // The status is the last broadcast with the MEDIA_STATUS action; get throws when none was
        // sent, and a missing playback extra reads as 0 and fails the check.
        assertEquals(1, status.getIntExtra("playback", 0));

        semantic("{\"semanticOperation\":{\"type\":\"INTERNET_RADIO\",\"operation\":\"PAUSE\"}}");
        StubServerRule.await(() -> !player.isPlaying());
    }

    private void semantic(String json) {
        // The semantic operation travels as JSON in the json extra; idle runs the delivery before
        // this returns.
        app.sendBroadcast(new Intent("com.aptiv.sdssemanticmanager.action.SEMANTIC").putExtra("type", 8).putExtra("json", json));
        idle();
    }
}
