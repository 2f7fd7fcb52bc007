/*
 * Exercises the live-follow flow against the stub server. A signed-in user fetches live 3001,
 * reads the follow relation with its anchor, follows it, sees it first in the followed-lives
 * content and then unfollows. A counting listener on LiveCollectService checks that following
 * raises exactly one change. The listener is removed in a finally block so a failed assertion
 * leaves nothing registered.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ximalaya.ting.android.car.carbusiness.ModuleTestSupport;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectListener;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectService;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.LivePlayRequest;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveDynamicContent;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveFansFollow;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveCollectModuleTest extends ModuleTestSupport {

    @Test
    public void followingTheAnchorOfALiveListsItAmongFollowedLives() throws Exception {
        signInByQr("Zhou");
        LiveCollectService lives = ModuleRegistry.get(LiveCollectService.class);
        Result<IOTLive> room = new Result<>();
        LivePlayRequest.getLiveById(3001, room);
        IOTLive live = room.await();
        AtomicInteger changes = new AtomicInteger();
        // LiveCollectListener is written as a method reference, so it has a single method, and
        // each call adds one to the counter.
        LiveCollectListener listener = changes::incrementAndGet;
        lives.addListener(listener);
        try {
            // the live page: read the relation, then toggle it
            Result<IOTLiveFansFollow> relation = new Result<>();
            lives.fetchFansFollow(live.getUid(), relation);
            // A fresh sign-in starts with no follow relation to this anchor, so the toggle below
            // is what sets it.
            assertFalse(relation.await().getFollowing());

            Result<IOTLiveFansFollow> follow = new Result<>();
            lives.followLive(true, live.getUid(), live, follow);
            assertTrue(follow.await().getFollowing());
            // The notification may come after the follow callback, so the count is polled instead
            // of asserted at once. Exactly 1 means the follow raised a single change.
            StubServerRule.await(() -> changes.get() == 1);

            Result<IOTLiveDynamicContent> followed = new Result<>();
            lives.fetchDynamicContent(0, followed);
            // Page 0 of the followed content must list live 3001 first, which ties the listing to
            // the follow just made.
            assertEquals(3001, followed.await().getIOTLives().get(0).getLiveId());

            Result<IOTLiveFansFollow> unfollow = new Result<>();
            lives.followLive(false, live.getUid(), live, unfollow);
            assertFalse(unfollow.await().getFollowing());
        } finally {
            lives.removeListener(listener);
        }
    }
}
