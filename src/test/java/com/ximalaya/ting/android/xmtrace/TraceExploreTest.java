package com.ximalaya.ting.android.xmtrace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.device.AppRegistry;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.car.view.dialog.TextDialog;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TraceExploreTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppRegistry.init(RuntimeEnvironment.getApplication(), true);
        try { com.ximalaya.ting.android.car.xmtrace.XmTraceModule.getInstance().attach(RuntimeEnvironment.getApplication()); } catch (Throwable t) { t.printStackTrace(System.out); }
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end && !XmTraceApi.getInstance().isInitDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("INITDONE " + XmTraceApi.getInstance().isInitDone() + " ready " + XmTraceApi.getInstance().isUploadReady());
        for (int i = 0; i < 40; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
        System.out.println("RECEIVED " + server.call("GET", "/stub/received"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new TextDialog(activity, "t", "c").show();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
        for (int i = 0; i < 40; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
        Field f = XmTraceApi.class.getDeclaredField("pendingEvents");
        f.setAccessible(true);
        System.out.println("PENDING " + f.get(XmTraceApi.getInstance()));
        Field g = PluginAgent.class.getDeclaredField("nonInitCacheEventes");
        g.setAccessible(true);
        System.out.println("NONINIT " + g.get(null));
        System.out.println("RECEIVED2 " + server.call("GET", "/stub/received"));
    }
}
