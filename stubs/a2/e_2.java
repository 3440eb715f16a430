package a2;

import androidx.work.impl.WorkContinuationImpl;

/** Stands in for WorkManager's enqueue runnable. */
public final class e_2 {
    private e_2() {
    }

    public static void a(WorkContinuationImpl continuation) {
        continuation.enqueue();
    }
}
