/*
 * Starts album 1001's first page at its first track, then sends two play/pause media keys as
 * ACTION_MEDIA_BUTTON broadcasts: the first must pause and the second resume. After each press,
 * PlayerModule's state and the inherited player's state are both asserted, so the two must agree
 * once idle() returns.
 */
package com.ximalaya.ting.android.opensdk.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.carbusiness.playback.PlayerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Media buttons reach the player through MediaControlReceiver once it holds audio focus. */
@RunWith(RobolectricTestRunner.class)
public class MediaButtonTest extends PlayerTestBase {

    @Test
    public void playPauseButtonTogglesPlayback() {
        PlaybackHelper.playIotTracks(app, albumPage(1001).getItems(), 0);
        idle();
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(PlayerModule.getInstance().isPlaying());
        assertFalse(player.isPlaying());
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(PlayerModule.getInstance().isPlaying());
        assertTrue(player.isPlaying());
    }

    private void press(int keyCode) {
        // A press is a down event then an up event, each broadcast and idled on its own. A
        // receiver acting on just one of the two toggles once per press, as the alternating
        // assertions require.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
            idle();
        }
    }
}
