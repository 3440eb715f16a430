package b1;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.background.ActionCallable;

/** Stands in for the SQLite support library's lazy open helper: the SQLiteOpenHelper is made once, on first use. */
public final class i_2 implements a1.c_2 {
    public final Context c;
    public final String d;
    public final d2.t0_2 e;
    public final boolean f;
    public final boolean g;
    /** Write-ahead logging. */
    public boolean i;
    private SQLiteOpenHelper helper;

    public i_2(Context context, String name, d2.t0_2 callback, boolean useNoBackupDirectory, boolean allowDataLossOnRecovery) {
        this.c = context;
        this.d = name;
        this.e = callback;
        this.f = useNoBackupDirectory;
        this.g = allowDataLossOnRecovery;
    }

    @Override
    public synchronized SQLiteDatabase a() {
        if (helper == null) {
            helper = (SQLiteOpenHelper) new ActionCallable(1, this).invoke();
        }
        return helper.getWritableDatabase();
    }
}
