/*
 * Drives SplashActivity through Robolectric with different stored credentials and deep links, and
 * checks which activity it starts next. The launch helper builds and sets up the activity, waits
 * for it to finish, then returns the Intent it started. The single test changes shared preferences
 * between launches, so each launch sees the state the previous step left.
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.apsalar.sdk.Apsalar;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashRoutingTest extends ServerTest {

    /**
     * Waiting for isFinishing first means the Intent read from the shadow is the one the splash
     * chose before closing. A null deepLink launches with no data.
     */
    private Intent launch(Uri deepLink) throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(app, SplashActivity.class).setData(deepLink)).setup().get();
        await(splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void storedLoginIsCheckedElseLoginOrGuestDeepLink() throws Exception {
        // A bearer token plus email in prefs must route to MainActivity. The asserts then expect a
        // current user with id 1 and a first user_identify event carrying the email.
        prefs().edit().putString(KEY + "user.bearer_token", "token-ada")
                .putString(KEY + "user.logged_in_user_email", "ada@example.com").commit();
        assertEquals(MainActivity.class.getName(), launch(null).getComponent().getClassName());
        assertEquals(1L, UdemyApplication.getCurrentUser(app).getId().longValue());
        assertEquals("user_identify", Apsalar.events.get(0).getKey());
        assertEquals("ada@example.com", Apsalar.events.get(0).getValue().getString("email"));
        // The fraud check and the course sync were queued.
        await(() -> prefs().getBoolean(KEY + "can_buy_courses", false));
        await(() -> events.size() > 0);

        // A token the server does not know, and then no token at all, must both fall back to
        // LoginActivity.
        prefs().edit().putString(KEY + "user.bearer_token", "token-unknown").commit();
        assertEquals(LoginActivity.class.getName(), launch(null).getComponent().getClassName());

        prefs().edit().remove(KEY + "user.bearer_token").commit();
        assertEquals(LoginActivity.class.getName(), launch(null).getComponent().getClassName());

        // With no stored token, a deep link still opens MainActivity as a guest and passes the
        // same URI on as the Intent's data.
        Intent guest = launch(Uri.parse("veltaren://course/101"));
        assertEquals(MainActivity.class.getName(), guest.getComponent().getClassName());
        assertEquals("veltaren://course/101", guest.getDataString());
    }
}
