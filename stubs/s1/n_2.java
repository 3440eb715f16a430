package s1;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;

import java.util.List;

/** Stands in for WorkManager's work continuation: unique work not yet enqueued. */
public final class n_2 {
    public final s_2 a;
    public final String b;
    public final ExistingWorkPolicy c;
    public final List<OneTimeWorkRequest> d;

    public n_2(s_2 workManager, String name, ExistingWorkPolicy policy, List<OneTimeWorkRequest> work, int unused) {
        this.a = workManager;
        this.b = name;
        this.c = policy;
        this.d = work;
    }
}
