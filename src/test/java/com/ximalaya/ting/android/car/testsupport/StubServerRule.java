/*
 * A JUnit rule that starts the stub server on a free port before each test, writes its base URL
 * into the app's host preferences and re-initialises the host setting and app context, then stops
 * the server after the test. call reaches the server's own test endpoints, and signInByQr drives a
 * full QR sign-in through LoginModel. The static await lets the main looper and the real network
 * threads run until a condition holds.
 */
package com.ximalaya.ting.android.car.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.business.module.home.mine.model.LoginModel;
import com.ximalaya.ting.android.car.carbusiness.ModuleTestSupport.Result;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.stubserver.StubServer;
import com.ximalaya.ting.android.opensdk.httputil.HostSetting;
import com.ximalaya.ting.android.opensdk.util.DataStore;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the server stand-in on a free port of this machine and points the app's host setting at it, as the start
 * command does; stops it after the test.
 */
public class StubServerRule extends ExternalResource {
    /**
     * Shared by every test in the JVM and raised before use, so the first sign-in gets uid 70001,
     * the next 70002, and no two sign-ins share one.
     */
    private static final AtomicLong NEXT_UID = new AtomicLong(70000);
    private StubServer server;

    @Override
    protected void before() throws IOException {
        // Port 0 lets the server take any free port; the actual URL comes from getBaseUrl.
        server = new StubServer(0);
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the URL is stored before HostSetting.init reads the
        // preferences on the next line.
        app.getSharedPreferences(HostSetting.PREFS, Context.MODE_PRIVATE).edit()
                .putString(HostSetting.KEY_BASE_URL, server.getBaseUrl()).commit();
        HostSetting.init(app);
        // The app keeps its context in a static; each test has a new application (one process holds one on a device).
        AppContext.init(app);
    }

    @Override
    protected void after() {
        server.stop();
    }

    public String baseUrl() {
        return server.getBaseUrl();
    }

    /** Calls one of the stand-in's own endpoints (a test's part, such as the phone scanning a QR code). */
    public String call(String method, String pathAndQuery) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + pathAndQuery).openConnection();
        c.setRequestMethod(method);
        // Redirects are not followed, so a 3xx status and its body come back unchanged.
        c.setInstanceFollowRedirects(false);
        // A status of 400 or above reads the error stream; when there is none the result is an
        // empty string, not an exception.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * QR sign-in as the login page does it: the code, the phone's scan, one poll (none left pending). A new uid each
     * time: module state (such as the uploaded login date) outlives one test. Returns the uid.
     */
    public long signInByQr(String nickname) throws Exception {
        LoginModel model = new LoginModel();
        Result<Object> qr = new Result<>();
        model.fetchLoginQrCode(new WeakReference(qr));
        qr.await();
        // The id is read from the DataStore key QR_CODE_ID once the code has been fetched, and is
        // sent with the scan together with a new uid.
        String id = DataStore.getInstance(RuntimeEnvironment.getApplication()).getString("QR_CODE_ID");
        String scan = call("POST", "/stub/qr/scan?qrcode_id=" + id + "&nickname=" + URLEncoder.encode(nickname, "UTF-8")
                + "&uid=" + NEXT_UID.incrementAndGet());
        Result<Boolean> state = new Result<>();
        model.fetchLoginState(new WeakReference<ResultCallback<Boolean>>(state));
        state.await();
        if (state.error != null) {
            throw new AssertionError("sign-in failed: " + state.error.describe());
        }
        // The uid is taken from the JSON answer to the scan, so the wait below compares against
        // the value the server returned.
        long uid = JsonParser.parseString(scan).getAsJsonObject().get("uid").getAsLong();
        // signed in once the profile is kept: then the login listeners have heard of it
        LoginService login = ModuleRegistry.get(LoginService.class);
        await(() -> login.isLogin() && login.getLoginInfo() != null && login.getLoginInfo().getUid() == uid);
        return uid;
    }

    /**
     * Runs the main looper until the condition holds, at most 10 s; its clock moves with the real one, so delayed
     * tasks run too (network answers arrive on other threads).
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked before each step, so one that is already true returns without
        // running the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            // Each round moves the main looper's clock 20 ms and sleeps 20 ms of real time, so
            // delayed tasks fire while background network threads deliver their answers; about 500
            // rounds fit into 10 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // On interruption it restores the interrupt flag and returns without the condition
                // having held and without throwing.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
