package com.ximalaya.ting.android.car.business.module.home;

import static org.junit.Assert.assertNotNull;

import com.ximalaya.ting.android.car.testsupport.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void mainScreenComesUp() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        StubServerRule.await(() -> false == false);
        assertNotNull(controller.get());
    }
}
