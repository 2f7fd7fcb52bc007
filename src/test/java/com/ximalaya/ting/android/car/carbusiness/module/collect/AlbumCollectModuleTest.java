/*
 * Tests AlbumCollectApi's subscribe, unsubscribe and subscribed-album list against StubServerRule,
 * on top of ModuleTestSupport's start-up and sign-out. Each call passes a Result and awaits it,
 * then checks its error and the list the subscriptions page would ask for. One test counts the
 * change notifications a registered listener hears; another lowers the server's subscription limit
 * to reach the limit error; a third calls without signing in.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ximalaya.ting.android.car.carbusiness.ModuleTestSupport;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectApi;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumSubscriptionListener;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.opensdk.model.PostResponse;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumCollectModuleTest extends ModuleTestSupport {
    private final AlbumCollectApi albums = ModuleRegistry.get(AlbumCollectApi.class);

    private List<IOTAlbumFull> subscribed() {
        Result<List<IOTAlbumFull>> list = new Result<>();
        albums.getSubscribedAlbums(0, 200, list); // as the subscriptions page asks
        return list.await();
    }

    @Test
    public void subscribeListsTheAlbumAndUnsubscribeRemovesIt() throws Exception {
        signInByQr("Lin");
        AtomicInteger changes = new AtomicInteger();
        // Counts every notification, so the checks below can require exactly one change per call.
        AlbumSubscriptionListener listener = changes::incrementAndGet;
        albums.addListener(listener);
        try {
            Result<PostResponse> add = new Result<>();
            albums.subscribe(1002, add);
            add.await();
            assertNull(add.error);
            // The notification may arrive after the callback, so it is awaited and not checked at
            // once.
            StubServerRule.await(() -> changes.get() == 1);
            List<IOTAlbumFull> list = subscribed();
            assertEquals(1, list.size());
            assertEquals(1002, list.get(0).getId());
            assertEquals("Harbour Detective", list.get(0).getTitle());

            Result<PostResponse> cancel = new Result<>();
            albums.unsubscribe(1002, cancel);
            cancel.await();
            assertNull(cancel.error);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // listeners hear it 100 ms later
            StubServerRule.await(() -> changes.get() == 2);
            assertTrue(subscribed().isEmpty());
        } finally {
            albums.removeListener(listener);
        }
    }

    @Test
    public void subscribingPastTheLimitShowsTheLimitMessage() throws Exception {
        signInByQr("Lin");
        // With the limit at 1, the first subscription succeeds and the second is refused.
        server.call("POST", "/stub/subscribe/limit?limit=1");
        Result<PostResponse> first = new Result<>();
        albums.subscribe(1001, first);
        first.await();
        assertNull(first.error);

        Result<PostResponse> second = new Result<>();
        albums.subscribe(1003, second);
        second.await();
        // The server's limit message reaches the caller unchanged, and the refused album is not
        // added.
        assertEquals("亲，订阅专辑数达到上限了哦", second.error.getMessage());
        assertEquals(1, subscribed().size());
    }

    @Test
    public void subscribingSignedOutFails() {
        // No signInByQr here, so the call fails with the app's subscribe-failed message.
        Result<PostResponse> add = new Result<>();
        albums.subscribe(1001, add);
        add.await();
        assertEquals("订阅失败", add.error.getMessage());
    }
}
