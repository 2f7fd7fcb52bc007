/*
 * Runs under Robolectric, stores one value of each type through AppPrefs and reads them back, then
 * reads a key that was never set through each getter to check that the given default comes back.
 */
package com.ximalaya.ting.android.car.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {

    @Before
    public void initStorage() {
        // The app's start (AppRegistry.init) initializes MMKV before any store is opened.
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void storedValuesAreReadBackAndMissingKeysGiveTheDefault() {
        // last_play is above the int range, so reading it back exactly shows the long is not cut
        // down.
        AppPrefs.putInt("volume", 7);
        AppPrefs.putLong("last_play", 1234567890123L);
        AppPrefs.putBoolean("kid_mode", true);
        AppPrefs.putString("city", "Hangzhou");

        assertEquals(7, AppPrefs.getInt("volume"));
        assertEquals(1234567890123L, AppPrefs.getLongDefault("last_play", 0L));
        assertTrue(AppPrefs.getBooleanDefault("kid_mode", false));
        assertEquals("Hangzhou", AppPrefs.getString("city"));
        assertTrue(AppPrefs.contains("city"));

        // never_set is written nowhere here, so each getter must return its default; 3, -1 and
        // "none" differ from zero values, so a stored zero would not pass for the default.
        assertFalse(AppPrefs.contains("never_set"));
        assertEquals(3, AppPrefs.getIntDefault("never_set", 3));
        assertEquals(-1L, AppPrefs.getLongDefault("never_set", -1L));
        assertFalse(AppPrefs.getBooleanDefault("never_set", false));
        assertEquals("none", AppPrefs.getStringDefault("never_set", "none"));
        // The getter without a default gives null for a missing key.
        assertNull(AppPrefs.getString("never_set"));
    }

}
