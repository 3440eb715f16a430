/*
 * Runs one of seven small actions, chosen by an int, or, as a fallback, runs the payload itself,
 * so one Function0 type can carry many unrelated jobs. invoke() casts the untyped payload to the
 * type its case expects and returns a newly built object, a Boolean, or Unit. The actions build an
 * observer or a database helper, start a runner, test a state, pass a work continuation on, cancel
 * and re-submit scheduled jobs, or open an in-memory database.
 */
package app.background;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkContinuationImpl;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;

import b1.i_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs one of several small actions on the payload, chosen by {@code kind}.
 */
public final class ActionCallable implements Function0<Object> {

    /**
     * Selects the case in invoke(). The payload must have the type that case casts to, or invoke()
     * throws ClassCastException.
     */
    public final int kind;

    public final Object payload;

    public ActionCallable(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int kind = this.kind;
        Object payload = this.payload;
        // Any kind without its own case treats the payload as a Function0, calls invoke() on it and
        // returns unit.
        switch (kind) {
            case 0:
                ObserverSource source = (ObserverSource) payload;
                return new ResultObserver(source);
            case 1:
                i_2 configuration = (i_2) payload;
                SQLiteOpenHelper helper;
                // If d is null or f is false, d goes to the helper unchanged. Otherwise it becomes
                // an absolute path in the no-backup directory: for example, d = "x.db" with f true
                // gives "<noBackupFilesDir>/x.db".
                if (configuration.d == null || !configuration.f) {
                    helper = new b1.h_2(configuration.c, configuration.d, new m4.c_2(2), configuration.e, configuration.g);
                } else {
                    // Named databases live in the no-backup directory.
                    File noBackupFilesDir = configuration.c.getNoBackupFilesDir();
                    helper = new b1.h_2(configuration.c, new File(Objects.requireNonNull(noBackupFilesDir), configuration.d).getAbsolutePath(), new m4.c_2(2), configuration.e, configuration.g);
                }
                // Write-ahead logging is set from configuration.i before the helper is returned,
                // so callers always get it already configured.
                helper.setWriteAheadLoggingEnabled(configuration.i);
                return helper;
            case 2:
                c6.p_2 runner = (c6.p_2) payload;
                // Starts e only when n is set and e is non-null. Both paths return unit.
                if (runner.n && runner.e != null) {
                    runner.e.start();
                    return unit;
                }
                return unit;
            case 3:
                r0.u_2 state = ((r0.g_2) payload).a;
                // False only when j() is true and m() is false. If j() is false, m() is never
                // called.
                return Boolean.valueOf(!state.j() || state.m());
            case 4:
                a2.e_2.a((WorkContinuationImpl) payload);
                return unit;
            case 5:
                WorkManagerImpl workManager = (WorkManagerImpl) payload;
                WorkDatabase workDatabase = workManager.getWorkDatabase();
                Context context = workManager.getApplicationContext();
                // On API level 34 and above, cancelAll() is also called on the object that
                // u1.a_2.a returns for this context, before the job-scheduler jobs are cancelled.
                if (Build.VERSION.SDK_INT >= 34) {
                    u1.a_2.a(context).cancelAll();
                }
                // Cancel every job currently registered with the system scheduler.
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
                ArrayList jobs = u1.c_2.c(context, jobScheduler);
                // A null or empty list skips the loop, and the reschedule below still runs.
                if (jobs != null && !jobs.isEmpty()) {
                    int size = jobs.size();
                    for (int i = 0; i < size; i++) {
                        JobInfo jobInfo = (JobInfo) jobs.get(i);
                        u1.c_2.b(jobScheduler, jobInfo.getId());
                    }
                }
                // Resetting the scheduled state after the cancellations lets Schedulers.schedule
                // re-submit that work through the configured schedulers.
                workDatabase.workSpecDao().resetScheduledState();
                Schedulers.schedule(workManager.getConfiguration(), workDatabase, workManager.getSchedulers());
                return unit;
            case 6:
                c6.h_2 factory = (c6.h_2) payload;
                // ":memory:" is SQLite's name for a database held only in memory, so nothing is
                // written to a file.
                return factory.d(":memory:");
            default:
                ((Function0) payload).invoke();
                return unit;
        }
    }
}
