package com.veltaren.android.job;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.CourseModel;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * A job whose work runs in onSafeRun and that can write to the database in one transaction.
 */
public abstract class LifecycleBoundJob extends UdemyBaseJob {

    protected LifecycleBoundJob(boolean requiresNetwork, String group, Priority priority) {
        this(requiresNetwork, group, priority, 0);
    }

    protected LifecycleBoundJob(boolean requiresNetwork, String group, Priority priority, int delayInMs) {
        super(requiresNetwork, group, priority, delayInMs);
    }

    @Override
    public void onRun() {
        // Subclasses put their work in onSafeRun.
        onSafeRun();
    }

    protected abstract void onSafeRun();

    /** Runs the block synchronously in one database transaction. */
    public void runSyncDbBlock(Callable<Void> block) throws SQLException {
        // Uses the graph's single CourseModel. An exception in the block rolls back and comes out
        // as SQLException.
        UdemyApplication.getObjectGraph().get(CourseModel.class).callInTransaction(block);
    }
}
