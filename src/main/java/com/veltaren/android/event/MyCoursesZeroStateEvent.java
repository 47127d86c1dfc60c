package com.veltaren.android.event;

/** Posted when the user has no courses and no archived courses. */
public class MyCoursesZeroStateEvent {
}
