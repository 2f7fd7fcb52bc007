/*
 * Drives TestMainActivity under Robolectric on a landscape 960 by 540 dp screen. A click on the
 * first button must bring up a dialog that holds one expected text, and a login-expiry broadcast
 * must then bring up a dialog that holds a second one. The stub server rule wraps each test.
 * newProcess resets the shared app context and pop-up queue before each test, and release frees
 * the registry and the player after it, because their statics live on between tests in one JVM.
 */
package com.ximalaya.ting.android.car.test;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.business.module.home.HomeScreen;
import com.ximalaya.ting.android.car.business.module.pop.PopManager;
import com.ximalaya.ting.android.car.device.AppRegistry;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class TestMainActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @After
    public void release() {
        AppRegistry.release(false);
        XmPlayerManager.release();
    }

    @Before
    public void newProcess() {
        AppContext.init(RuntimeEnvironment.getApplication()); // as in a new process; the JVM keeps the last test's
        PopManager.getInstance().clear();
    }

    @Test
    public void firstButtonShowsTheVipNoticeAndLoginExpiryAsksToSignInAgain() {
        TestMainActivity activity = Robolectric.buildActivity(TestMainActivity.class).setup().visible().get();
        activity.findViewById(R.id.btn_test).performClick();
        // Polls for up to 10 s, because the dialog appears only after network and looper work, not
        // as soon as the click returns.
        StubServerRule.await(() -> shows("【VIP购买须知】"));

        // The broadcast is sent through the activity's context; the wait then looks at the newest
        // dialog, which must be a different one from the first.
        activity.sendBroadcast(new Intent("com.ximalaya.ting.android.car.login.expire"));
        StubServerRule.await(() -> shows("重新登录"));
    }

    /**
     * True only when the latest dialog is still showing and one of the texts HomeScreen gathers
     * from its window equals the text exactly; a dismissed or absent dialog counts as not shown,
     * so await keeps polling.
     */
    private static boolean shows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        List<String> texts = HomeScreen.texts(dialog.getWindow().getDecorView());
        return texts.contains(text);
    }
}
