/*
 * Reports the end of a paid enrollment for one course, with an error message for a failure; all
 * fields are final.
 */
package com.veltaren.android.event;

public class CourseEnrollCompleteEvent {
    public final long courseId;
    public final boolean success;
    public final String errorMessage;

    public CourseEnrollCompleteEvent(long courseId, boolean success, String errorMessage) {
        this.courseId = courseId;
        this.success = success;
        this.errorMessage = errorMessage;
    }
}
