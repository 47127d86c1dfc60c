/*
 * Keeps only the user's id, which the login check passes to the fraud job.
 */
package com.veltaren.android.dao.model;

public class User {
    private Long id;

    public Long getId() {
        return id;
    }
}
