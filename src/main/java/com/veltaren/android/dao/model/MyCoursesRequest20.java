package com.veltaren.android.dao.model;

import java.util.List;

/** One page of a course list with the list's full count. */
public class MyCoursesRequest20 {
    /**
     * Full size of the list across all pages, not the size of this page.
     */
    private int count;
    private List<Course> results;

    public int getCount() {
        return count;
    }

    public List<Course> getResults() {
        return results;
    }
}
