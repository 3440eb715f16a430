package com.google.firebase.messaging;

import com.google.android.gms.tasks.TaskCompletionSource;

/** Stands in for the messaging library's pending work, whose task b is finished when it is done. */
public final class q0_2 {
    public final Completion b = new Completion();

    public static final class Completion extends TaskCompletionSource<Object> {
        /** Finishes the task with the result. */
        public void d(Object result) {
            setResult(result);
        }
    }
}
