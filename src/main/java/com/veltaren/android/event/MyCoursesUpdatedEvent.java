/*
 * Reports one step of a my-courses update: whether it worked, whether more pages follow, and a
 * course count.
 */
package com.veltaren.android.event;

public class MyCoursesUpdatedEvent {
    public final boolean success;
    public final boolean morePagesComing;
    public final int count;

    public MyCoursesUpdatedEvent(boolean success, boolean morePagesComing, int count) {
        this.success = success;
        this.morePagesComing = morePagesComing;
        this.count = count;
    }
}
