/*
 * Checks that coin consumptions queued offline are replayed against the test backend by
 * ConsumeQueueManager. Each test registers an account, sets its balance directly on the stored
 * user, writes the queue file the way the app does, then starts the manager and polls until the
 * backend shows the outcome. The coins field on the Store.User object is the observed result, and
 * the cache file tells whether anything is still pending.
 */
package com.telnelia.wzzyy.coin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.telnelia.wzzyy.api.BackendTestBase;
import com.telnelia.wzzyy.bl.bizinterface.model.ConsumeCoinInfo;
import com.telnelia.wzzyy.common.DesCipher;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.base.util.ContextHolder;
import backend.Store;

/**
 * Coin consumptions saved while offline are sent to the server by ConsumeQueueManager; the balance
 * the server keeps is the one that counts.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsumeQueueTest extends BackendTestBase {

    @Before
    public void setUpStorage() {
        // Runs before each test, so the shared context holder points at this test's context before
        // any storage path or manager call.
        ContextHolder.getInstance().init(context);
    }

    /**
     * Registers with a fixed password and returns the backend's own record; the tests set its
     * coins field directly to fix the starting balance.
     */
    private Store.User account(String email) throws Exception {
        register(email, "secret1");
        return backend.store().userByAuth("email", email);
    }

    /** Saves consumptions the way the app keeps them offline: DES-encrypted JSON in the cache file. */
    private static void queue(String... coins) {
        // The outer object only wraps the list; each queued amount becomes one entry in it.
        ConsumeCoinInfo cache = new ConsumeCoinInfo();
        cache.list = new ArrayList<>();
        for (String c : coins) {
            ConsumeCoinInfo info = new ConsumeCoinInfo();
            info.consumecoins = c;
            info.descinfo = "导出作品";
            info.consumetype = CoinConsumer.TYPE_2;
            cache.list.add(info);
        }
        // The whole cache is written in one go, encrypted, in the form the manager reads.
        FileUtils.writeFile(StoragePaths.consumeCacheFilePath(),
                DesCipher.encrypt(new Gson().toJson(cache), "consumeCache"), false);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms for up to 30 seconds; the last check asserts, so a condition that
        // never becomes true fails with "timed out" instead of passing.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }

    @Test
    public void queuedConsumptionsLowerTheServerBalance() throws Exception {
        final Store.User user = account("queue@mail.example");
        user.coins = 10;
        queue("3", "4");

        ConsumeQueueManager.getInstance(context).loadPendingConsume();

        // 10 - 3 - 4 = 3, so the balance reaches 3 only once both queued entries are applied.
        waitFor(() -> user.coins == 3);
        // The extra pause gives a repeated send time to show: a second deduction would take the
        // balance below 3 before the next assert.
        Thread.sleep(500);
        assertEquals(3, user.coins);
        assertFalse(new File(StoragePaths.consumeCacheFilePath()).exists());
    }

    @Test
    public void aConsumptionBeyondTheBalanceIsRefused() throws Exception {
        final Store.User user = account("short@mail.example");
        user.coins = 5;
        queue("8");

        ConsumeQueueManager.getInstance(context).loadPendingConsume();

        // The refused consumption goes back into the cache, to be sent again later.
        final File cache = new File(StoragePaths.consumeCacheFilePath());
        waitFor(cache::exists);
        // 8 is more than the balance of 5, so the balance must still be 5 after the refusal.
        assertEquals(5, user.coins);
    }
}
