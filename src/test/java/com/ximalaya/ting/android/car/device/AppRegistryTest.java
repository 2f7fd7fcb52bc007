/*
 * Checks that after AppRegistry is released and initialised again in the same process, the modules
 * still react to a login. A listener on PlayHistoryModule2 counts reloads, and a QR sign-in must
 * trigger at least one.
 */
package com.ximalaya.ting.android.car.device;

import com.ximalaya.ting.android.car.carbusiness.ModuleTestSupport;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.history.PlayHistoryListener;
import com.ximalaya.ting.android.car.carbusiness.module.history.PlayHistoryModule2;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppRegistryTest extends ModuleTestSupport {

    @Test
    public void afterExitAndReopenTheModulesStillHearTheLogin() throws Exception {
        AppRegistry.release(false); // MainActivity.onDestroy after the user exits
        AppRegistry.init(app, true); // the app is opened again in the same process
        // Lets init's background work finish before the module is fetched from ModuleRegistry.
        idleBackground();
        PlayHistoryModule2 history = ModuleRegistry.get(PlayHistoryModule2.class);
        AtomicInteger reloads = new AtomicInteger();
        PlayHistoryListener historyPage = reloads::incrementAndGet;
        history.addListener(historyPage);
        try {
            signInByQr("Zhao");
            // the history page reloads for the new user (a sound an earlier start left playing may reload it too); the
            // login listeners run on the thread that keeps the login, so the reload is waited for
            StubServerRule.await(() -> reloads.get() >= 1);
        } finally {
            // Removed in finally so the counting listener does not outlive the test.
            history.removeListener(historyPage);
        }
    }
}
