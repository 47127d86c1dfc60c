package com.veltaren.android.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import retrofit.RetrofitError;

/**
 * Base of the app's jobs. Jobs are kept in memory only, since their injected fields cannot be
 * serialized.
 */
public abstract class UdemyBaseJob extends Job {

    protected UdemyBaseJob(boolean requiresNetwork, Priority priority) {
        this(requiresNetwork, priority, 0);
    }

    protected UdemyBaseJob(boolean requiresNetwork, Priority priority, int delayInMs) {
        this(requiresNetwork, null, priority, delayInMs);
    }

    protected UdemyBaseJob(boolean requiresNetwork, String group, Priority priority, int delayInMs) {
        // A null group puts the job in no group, and a delay of 0 lets it run at once.
        super(new Params(priority.value).setRequiresNetwork(requiresNetwork).groupBy(group).delayInMs(delayInMs));
    }

    /** True for an HTTP 405 answer, which a retry would get again. */
    protected boolean isNotAuth405Exception(Throwable throwable) {
        // Network failures have no response, so they never count as 405.
        return throwable instanceof RetrofitError && ((RetrofitError) throwable).getResponse() != null
                && ((RetrofitError) throwable).getResponse().getStatus() == 405;
    }
}
