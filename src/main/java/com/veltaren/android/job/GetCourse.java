/*
 * A job that fetches one course synchronously from the API and saves it. The API copy replaces the
 * stored row, but it keeps the locally stored my-course flag and sort order. The job needs the
 * network and runs at the SYNC priority.
 */
package com.veltaren.android.job;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;

import javax.inject.Inject;

/**
 * Loads a course from the API and saves it, keeping the stored my-course flag and sort order.
 */
public class GetCourse extends UdemyBaseJob {
    private final Long courseId;

    @Inject
    transient UdemyAPI.UdemyAPIClient apiClient;

    @Inject
    transient CourseModel courseModel;

    public GetCourse(Long courseId) {
        super(true, Priority.SYNC);
        this.courseId = courseId;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        Course course = apiClient.getCourse(courseId);
        Course stored = courseModel.load(courseId);
        if (stored != null) {
            course.setIsMyCourse(stored.isMyCourse());
            course.setSortOrder(stored.getSortOrder());
        }
        courseModel.save(course);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A 405 would come back on every retry, so only other failures run again.
        return !isNotAuth405Exception(throwable);
    }
}
