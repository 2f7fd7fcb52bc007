/*
 * Covers the mine page: QR and SMS sign-in, sign-out, a lapsed session, the cache size, the
 * listening preference, the feedback QR and tab highlighting. openMine starts the home screen,
 * opens mine and waits for the login QR image. loginByQr takes the QR id from the stub server's
 * request log, posts a scan with a nickname and waits for that name to show. sendSmsCode reads the
 * code from the stub server's SMS box. Toasts are checked through both the shown toast views and
 * ShadowToast.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.module.home.HomeScreen;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.carbusiness.module.history.PlayHistoryStore;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginModule;
import com.ximalaya.ting.android.car.image.XMGlide;
import com.ximalaya.ting.android.car.testsupport.AppScreen;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.opensdk.datatrasfer.UserSessionManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MineFragmentHTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    @Rule
    public HomeScreen home = new HomeScreen();

    @After
    public void signOut() {
        // the screen goes away (its login poll and SMS countdown stop), then the kept login is cleared
        home.controller.pause().stop().destroy();
        UserSessionManager.getInstance().clearSession();
        LoginModule.getInstance().setLoginInfo(null);
    }

    private MainActivity openMine() {
        MainActivity activity = home.start();
        StubServerRule.await(() -> activity.findViewById(R.id.iv_mine) != null);
        activity.findViewById(R.id.iv_mine).performClick();
        // The local await allows three rounds, because the QR image only arrives after the
        // server's answer and a load.
        await(() -> activity.findViewById(R.id.iv_code) != null
                && ((ImageView) activity.findViewById(R.id.iv_code)).getDrawable() != null);
        return activity;
    }

    /** Scan tab: the server's QR code is shown and polled; the phone's scan logs the user in. */
    private void loginByQr(MainActivity activity, String nickname) throws Exception {
        activity.findViewById(R.id.tv_scan).performClick();
        // A one-element array lets the lambda store the id it read.
        String[] id = new String[1];
        await(() -> (id[0] = polledQrId()) != null);
        // The nickname goes into the query without encoding, so it must be URL-safe as written.
        server.call("POST", "/stub/qr/scan?qrcode_id=" + id[0] + "&nickname=" + nickname);
        await(() -> nickname.equals(((TextView) activity.findViewById(R.id.tv_user)).getText().toString()));
    }

    private String polledQrId() {
        try {
            // The first qrcode_id in the logged authorize requests is taken. No match or a failed
            // call gives null, so the await keeps polling.
            Matcher m = Pattern.compile("\"qrcode_id\":\"([^\"]+)\"")
                    .matcher(server.call("GET", "/stub/requests?path=/oauth2/qrcode/authorize"));
            return m.find() ? m.group(1) : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void scanningTheQrCodeShowsTheUsersNickname() throws Exception {
        MainActivity activity = openMine();
        loginByQr(activity, "Driver");
        assertEquals("Driver", ((TextView) activity.findViewById(R.id.tv_user)).getText().toString());
        // The profile request carries access_token, so the token from the scan reached the app's
        // later calls.
        assertTrue(server.call("GET", "/stub/requests?path=/profile").contains("access_token"));
    }

    @Test
    public void logoutReturnsToTheLoginView() throws Exception {
        MainActivity activity = openMine();
        loginByQr(activity, "Driver");
        activity.findViewById(R.id.tv_logout).performClick();
        // Logout asks for confirmation in a dialog, taken as the latest one Robolectric recorded.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        StubServerRule.await(() -> activity.findViewById(R.id.rl_login).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_user).getVisibility());
        assertFalse(LoginModule.getInstance().isLogin());
    }

    @Test
    public void aLapsedSignInShowsTheLoginExpiredDialogWhoseConfirmOpensTheLogin() throws Exception {
        MainActivity activity = openMine();
        loginByQr(activity, "Driver");
        // The stub server now treats this uid's session as expired.
        server.call("POST", "/stub/session/lapse?uid=" + LoginModule.getInstance().getUid());
        // the pay pages refresh the login this way after an order: the expired token's refresh is refused
        LoginModule.getInstance().fetchProfile(null, null, false, null);
        // Waits until a dialog is showing and its content text contains the expected word.
        StubServerRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString().contains("过期"));
        // The refused refresh has already signed the app out before the dialog's confirm is
        // tapped.
        assertFalse(LoginModule.getInstance().isLogin());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        StubServerRule.await(() -> AppScreen.resumed(activity.getSupportFragmentManager(), LoginFragment.class) != null);
    }

    @Test
    public void aWrongSmsCodeShowsItsError() throws Exception {
        MainActivity activity = openMine();
        String code = sendSmsCode(activity, "13800000001");
        ((EditText) activity.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.tv_login).performClick();
        StubServerRule.await(() -> toastShown("Wrong or expired code"));
        assertFalse(LoginModule.getInstance().isLogin());
    }

    @Test
    public void theRightSmsCodeLogsTheUserIn() throws Exception {
        MainActivity activity = openMine();
        ((EditText) activity.findViewById(R.id.et_code)).setText(sendSmsCode(activity, "13800000003"));
        activity.findViewById(R.id.tv_login).performClick();
        TextView user = activity.findViewById(R.id.tv_user);
        await(() -> user.isShown() && user.getText().toString().startsWith("Driver ")); // the stand-in's name for a new user
        assertTrue(LoginModule.getInstance().isLogin());
    }

    /** Types the mobile number, asks for a code and reads it from the phone (the stand-in's SMS box). */
    private String sendSmsCode(MainActivity activity, String mobile) throws Exception {
        ((EditText) activity.findViewById(R.id.et_phone)).setText(mobile);
        activity.findViewById(R.id.tv_check_code).performClick();
        StubServerRule.await(() -> toastShown("验证码发送成功"));
        // The regex keeps the digits after "code" in the JSON answer. With no match, replaceAll
        // returns the whole answer unchanged.
        return server.call("GET", "/stub/sms/last?mobile=" + mobile).replaceAll(".*\"code\":\"(\\d+)\".*", "$1");
    }

    @Test
    public void askingForACodeBeforeThePageLoadedStartsTheCountdown() throws Exception {
        MainActivity activity = home.start();
        StubServerRule.await(() -> activity.findViewById(R.id.iv_mine) != null);
        activity.findViewById(R.id.iv_mine).performClick();
        StubServerRule.await(() -> activity.findViewById(R.id.et_phone) != null);
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000002");
        activity.findViewById(R.id.tv_check_code).performClick();
        // the answer arrives before the page's own load (500 ms after it opened): the looper clock stands still
        long end = System.currentTimeMillis() + 10_000;
        while (!toastShown("验证码发送成功") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(toastShown("验证码发送成功"));
        assertEquals("[]", server.call("GET", "/stub/requests?path=/oauth2/qrcode/generate")); // not loaded yet
        // Once the countdown has started, the code button no longer takes clicks.
        assertFalse(activity.findViewById(R.id.tv_check_code).isClickable());
    }

    @Test
    public void clearingTheCacheShowsASmallerSize() throws Exception {
        // External storage is marked mounted before XMGlide's cache directory is resolved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = XMGlide.getCacheDir(RuntimeEnvironment.getApplication());
        dir.mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(new File(dir, "cached-cover"), "rw")) {
            // setLength makes the file 5 × 1024 × 1024 bytes without writing content, which the
            // cache row then shows as 5.
            f.setLength(5L * 1024 * 1024);
        }
        MainActivity activity = openMine();
        // Position 3 is the tab holding the cache size and clear button.
        openTab(activity, 3);
        StubServerRule.await(() -> activity.findViewById(R.id.tv_size) != null);
        StubServerRule.await(() -> "5".equals(((TextView) activity.findViewById(R.id.tv_size)).getText().toString()));
        activity.findViewById(R.id.tv_clear).performClick();
        // Checked without waiting, because the size text changes at once; the file's removal is
        // awaited below.
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_size)).getText().toString());
        StubServerRule.await(() -> !new File(dir, "cached-cover").exists());
    }

    @Test
    public void theListeningPreferenceIsKept() {
        MainActivity activity = openMine();
        // Position 2 holds the listening-preference switch, which starts on.
        openTab(activity, 2);
        StubServerRule.await(() -> activity.findViewById(R.id.switch_listen_preference) != null);
        SwitchCompat on = activity.findViewById(R.id.switch_listen_preference);
        assertTrue(on.isChecked());
        on.performClick();
        // Leaving for tab 3 and coming back shows the switch again, so its state must come from
        // what was kept.
        openTab(activity, 3);
        openTab(activity, 2);
        StubServerRule.await(() -> activity.findViewById(R.id.switch_listen_preference).isShown());
        SwitchCompat again = activity.findViewById(R.id.switch_listen_preference);
        assertFalse(again.isChecked());
        assertFalse(PlayHistoryStore.getInstance().isListenPreference());
        again.performClick(); // back to the default for the tests that follow
    }

    @Test
    public void feedbackShowsItsQrCodeLargeWhenTapped() {
        MainActivity activity = openMine();
        openTab(activity, 5);
        StubServerRule.await(() -> activity.findViewById(R.id.iv_qr_code) != null
                && ((ImageView) activity.findViewById(R.id.iv_qr_code)).getDrawable() != null);
        activity.findViewById(R.id.iv_qr_code).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.image)).getDrawable() != null);
    }

    @Test
    public void goingToTheCouponsFromAnotherTabLeavesOnlyTheCouponRowHighlighted() {
        MainActivity activity = openMine();
        RecyclerView tabs = activity.findViewById(R.id.recyclerView_new_mine);
        openTab(activity, 3);
        // Opening tab 3 makes its row the selected one, at alpha 1.
        StubServerRule.await(() -> rowAlpha(tabs, 3) == 1f);
        // The event moves the selection to row 1. The row selected before must fall back to 0.6,
        // the alpha of unselected rows.
        MineFragmentH.postMineTabEvent();
        StubServerRule.await(() -> rowAlpha(tabs, 1) == 1f);
        assertEquals(0.6f, rowAlpha(tabs, 3), 0f);
    }

    /** The alpha of the title in the tab list's row at this position (1 when it is the selected row). */
    private static float rowAlpha(RecyclerView tabs, int position) {
        // The row must be laid out, or findViewHolderForAdapterPosition returns null.
        return tabs.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_listen_preference).getAlpha();
    }

    /** Taps the tab at this position in the mine page's tab list. */
    private static void openTab(MainActivity activity, int position) {
        RecyclerView tabs = activity.findViewById(R.id.recyclerView_new_mine);
        // Scrolls first, since a row that is not laid out has no view holder to click.
        tabs.scrollToPosition(position);
        StubServerRule.await(() -> tabs.findViewHolderForAdapterPosition(position) != null);
        tabs.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The poll runs every 3 s and the machine may be busy: up to 30 s. */
    private static void await(java.util.function.BooleanSupplier condition) {
        // Up to three calls of StubServerRule.await: the AssertionErrors for i = 0 and 1 are
        // swallowed, and the one for i = 2 is thrown.
        for (int i = 0; ; i++) {
            try {
                StubServerRule.await(condition);
                return;
            } catch (AssertionError e) {
                if (i == 2) {
                    throw e;
                }
            }
        }
    }

    private static boolean toastShown(String text) {
        // Reads the TextView of every shown toast, then falls back to ShadowToast's record of
        // toasts made from text.
        for (Toast t : org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (t.getView() instanceof TextView && text.equals(((TextView) t.getView()).getText().toString())) {
                return true;
            }
        }
        return ShadowToast.showedToast(text);
    }
}
