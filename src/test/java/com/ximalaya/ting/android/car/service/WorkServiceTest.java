package com.ximalaya.ting.android.car.service;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.device.AppRegistry;
import com.ximalaya.ting.android.car.manager.AdvertisementManager;
import com.ximalaya.ting.android.car.opensdk.model.advertisement.AdvertisementBean;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorkServiceTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @After
    public void release() {
        AppRegistry.release(false);
        XmPlayerManager.c();
    }

    @Test
    public void actionGgStoresTheServersBootAd() {
        Application app = RuntimeEnvironment.getApplication();
        AppRegistry.init(app, true);
        AdvertisementManager ads = AdvertisementManager.getInstance();
        AtomicReference<AdvertisementBean> served = new AtomicReference<>();
        ads.requestAdvertisement(new ResultCallback<AdvertisementBean>() {
            @Override
            public void onSuccess(AdvertisementBean bean) {
                served.set(bean);
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        });
        StubServerRule.await(() -> served.get() != null);
        long upTime = served.get().getUpTime();

        Robolectric.buildService(WorkService.class, new Intent(app, WorkService.class).setAction("GG"))
                .create().startCommand(0, 1);
        StubServerRule.await(() -> stored(ads.getCoverHPath(upTime)) && stored(ads.getCoverVPath(upTime))
                && stored(ads.getLogoHPath(upTime)) && stored(ads.getLogoVPath(upTime)));
        assertNotNull(served.get().getCoverH());
    }

    private static boolean stored(String path) {
        return path != null && new File(path).length() > 0;
    }
}
