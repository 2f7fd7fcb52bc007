/*
 * Checks how LoginModule's profile fetch handles an access token the stub server refuses. The
 * callback's error must carry status 401 and the server's message, no success value may arrive,
 * and the module must end up signed out. The registry is started before each test; the session is
 * cleared and the registry released after it.
 */
package com.ximalaya.ting.android.opensdk.login.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.ximalaya.ting.android.car.carbusiness.module.user.LoginModule;
import com.ximalaya.ting.android.car.device.AppRegistry;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.datatrasfer.UserSessionManager;
import com.ximalaya.ting.android.opensdk.httputil.ApiErrorResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The profile request of the OAuth host (CommonRequest's path, not the IoT API's) as LoginModule makes it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRequestTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void startApp() {
        AppRegistry.init(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void signOutAndRelease() {
        UserSessionManager.getInstance().clearSession();
        AppRegistry.release(false);
    }

    @Test
    public void aTokenTheServerRejectsReachesTheCallerWithItsErrorAndSignsOut() {
        // Saves a session first, so there is a signed-in state for the failure to undo.
        UserSessionManager.getInstance().saveToken("revoked-token", "revoked-refresh", 3600, "77");
        // One-element arrays let the anonymous callback store results that the test reads
        // afterwards.
        ApiErrorResponse[] error = new ApiErrorResponse[1];
        Boolean[] result = new Boolean[1];
        LoginModule.getInstance().fetchProfile("revoked-token", null, true, new IDataCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                result[0] = ok;
            }

            @Override
            public void onError(ApiErrorResponse e) {
                error[0] = e;
            }
        });
        // Either callback ends the wait; both fields are then checked, so a success counts as a
        // failure.
        StubServerRule.await(() -> error[0] != null || result[0] != null);

        assertNull(result[0]);
        assertEquals(401, error[0].getStatus());
        assertEquals("No valid access_token", error[0].getMessage());
        assertFalse(LoginModule.getInstance().isLogin());
    }
}
