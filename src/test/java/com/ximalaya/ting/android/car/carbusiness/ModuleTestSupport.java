/*
 * Base for module tests that start the app's modules as MainActivity does, against StubServerRule.
 * startApp initialises AppRegistry on the Robolectric application, looks up LoginService and waits
 * for the SDK's background queue; signOut clears the session and login info, then releases the
 * registry and the player manager, waiting on the queue between steps so a later test starts them
 * afresh. Subclasses sign in with signInByQr and collect asynchronous answers in Result, whose
 * await polls until a callback has run.
 */
package com.ximalaya.ting.android.car.carbusiness;

import android.app.Application;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.device.AppRegistry;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.opensdk.datatrasfer.IotUserSessionManager;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.util.BackgroundTask;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.RuntimeEnvironment;

/** Starts the app's modules as MainActivity does, against the server stand-in; signs in the way the login page does. */
public abstract class ModuleTestSupport {
    @Rule
    public final StubServerRule server = new StubServerRule();
    protected Application app;
    protected LoginService login;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppRegistry.init(app, true);
        login = ModuleRegistry.get(LoginService.class);
        // Module start-up work is queued on the background thread; tests wait for it before
        // calling into modules.
        idleBackground();
    }

    @After
    public void signOut() throws Exception {
        // the login page's logout (LoginPresenter.clearArguments)
        IotUserSessionManager.getInstance().clearSession();
        // Cleared only when set, so a signed-out test does not trigger a logout.
        if (login.getLoginInfo() != null) {
            login.setLoginInfo((LoginInfoModel) null);
        }
        // Lets the logout's queued work finish before the modules it uses are released.
        idleBackground();
        // the modules and the player client let go, as the app's exit does: a later test starts them afresh
        AppRegistry.release(false);
        idleBackground();
        XmPlayerManager.release();
    }

    /** Waits until the SDK's background thread (module init, stores) has run what was queued. */
    protected static void idleBackground() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch's task is queued behind everything already waiting, so its countdown marks
        // that earlier work as done.
        BackgroundTask.execute(done::countDown);
        // The boolean from await is ignored, so a queue that never drains costs ten seconds
        // instead of failing here.
        done.await(10, TimeUnit.SECONDS);
    }

    /** QR sign-in as the login page does it; returns the uid. */
    protected long signInByQr(String nickname) throws Exception {
        long uid = server.signInByQr(nickname);
        // Waits until the sign-in has been stored before the test uses the new session.
        idleBackground();
        return uid;
    }

    /** A callback that keeps what it was given. */
    public static class Result<T> implements ResultCallback<T> {
        /**
         * Volatile because the callbacks may run on a thread other than the test's.
         */
        public volatile T value;
        public volatile ErrorResponse error;
        private volatile boolean done;

        @Override
        public void onSuccess(T t) {
            value = t;
            // Set after the value, so once done reads true the value or error written before it is
            // visible too.
            done = true;
        }

        @Override
        public void onError(ErrorResponse e) {
            error = e;
            done = true;
        }

        public boolean done() {
            return done;
        }

        public T await() {
            // Returns null after an error; callers then read error.
            StubServerRule.await(this::done);
            return value;
        }
    }
}
