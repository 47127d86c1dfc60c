/*
 * Runs UpdateMyCourses through the app's JobExecuter against the server's subscribed and archived
 * course lists. sync sets the bearer token before queueing, which decides the user the job acts
 * for. Each test then polls preferences, the course store or posted events until the asynchronous
 * job has done its work. The cases are a short list, a list spanning several pages and a user with
 * no courses.
 */
package com.veltaren.android.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.veltaren.android.ServerTest;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class MyCoursesSyncTest extends ServerTest {

    /**
     * Wraps the checked exception from load so this can be called inside lambdas and asserts
     * without a throws clause.
     */
    private Course course(long id) {
        try {
            return UdemyApplication.getObjectGraph().get(CourseModel.class).load(id);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The token is a static field, so it must be set before addJob for the queued job to pick it
     * up.
     */
    private void sync(String token, UpdateMyCourses job) {
        UdemyAPIConstants.bearerToken = token;
        UdemyApplication.getObjectGraph().get(JobExecuter.class).addJob(job);
    }

    @Test
    public void fewCoursesAreSavedInOrderAndOfflineCoursesFetched() throws Exception {
        UdemyApplication.getObjectGraph().get(CourseModel.class).saveMyCourse(new Gson().fromJson("{\"id\":104}", Course.class));
        // Course 104 starts as one of the user's courses and is marked offline-ready. The sync
        // must clear offline_ready and fetch 104's details, which fill in its currency.
        prefs().edit().putStringSet(KEY + "offline_ready", Set.of("104")).commit();
        sync("token-ada", new UpdateMyCourses(true, false));
        await(() -> !prefs().contains(KEY + "offline_ready") && course(104).getLocalPriceCurrencyCode() != null);

        MyCoursesUpdatedEvent updated = posted(MyCoursesUpdatedEvent.class).get(0);
        assertTrue(updated.success);
        assertFalse(updated.morePagesComing);
        // Sort order is expected to follow the server's list position, giving 102 order 1 and 103
        // order 2.
        assertEquals(3, updated.count);
        assertEquals(1, course(102).getSortOrder());
        assertEquals(2, course(103).getSortOrder());
        assertTrue(course(103).isMyCourse());
        // 104 must lose its my-course flag after the sync but keep the price data just fetched.
        assertFalse(course(104).isMyCourse());
        assertEquals("GBP", course(104).getLocalPriceCurrencyCode());
    }

    @Test
    public void laterPagesAreFetchedAndSaved() throws Exception {
        // User 3 gets 120 courses, 60 subscribed and 60 archived. The job reads them in pages, and
        // three update events are awaited, the first flagged morePagesComing with a count of 100.
        server.data.users.add(new Gson().fromJson("{\"id\":3,\"email\":\"cy@example.com\",\"token\":\"token-cy\"}", JsonObject.class));
        List<Long> ids = new ArrayList<>();
        for (long id = 1000; id < 1120; id++) {
            server.data.courses.add(new Gson().fromJson("{\"id\":" + id + "}", JsonObject.class));
            ids.add(id);
        }
        server.data.enrolled.put(3L, ids.subList(0, 60));
        server.data.archived.put(3L, ids.subList(60, 120));
        sync("token-cy", new UpdateMyCourses(true, false));
        await(() -> posted(MyCoursesUpdatedEvent.class).size() == 3);

        List<MyCoursesUpdatedEvent> updates = posted(MyCoursesUpdatedEvent.class);
        assertTrue(updates.get(0).morePagesComing);
        assertEquals(100, updates.get(0).count);
        assertEquals(120, updates.get(2).count);
        // Sort order must run across both lists without a gap: subscribed 1000..1059 get 0..59 and
        // archived 1060..1119 get 60..119.
        for (long id = 1000; id < 1120; id++) {
            assertEquals(id - 1000, course(id).getSortOrder());
        }
        // Waits until no thread named with the executor default prefix pool- remains, so
        // background work has ended before course 1059, the last subscribed one, is read.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("pool-")));
        assertTrue(course(1059).isMyCourse());
    }

    @Test
    public void noCoursesPostZeroStateAndTheTimeoutIsRearmed() throws Exception {
        // The user of token-ben is expected to have no courses, which must post exactly one
        // zero-state event.
        sync("token-ben", new UpdateMyCourses());
        await(() -> posted(MyCoursesZeroStateEvent.class).size() == 1);
        // Right after the run the limit of 1 is not reached. Backdating _last_run by 61000 ms is
        // enough for it to count as reached.
        assertFalse(Utils.isJobTimeoutReached(UpdateMyCourses.KEY_PREFIX, 1));
        prefs().edit().putLong(UpdateMyCourses.KEY_PREFIX + "_last_run", System.currentTimeMillis() - 61000).commit();
        assertTrue(Utils.isJobTimeoutReached(UpdateMyCourses.KEY_PREFIX, 1));
    }
}
