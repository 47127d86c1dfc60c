/*
 * Runs DeviceRegistrationRunnable directly on the test thread and inspects the analytics event it
 * records, once with a current user of id 7 and once with none.
 */
package com.veltaren.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.apsalar.sdk.Apsalar;
import com.google.gson.Gson;
import com.veltaren.android.ServerTest;
import com.veltaren.android.dao.model.User;

import org.json.JSONObject;
import org.junit.Test;

import unnamed.DeviceRegistrationRunnable;

public class DeviceRegistrationTest extends ServerTest {

    @Test
    public void tokenIsStoredAndDeviceParametersSent() throws Exception {
        app.setCurrentUser(new Gson().fromJson("{\"id\":7}", User.class));
        new DeviceRegistrationRunnable(app, "push-token", "device_registered").run();
        assertEquals("push-token", prefs().getString(KEY + "device_token", null));
        assertEquals("device_registered", Apsalar.events.get(0).getKey());
        JSONObject sent = Apsalar.events.get(0).getValue();
        assertEquals("7", sent.getString("user_id"));
        assertEquals("push-token", sent.getString("deviceToken"));
        assertEquals("com.veltaren.android", sent.getString("appid"));
        assertEquals("Veltaren", sent.getString("app_name"));
        // Only the shape is checked, four dot-separated digit groups, not a fixed address.
        assertTrue(sent.getString("ip_address").matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));

        app.setCurrentUser(null);
        new DeviceRegistrationRunnable(app, "push-token", "device_registered").run();
        // With no current user, user_id is still sent, as an empty string rather than left out.
        assertEquals("", Apsalar.events.get(1).getValue().getString("user_id"));
        // identifyUser with a null second argument must record nothing, so the event count stays
        // at the two registrations.
        AnalyticsHelper.identifyUser("ada@example.com", null);
        assertEquals(2, Apsalar.events.size());
    }
}
