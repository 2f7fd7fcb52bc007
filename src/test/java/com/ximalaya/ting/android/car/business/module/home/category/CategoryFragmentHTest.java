package com.ximalaya.ting.android.car.business.module.home.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.device.AppRegistry;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The category tab (J9) from MainActivity against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CategoryFragmentHTest {
    private static final String API = "/iot/openapi-smart-device-api";

    @Rule
    public StubServerRule server = new StubServerRule();

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // MainActivity starts the modules with AppContext's application: the one of this test, as in a real start
        AppRegistry.init(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void exit() {
        // the program's own exit: MainActivity.onDestroy clears the category cache, then the modules are released
        controller.pause().stop().destroy();
        AppRegistry.release(false);
    }

    /** Starts the program and taps the category tab; its tag bar shows the server's tags. */
    private View openCategoryTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        activity = controller.get();
        StubServerRule.await(() -> activity.findViewById(R.id.tab_category) != null);
        activity.findViewById(R.id.tab_category).performClick();
        StubServerRule.await(() -> activity.findViewById(R.id.tab) != null && texts(activity.findViewById(R.id.tab)).size() == 5);
        return activity.findViewById(R.id.tab);
    }

    @Test
    public void categoryTabShowsTheServersTags() throws Exception {
        View tabs = openCategoryTab();
        assertEquals(List.of("Stories", "History", "Music", "News", "Kids"), texts(tabs));
        assertTrue(requests("/customized/category-tabs")
                .contains("\"tab_type_filter\":\"1,2,3\""));
    }

    /** What the server received on paths under the API starting with the given one. */
    private String requests(String path) {
        try {
            return server.call("GET", "/stub/requests?path=" + API + path);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
