/*
 * Calls the app's remote API classes after AppRegistry.init, then checks both what the stub server
 * received and what reached the ResultCallback. Answer records the success value or the
 * ErrorResponse, and its await polls until one arrives. lastRequest fetches the server's log of
 * requests for a path and returns the parameters of the array's last entry. Each test starts the
 * app before it runs and releases it afterwards, so the SDK client is set up afresh every time.
 */
package com.ximalaya.ting.android.car.opensdk.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.AlbumApi;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.SearchApi;
import com.ximalaya.ting.android.car.device.AppRegistry;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.httputil.util.SignUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data APIs (remote *Api -> ApiClient -> SDK client) against the server stand-in, after the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * Path prefix of the device API on the stub server, joined with each endpoint for lastRequest.
     */
    private static final String API = "/iot/openapi-smart-device-api";

    @Rule
    public final StubServerRule server = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startApp() {
        AppRegistry.init(app, true);
    }

    @After
    public void releaseApp() {
        AppRegistry.release(false);
    }

    @Test
    public void signedGetCarriesTheCommonParametersAndASigOverThemByTheManifestSecret() throws Exception {
        Answer<IOTPage<IOTAlbumPay>> answer = new Answer<>();
        SearchApi.searchAlbums("road home", 0, answer);
        answer.await();
        assertEquals("The Long Road Home", answer.value.getItems().get(0).getTitle());

        // The request log is read only after the answer arrived, so the search is already
        // recorded.
        Map<String, String> sent = lastRequest(API + "/customized/search/albums");
        // The expected key, pack id and secret are read from the app's manifest meta-data.
        Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        assertEquals(meta.getString("app_key"), sent.get("app_key"));
        assertEquals(meta.getString("pack_id"), sent.get("pack_id"));
        assertEquals(CommonRequest.getInstance().getDeviceId(), sent.get("device_id"));
        assertFalse(sent.get("device_id").isEmpty());
        assertFalse(sent.get("sdk_version").isEmpty());
        assertEquals("2", sent.get("client_os_type"));
        assertEquals("", sent.get("access_token")); // nobody signed in
        assertEquals("road home", sent.get("q"));
        assertEquals("0", sent.get("offset"));

        // sig is taken out first because it is computed over the other parameters; recomputing it
        // with app_secret over the rest must give the value that was sent.
        String sig = sent.remove("sig");
        assertEquals(SignUtil.generateSignature(meta.getString("app_secret"), sent), sig);
    }

    @Test
    public void anErrorAnswerReachesTheCallerAsErrorResponseWithItsStatusAndMessage() {
        Answer<IOTAlbumFull> answer = new Answer<>();
        AlbumApi.getAlbum(424242, answer);
        answer.await();

        // On an error answer onSuccess never ran, so value stays null.
        assertNull(answer.value);
        assertEquals(404, answer.error.getStatus());
        assertEquals("No album 424242", answer.error.getMessage());
        assertEquals("Not Found", answer.error.getError());
    }

    @Test
    public void aPagedAnswerParsesIntoIOTPageWithItsItemsAndTotal() {
        // The first page of a category's hottest albums, as the category main page asks for it.
        Answer<IOTPage<IOTAlbumPay>> answer = new Answer<>();
        AlbumApi.fetchAlbumsByRank(1, 0, "hottest", answer);
        answer.await();

        List<String> titles = new ArrayList<>();
        for (IOTAlbumPay album : answer.value.getItems()) {
            titles.add(album.getTitle());
        }
        // The lists compare in order, so the page keeps the server's ordering.
        assertEquals(List.of("Harbour Detective", "The Long Road Home"), titles);
        assertEquals(2, answer.value.getTotal());
        assertEquals(0, answer.value.getOffset());
    }

    private Map<String, String> lastRequest(String path) throws Exception {
        // The stub answers with a JSON array of the requests it got for the path. The method
        // returns the params object of the array's last element as a string-to-string map. An
        // empty array fails the test, naming the path.
        JsonArray all = JsonParser.parseString(server.call("GET", "/stub/requests?path=" + path)).getAsJsonArray();
        assertTrue("the server received no request for " + path, all.size() > 0);
        return new Gson().fromJson(all.get(all.size() - 1).getAsJsonObject().get("params"),
                new TypeToken<Map<String, String>>() {
                }.getType());
    }

    /** What reached the caller's callback. */
    static class Answer<T> implements ResultCallback<T> {
        /**
         * value or error is written before done, so once await sees done, the field for that
         * outcome is set.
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
            // Polls until either callback has run; it cannot tell success from error, so tests
            // check value or error after it.
            StubServerRule.await(() -> done);
        }
    }
}
