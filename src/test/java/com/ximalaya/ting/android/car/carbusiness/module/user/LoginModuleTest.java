/*
 * Checks QR sign-in and sign-out on the shared login object from ModuleTestSupport. The first test
 * records LoginListener events as strings and signs in. It checks uid, nickname and avatar, then
 * clears the session and login info. After that it expects no user, uid -1, and a logout event for
 * the same uid after the login event. The second test asks LoginModel for a QR code and polls the
 * login state before any scan, expecting an error and nobody signed in.
 */
package com.ximalaya.ting.android.car.carbusiness.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.business.module.home.mine.model.LoginModel;
import com.ximalaya.ting.android.car.carbusiness.ModuleTestSupport;
import com.ximalaya.ting.android.opensdk.datatrasfer.IotUserSessionManager;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginModuleTest extends ModuleTestSupport {

    @Test
    public void qrScanSignsInWithProfileAndLogoutSignsOut() throws Exception {
        List<String> events = new ArrayList<>();
        // Each callback appends a tag so order can be checked by index: the login event at 0, the
        // logout at 1.
        LoginListener listener = new LoginListener() {
            public void onLogin(LoginInfoModel m) { events.add("login " + m.getUid()); }
            public void onLogout(LoginInfoModel m) { events.add("logout " + m.getUid()); }
            public void onUserChange(LoginInfoModel o, LoginInfoModel n) { events.add("change"); }
            public void refreshLoginInfo(LoginInfoModel m) { events.add("refresh"); }
        };
        login.addLoginListener(listener);
        try {
            assertFalse(login.isLogin());
            long uid = signInByQr("Driver Wang");

            assertTrue(login.isLogin());
            assertEquals(uid, login.getUid());
            LoginInfoModel info = login.getLoginInfo();
            assertEquals("Driver Wang", info.getNickname());
            assertNotNull(info.getSmallLogo());
            // The first event must be the login carrying the uid that signInByQr returned.
            assertEquals("login " + uid, events.get(0));

            // the login page's logout
            IotUserSessionManager.getInstance().clearSession();
            // After the session is cleared, setting null login info is the step that ends the
            // sign-in and triggers the logout event checked below.
            login.setLoginInfo((LoginInfoModel) null);
            assertFalse(login.isLogin());
            assertNull(login.getLoginInfo());
            // -1 is the uid reported with nobody signed in.
            assertEquals(-1, login.getUid());
            assertEquals("logout " + uid, events.get(1));
        } finally {
            login.removeLoginListener(listener);
        }
    }

    @Test
    public void pollBeforeTheScanFailsAndLeavesTheUserSignedOut() {
        LoginModel model = new LoginModel();
        Result<Object> qr = new Result<>();
        // Callbacks are handed over as WeakReferences, so qr and state are held in locals to keep
        // them reachable until await returns.
        model.fetchLoginQrCode(new WeakReference(qr));
        qr.await();
        Result<Boolean> state = new Result<>();
        model.fetchLoginState(new WeakReference<ResultCallback<Boolean>>(state));
        state.await();
        // Polling before any scan must end in an error callback, not a successful false result.
        assertNotNull(state.error);
        assertFalse(login.isLogin());
        assertNull(login.getLoginInfo());
    }
}
