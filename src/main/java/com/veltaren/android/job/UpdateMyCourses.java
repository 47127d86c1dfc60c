/*
 * Syncs the signed-in user's active and archived course lists from the v2.0 API into the local
 * store. onSafeRun fetches page one of each list at 50 items per page and caps the totals at 300
 * active and 100 archived. It assigns sort orders that place archived courses after all active
 * ones. It then saves everything as final, or saves page one as partial and hands the remaining
 * pages to CoursePageFetcher tasks on a four-thread pool. Each fetched page is added to the shared
 * loadedCourses list and saved under a lock on that list. After a successful first pass, a
 * separate thread queues GetCourse jobs for ids stored as offline-ready.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.UdemyAPI20;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.MyCoursesRequest20;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.helper.L;
import com.veltaren.android.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import unnamed.PartialCoursesSaveBlock;
import unnamed.FinalCoursesSaveBlock;
import unnamed.CoursePageSaveBlock;

public class UpdateMyCourses extends LifecycleBoundJob {
    /**
     * Key under which Utils.isJobTimeoutReached checks whether enough time has passed to sync
     * again.
     */
    final public static String KEY_PREFIX = "timeout_mycourses";

    @Inject
    public transient CourseModel courseModel;

    @Inject
    transient UdemyAPI.UdemyAPIClient apiClient;

    @Inject
    transient UdemyAPI20.UdemyAPI20Client api20Client;

    @Inject
    transient EventBus eventBus;

    @Inject
    transient JobExecuter jobExecuter;

    @Inject
    transient UdemyApplication application;

    private final Priority priority;
    /**
     * When true, the timeout check is skipped. Only the (force, isSync) constructor sets it.
     */
    private transient boolean forceSync = false;

    /**
     * Shared by every CoursePageFetcher thread. Fetchers add to it only while holding its own
     * lock, and its size is reported in each page event.
     */
    private transient List<Course> loadedCourses = new ArrayList<>();
    /**
     * Set in loopMyCourses before any fetcher is submitted. Archived fetchers read it to offset
     * their sort order.
     */
    private transient int myCoursesSize;

    public UpdateMyCourses() {
        this(false);
    }

    public UpdateMyCourses(boolean isSync) {
        // A sync run gets SYNC priority and any other run gets USER_FACING. The same choice is
        // kept in the priority field.
        super(isSync, "c", isSync ? Priority.SYNC : Priority.USER_FACING);
        priority = isSync ? Priority.SYNC : Priority.USER_FACING;
    }

    public UpdateMyCourses(int delayInMs) {
        this(false, delayInMs);
    }

    public UpdateMyCourses(boolean isSync, int delayInMs) {
        super(isSync, "c", isSync ? Priority.SYNC : Priority.USER_FACING, delayInMs);
        priority = isSync ? Priority.SYNC : Priority.USER_FACING;
    }

    public UpdateMyCourses(boolean force, boolean isSync) {
        this(isSync);
        forceSync = force;
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onSafeRun() {
        long nanoTime;
        // If the run fails before page one is counted, the failure event reports -1 and no loop.
        int loopTotalSize = -1;
        boolean loopCalled = false;
        try {
            nanoTime = System.nanoTime();
            // Only run if the bearer token has been set
            if (!StringUtils.isBlank(UdemyAPIConstants.bearerToken) &&
                    (Utils.isJobTimeoutReached(UpdateMyCourses.KEY_PREFIX, 1) || forceSync)) {
                MyCoursesRequest20 myCoursesRequest20 = api20Client.getMyCourses(1, 50);
                MyCoursesRequest20 myArchivedCoursesRequest20 = api20Client.getMyArchivedCourses(1, 50);

                // This local copy hides the field of the same name. Both counts are capped, so at
                // most 300 active and 100 archived courses are synced.
                int myCoursesSize = myCoursesRequest20.getCount() > 300 ? 300 : myCoursesRequest20.getCount();
                int myArchivedCoursesSize = myArchivedCoursesRequest20.getCount() > 100 ? 100 : myArchivedCoursesRequest20.getCount();

                int initTotalSize = myCoursesSize + myArchivedCoursesSize;
                L.d("totalSize: " + initTotalSize);

                List<Course> myCoursesFirstPage = myCoursesRequest20.getResults();
                int activeFirstPageSize = myCoursesFirstPage.size();
                // Archived results are appended after the active ones. Sort order runs across
                // both, so archived items start after all active courses, at the capped count.
                myCoursesFirstPage.addAll(myArchivedCoursesRequest20.getResults());

                int sortOrder = 0;
                for(Course course : myCoursesFirstPage) {
                    // For example, with 120 active courses, 50 on page one and 10 archived, active
                    // items get 0 to 49 and archived items get 120 to 129.
                    course.setSortOrder(sortOrder < activeFirstPageSize ? sortOrder
                            : myCoursesSize + sortOrder - activeFirstPageSize);
                    sortOrder++;
                }

                loopTotalSize = myCoursesFirstPage.size();

                // The zero-state event is posted only when both lists are empty, and nothing is
                // saved in that case.
                if (myCoursesSize == 0 && myArchivedCoursesSize == 0) {
                    eventBus.post(new MyCoursesZeroStateEvent());
                } else {
                    long startTimeApiFirstCall = System.nanoTime();
                    double durationFirstCall = (startTimeApiFirstCall - nanoTime) / 1000000.0;
                    L.d("PERF api call took %.4f ms", durationFirstCall);

                    // For example, 80 active and 0 archived gives a total of 80, more than the 50
                    // on page one, so page 2 is fetched on the pool.
                    if (initTotalSize > myCoursesFirstPage.size()) {
                        runSyncDbBlock(new PartialCoursesSaveBlock(this, myCoursesFirstPage));
                        // Page one is put in the list before any fetcher starts, so each later
                        // page event counts it.
                        loadedCourses.addAll(myCoursesFirstPage);
                        loopCalled = true;
                        // Async for the remaining parts.
                        loopMyCourses(myCoursesSize, myArchivedCoursesSize, initTotalSize);
                    } else {
                        runSyncDbBlock(new FinalCoursesSaveBlock(this, myCoursesFirstPage));
                    }
                    long endTimeApiFirstCall = System.nanoTime();
                    double durationSync = (endTimeApiFirstCall - startTimeApiFirstCall) / 1000000.0;
                    L.d("PERF writing to disk took %.4f ms", durationSync);

                    // Fetchers are already running, so their page events may arrive before or
                    // after this one.
                    eventBus.post(new MyCoursesUpdatedEvent(true, loopCalled, loopTotalSize));
                    new Thread(new OfflineReadyRunnable()).start();
                }
            }
        } catch (Throwable e) {
            L.e(e);
            // An auth 405 failure posts no failure event.
            if (!isNotAuth405Exception(e)) {
                eventBus.post(new MyCoursesUpdatedEvent(false, loopCalled, loopTotalSize));
            }
        }
    }

    /**
     * REST api pagination - fetches the remaining pages on a thread pool,
     * my courses up to page 6 and archived courses up to page 2.
     *
     * @param myCoursesSize         capped number of my courses
     * @param myArchivedCoursesSize capped number of archived courses
     * @param totalSize             combined capped number of courses
     */
    public void loopMyCourses(long myCoursesSize, long myArchivedCoursesSize, int totalSize) {
        // Each call creates its own pool, which shutdown releases once the queued pages finish.
        ExecutorService pool = Executors.newFixedThreadPool(4);
        this.myCoursesSize = (int) myCoursesSize;
        int pageNumber = 2;
        int calls = 50;

        // Pages continue while earlier pages cover fewer than the capped count. For example, 120
        // active gives pages 2 and 3, and 300 gives pages 2 to 6.
        while (calls < myCoursesSize && pageNumber <= 6) {
            pool.submit(new CoursePageFetcher(pageNumber++, false, totalSize));
            calls += 50;
        }

        pageNumber = 2;
        calls = 50;
        // Archived courses are capped at 100, so at most page 2 is requested.
        while (calls < myArchivedCoursesSize && pageNumber <= 2) {
            pool.submit(new CoursePageFetcher(pageNumber++, true, totalSize));
            calls += 50;
        }
        // Queued pages still run; the threads end once they are done.
        pool.shutdown();
    }

    /**
     * Queues a GetCourse job for each course id stored as offline-ready and removes the ids it
     * queues.
     */
    class OfflineReadyRunnable implements Runnable {
        @Override
        public void run() {
            SharedPreferences settings = application.getSharedPreferences(
                    "UserInfo", Context.MODE_PRIVATE);
            try {
                if (settings.contains("com.veltaren.android.sa.getNoticedWithCustom.offline_ready")) {
                    // The set is copied because Android does not allow changing the set that
                    // getStringSet returns.
                    Set<String> offlineJobs = new HashSet<>(settings.getStringSet("com.veltaren.android.sa.getNoticedWithCustom.offline_ready", null));
                    if (offlineJobs.size() > 0) {
                        Iterator<String> iterator = offlineJobs.iterator();

                        while (iterator.hasNext()) {
                            String jobId = iterator.next();
                            // An id that is not a number throws here. The catch then removes the
                            // whole stored set, including ids not yet queued.
                            jobExecuter.addJob(new GetCourse(Long.valueOf(jobId)));
                            iterator.remove();
                        }
                        if (offlineJobs.size() > 0) {
                            settings.edit().putStringSet("com.veltaren.android.sa.getNoticedWithCustom.offline_ready", offlineJobs).commit();
                        } else {
                            settings.edit().remove("com.veltaren.android.sa.getNoticedWithCustom.offline_ready").commit();
                        }
                    } else {
                        settings.edit().remove("com.veltaren.android.sa.getNoticedWithCustom.offline_ready").commit();
                    }
                }
            } catch (Throwable e) {
                L.e(e);
                settings.edit().remove("com.veltaren.android.sa.getNoticedWithCustom.offline_ready").commit();
            }
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // The job reruns on any throwable except the auth 405 case.
        return !isNotAuth405Exception(throwable);
    }

    /**
     * Fetches one page of active or archived courses, sets sort orders that continue from earlier
     * pages, and saves the page.
     */
    public class CoursePageFetcher implements Runnable {
        int pageNumber;
        boolean archived = false;
        int totalSize = 0;

        private CoursePageFetcher(int pageNumber, boolean archived, int totalSize) {
            this.pageNumber = pageNumber;
            this.archived = archived;
            this.totalSize = totalSize;
        }

        /**
         * Gives outside code such as the save block access to the enclosing job.
         */
        public UpdateMyCourses getJob() {
            return UpdateMyCourses.this;
        }

        @Override
        public void run() {
            try {
                MyCoursesRequest20 nextCourses;
                List<Course> courses;
                if (archived) {
                    nextCourses = api20Client.getMyArchivedCourses(
                            pageNumber, 50);
                } else {
                    nextCourses = api20Client.getMyCourses(pageNumber, 50);
                }
                courses = nextCourses.getResults();

                // Sort order continues from earlier pages; for example page 3 starts at 100.
                // Archived pages follow all active courses.
                int sortOrder = (pageNumber - 1) * 50 + (archived ? myCoursesSize : 0);
                for(Course course : courses) {
                    course.setSortOrder(sortOrder);
                    sortOrder++;
                }

                if (courses != null) {
                    // Holding the lock across add, save and post keeps each event's count in step
                    // with what has been saved so far.
                    synchronized (loadedCourses) {
                        loadedCourses.addAll(courses);
                        runSyncDbBlock(new CoursePageSaveBlock(this, courses));
                        eventBus.post(new MyCoursesUpdatedEvent(true, false, loadedCourses.size()));
                    }
                }
            } catch (Throwable t) {
                L.e(t);
            }
        }
    }
}
