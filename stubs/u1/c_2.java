package u1;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import androidx.work.impl.background.systemjob.SystemJobService;

import java.util.ArrayList;

/** Stands in for WorkManager's system job scheduler. */
public final class c_2 {
    private static final String TAG = "WM-SystemJobScheduler";

    private c_2() {
    }

    /** The pending jobs that run this app's SystemJobService, or null when the scheduler can't list them. */
    public static ArrayList<JobInfo> c(Context context, JobScheduler jobScheduler) {
        ArrayList<JobInfo> jobs = new ArrayList<>();
        ComponentName service = new ComponentName(context, SystemJobService.class);
        try {
            for (JobInfo job : jobScheduler.getAllPendingJobs()) {
                if (service.equals(job.getService())) {
                    jobs.add(job);
                }
            }
        } catch (Throwable th) {
            Log.e(TAG, "getAllPendingJobs() is not reliable on this device.", th);
            return null;
        }
        return jobs;
    }

    public static void b(JobScheduler jobScheduler, int id) {
        try {
            jobScheduler.cancel(id);
        } catch (Throwable th) {
            Log.e(TAG, String.format("Exception while trying to cancel job (%d)", id), th);
        }
    }
}
