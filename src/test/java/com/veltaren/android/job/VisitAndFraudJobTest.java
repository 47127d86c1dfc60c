/*
 * Covers the visit setup that the application's onCreate triggers, the fraud-status job and that
 * job's retry rule. The first test seeds UTM values and a due refresh timer, reruns onCreate and
 * waits for a new visit hash. It then checks what the server received and what was stored. The
 * other two tests queue GetFraudUserJob for two users and call shouldReRunOnThrowable with built
 * HTTP errors.
 */
package com.veltaren.android.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.veltaren.android.ServerTest;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.Visit;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import retrofit.RetrofitError;
import retrofit.client.Response;
import unnamed.VisitSetupCallback;

public class VisitAndFraudJobTest extends ServerTest {

    @Test
    public void dueVisitOnStartSendsUtmValuesOnceAndStoresTheVisit() throws Exception {
        // Keeps the visit and visitor stored by the first startup, so the later checks can tell a
        // new visit from the old one.
        String firstVisit = app.getStringFromSharedPref(KEY + "visit");
        String visitor = app.getStringFromSharedPref(KEY + "visitor");
        assertEquals("DE", app.getStringFromSharedPref(KEY + "country"));
        app.addToSharedPref("utm_source", "newsletter");
        app.addToSharedPref("utm_matchtype", "exact");
        // A refresh timer of 1 is expected to make the visit due again on the next onCreate.
        prefs().edit().putLong(KEY + "visit_refresh_timer", 1).commit();

        app.onCreate();
        await(() -> app.getStringFromSharedPref(KEY + "visit") != null
                && !firstVisit.equals(app.getStringFromSharedPref(KEY + "visit")));
        Map<String, String> sent = server.visits.get(server.visits.size() - 1);
        assertEquals("newsletter", sent.get("utm_source"));
        assertEquals("exact", sent.get("utm_matchtype"));
        // UTM values are sent once: after the request the stored utm_source is gone.
        assertNull(app.getStringFromSharedPref("utm_source"));
        assertEquals(UdemyAPIRequestInterceptor.visitToken, app.getStringFromSharedPref(KEY + "visit"));
        // The visitor token held by the interceptor must still be the one from the first startup.
        assertEquals(visitor, UdemyAPIRequestInterceptor.visitorToken);

        SetupVisitJob job = new SetupVisitJob();
        job.application = app;
        // A response whose hash is only whitespace, with country FR, must leave the stored country
        // at DE.
        new VisitSetupCallback(job).handleVisit(
                new Gson().fromJson("{\"hash\":\" \",\"country\":{\"id\":\"FR\"}}", Visit.class), null);
        assertEquals("DE", app.getStringFromSharedPref(KEY + "country"));
    }

    @Test
    public void fraudCheckSetsCanBuyCourses() throws Exception {
        UdemyAPIConstants.bearerToken = "token-ada";
        JobExecuter jobs = UdemyApplication.getObjectGraph().get(JobExecuter.class);
        // User 2 must yield false and user 1 true. Awaiting contains first avoids reading the
        // default before the job has written anything.
        jobs.addJob(new GetFraudUserJob(2L));
        await(() -> prefs().contains(KEY + "can_buy_courses"));
        assertFalse(prefs().getBoolean(KEY + "can_buy_courses", true));
        jobs.addJob(new GetFraudUserJob(1L));
        await(() -> prefs().getBoolean(KEY + "can_buy_courses", false));
    }

    @Test
    public void only405StopsRetries() {
        GetFraudUserJob job = new GetFraudUserJob(1L);
        // Of the two statuses checked, only 405 ends retries; 500 keeps them going.
        assertFalse(job.shouldReRunOnThrowable(httpError(405)));
        assertTrue(job.shouldReRunOnThrowable(httpError(500)));
    }

    /**
     * Builds a RetrofitError that carries only a status code, with an empty reason, no headers and
     * no body, which is enough for shouldReRunOnThrowable to read the status.
     */
    private static RetrofitError httpError(int status) {
        return RetrofitError.httpError("/", new Response("/", status, "", Collections.emptyList(), null), null, null);
    }
}
