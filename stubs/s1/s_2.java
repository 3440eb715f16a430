package s1;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.impl.Scheduler;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;

import java.util.List;

/** Stands in for WorkManager's implementation class: a view of the real instance's parts. */
public final class s_2 {
    public final Context a;
    public final Configuration b;
    public final WorkDatabase c;
    public final WorkManagerImpl d;
    public final List<Scheduler> e;

    private s_2(WorkManagerImpl impl) {
        this.a = impl.getApplicationContext();
        this.b = impl.getConfiguration();
        this.c = impl.getWorkDatabase();
        this.d = impl;
        this.e = impl.getSchedulers();
    }

    public static s_2 a(Context context) {
        return new s_2(WorkManagerImpl.getInstance(context));
    }
}
