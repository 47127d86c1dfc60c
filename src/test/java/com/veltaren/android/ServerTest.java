/*
 * The base for Robolectric tests that run the application against a local API server. The server
 * starts once per test class. Each test then clears the bearer token and the recorded analytics
 * events, registers itself on the default event bus, and waits until the visit job queued at
 * application start has stored a visit token. Posted events collect in a copy-on-write list, so
 * they can be added from other threads while a test reads them, and posted() filters them by type.
 */
package com.veltaren.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.apsalar.sdk.Apsalar;
import com.veltaren.android.client.helper.UdemyAPIConstants;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/** Runs the app against the API server replacement and collects the events posted on the bus. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /**
     * The prefix of the preference keys; tests append a name, as setUp does with visit.
     */
    protected static final String KEY = "com.veltaren.android.sa.getNoticedWithCustom.";
    protected static ApiServer server;
    protected UdemyApplication app;
    protected final List<Object> events = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer(ApiServer.settingPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = (UdemyApplication) RuntimeEnvironment.getApplication();
        // Static state outlives a test, so it is reset here and each test starts logged out.
        UdemyAPIConstants.bearerToken = null;
        Apsalar.events.clear();
        EventBus.getDefault().register(this);
        // The visit that the app queues on start.
        await(() -> app.getStringFromSharedPref(KEY + "visit") != null);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(Object event) {
        events.add(event);
    }

    protected <T> List<T> posted(Class<T> type) {
        List<T> posted = new ArrayList<>();
        for (Object event : events) {
            if (type.isInstance(event)) {
                posted.add(type.cast(event));
            }
        }
        return posted;
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    /** Waits up to ten seconds for the condition, running the main looper meanwhile. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round moves the main looper's clock forward by 10 ms, so delayed main-thread work
        // runs, and sleeps 10 ms, so background threads can progress. The assert after the loop
        // fails the test if the condition still does not hold.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
