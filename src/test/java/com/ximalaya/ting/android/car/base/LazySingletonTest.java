/*
 * Checks that two module singletons each come out as a single instance when eight tasks on four
 * threads ask for them at the same time.
 */
package com.ximalaya.ting.android.car.base;

import static org.junit.Assert.assertSame;

import com.ximalaya.ting.android.car.carbusiness.module.album.AlbumSortStatusModule;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayModule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class LazySingletonTest {

    @Test
    public void moduleSingletonsAreCreatedOnceWhateverFactoryMethodTheyOverride() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(4);
        try {
            List<Future<Object[]>> results = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                // The cast makes the lambda a Callable, so each future carries both instances its
                // task got.
                results.add(pool.submit((Callable<Object[]>) () -> new Object[] {
                        AlbumSortStatusModule.getInstance(), PayModule.getInstance() }));
            }
            // Each result is compared with the first one; get() waits for its task and rethrows
            // any exception the task threw.
            Object[] first = results.get(0).get();
            for (Future<Object[]> result : results) {
                assertSame(first[0], result.get()[0]);
                assertSame(first[1], result.get()[1]);
            }
        } finally {
            // Shutdown runs in finally so the pool's threads end even when an assertion fails.
            pool.shutdown();
        }

    }
}
