/*
 * Walks the QR login through LoginModel against the stub server. It fetches the code image, polls
 * once and is told the code is not yet scanned, scans it through the server's test endpoint, then
 * polls again and is signed in. Each step's answer is caught by an Answer and waited on. The
 * server's request log gives the code id to scan and shows the profile was asked for with the new
 * token. After each test the session and login info are cleared and the registry released.
 */
package com.ximalaya.ting.android.opensdk.login.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.business.module.home.mine.model.LoginModel;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginModule;
import com.ximalaya.ting.android.car.device.AppRegistry;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.opensdk.datatrasfer.UserSessionManager;
import com.ximalaya.ting.android.opensdk.login.model.BitmapResponse;

import java.lang.ref.WeakReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** QR login as the login page runs it (LoginPresenter's LoginModel over QrLoginRequest), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QrLoginRequestTest {
    @Rule
    public final StubServerRule server = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startApp() {
        AppRegistry.init(app, true);
    }

    @After
    public void signOutAndRelease() {
        UserSessionManager.getInstance().clearSession();
        LoginModule.getInstance().setLoginInfo(null);
        AppRegistry.release(false);
    }

    @Test
    public void thePollStaysUnscannedUntilThePhoneScansThenYieldsAToken() throws Exception {
        LoginModel model = new LoginModel();
        // The model holds the callback only through a WeakReference, so this local keeps it
        // reachable until await returns.
        Answer<BitmapResponse> qr = new Answer<>();
        model.fetchLoginQrCode(new WeakReference<>(qr));
        qr.await();
        assertNotNull(qr.value.getBitmap());

        Answer<Boolean> poll = new Answer<>();
        model.fetchLoginState(new WeakReference<>(poll));
        poll.await();
        // Before the scan the poll answers with an error, not with false: no value, status 401,
        // and the module still signed out.
        assertNull(poll.value);
        assertEquals(401, poll.error.getStatus());
        assertFalse(LoginModule.getInstance().isLogin());

        // The phone scans the code the app polls for.
        JsonArray polls = requests("/oauth2/qrcode/authorize");
        // The last authorize request is the poll just made, so its qrcode_id is the code the app
        // is waiting on.
        String qrcodeId = polls.get(polls.size() - 1).getAsJsonObject().getAsJsonObject("params").get("qrcode_id").getAsString();
        server.call("POST", "/stub/qr/scan?qrcode_id=" + qrcodeId + "&nickname=Driver");

        Answer<Boolean> again = new Answer<>();
        model.fetchLoginState(new WeakReference<>(again));
        again.await();
        // After the scan a single poll is enough, and it must report TRUE.
        assertEquals(Boolean.TRUE, again.value);

        String token = UserSessionManager.getInstance().getAccessToken();
        // The session now holds a non-empty token, and the nickname given with the scan must reach
        // the login info.
        assertFalse(token.isEmpty());
        assertTrue(LoginModule.getInstance().isLogin());
        assertEquals("Driver", LoginModule.getInstance().getLoginInfo().getNickname());
        // The profile that named the user was asked for with the new token.
        JsonArray profiles = requests("/profile/user_info");
        // The latest profile request is the one made during this sign-in.
        JsonObject profileParams = profiles.get(profiles.size() - 1).getAsJsonObject().getAsJsonObject("params");
        assertEquals(token, profileParams.get("access_token").getAsString());
    }

    private JsonArray requests(String path) throws Exception {
        // The path goes into the query unencoded; the server answers with a JSON array of the
        // requests logged for it.
        return JsonParser.parseString(server.call("GET", "/stub/requests?path=" + path)).getAsJsonArray();
    }

    /** What reached the caller's callback. */
    static class Answer<T> implements ResultCallback<T> {
        /**
         * Set by whichever callback fires; the field for the branch not taken stays null, and done
         * turns true either way.
         */
        T value;
        ErrorResponse error;
        boolean done;

        @Override
        public void onSuccess(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onError(ErrorResponse e) {
            error = e;
            done = true;
        }

        void await() {
            // Fails after 10 s when neither callback has fired.
            StubServerRule.await(() -> done);
        }
    }
}
