/*
 * Checks that UploadModule uploads the login date at most once per signed-in user, counting the
 * requests the stub server logged on the upload path. Signed out, uploadIfNeeded sends nothing.
 * After the first sign-in it sends one upload, the user's login days become 1, and another call
 * for the same user sends nothing. Signing out and in as another user sends a second upload.
 */
package com.ximalaya.ting.android.car.carbusiness.module.upload;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;
import com.ximalaya.ting.android.car.carbusiness.ModuleTestSupport;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.ContentRequests;
import com.ximalaya.ting.android.car.opensdk.model.user.IOTUserListenLoginTime;
import com.ximalaya.ting.android.car.testsupport.AppScreen;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.opensdk.datatrasfer.IotUserSessionManager;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadModuleTest extends ModuleTestSupport {
    private static final String PATH = "/iot/openapi-smart-device-api/user/upload-logindate";

    /**
     * Parses the stub server's request log for PATH as a JSON array and returns its length.
     */
    private int uploads() throws Exception {
        return JsonParser.parseString(server.call("GET", "/stub/requests?path=" + PATH)).getAsJsonArray().size();
    }

    @Test
    public void loginDateIsUploadedOncePerUser() throws Exception {
        UploadModule.getInstance().uploadIfNeeded(); // signed out: nothing
        assertEquals(0, uploads());

        signInByQr("Chen");
        // the login page shows the login state on every resume
        UploadModule.getInstance().uploadIfNeeded();
        StubServerRule.await(() -> uploadsQuietly() == 1);
        Result<IOTUserListenLoginTime> time = new Result<>();
        ContentRequests.requestUserListenLoginTime(time);
        assertEquals(1, time.await().getTodayLoginDays());
        AppScreen.pause(500); // the upload's answer reaches the module, which marks the user
        UploadModule.getInstance().uploadIfNeeded();
        // Background work is run to completion before counting, so a second queued upload would
        // already be logged.
        idleBackground();
        assertEquals(1, uploads());

        // Both the session and the login info are cleared, which signs the first user out before
        // the second sign-in.
        IotUserSessionManager.getInstance().clearSession();
        login.setLoginInfo((LoginInfoModel) null);
        signInByQr("Qian");
        UploadModule.getInstance().uploadIfNeeded();
        StubServerRule.await(() -> uploadsQuietly() == 2);
    }

    /**
     * Wraps uploads() and turns its checked exceptions into AssertionError so it can be called
     * inside an await condition.
     */
    private int uploadsQuietly() {
        try {
            return uploads();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
