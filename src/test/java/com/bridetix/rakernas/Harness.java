package com.bridetix.rakernas;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bridetix.rakernas.localdata.DataUser;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Base of the app's tests: the replacement back-end runs on this machine, the app is pointed at
 * it through the setting rakernas.server, and each test starts from the seeded store.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    protected static StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        System.setProperty("rakernas.server", server.baseUrl());
        server.store().reset();
    }

    /** Stores a seeded employee as the signed-in user, as the sign-in does. */
    protected static void signIn(String nik) {
        Map<String, Object> e = server.store().employee(nik);
        new DataUser(RuntimeEnvironment.getApplication()).insertDataUser(nik, (String) e.get("nama"),
                (String) e.get("namalokasi"), "token", (String) e.get("logintype"));
    }

    /** Points the app's back-end setting at a port where nothing answers, so its requests fail. */
    protected static void serverDown() {
        System.setProperty("rakernas.server", "http://127.0.0.1:1");
    }

    /** Runs the main looper until the condition holds: replies arrive from background threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
