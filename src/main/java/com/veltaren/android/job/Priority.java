package com.veltaren.android.job;

/** Job priorities; the queue runs a higher value first. */
public enum Priority {
    /**
     * SYNC (1) is below USER_FACING (3), so user-facing jobs run first.
     */
    SYNC(1),
    USER_FACING(3);

    final int value;

    Priority(int value) {
        this.value = value;
    }
}
