package u1;

import android.app.job.JobScheduler;
import android.content.Context;

/** Stands in for WorkManager's JobScheduler namespace helper (API 34 and above). */
public final class a_2 {
    private a_2() {
    }

    public static JobScheduler a(Context context) {
        return ((JobScheduler) context.getSystemService("jobscheduler")).forNamespace("androidx.work.systemjobscheduler");
    }
}
