package p2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kotlin.jvm.functions.Function1;

/** Stands in for the transport runtime's SQLite event store, with the tables its callers use. */
public final class g_2 extends SQLiteOpenHelper {
    public interface Clock {
        long c();
    }

    public final Clock d;

    /** A null name keeps the store in memory. */
    public g_2(Context context, String name, Clock clock) {
        // Version 1 with no upgrade steps here, while the runtime's store migrates its schema
        // across versions.
        super(context, name, null, 1);
        this.d = clock;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, events_dropped_count INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)");
        db.execSQL("INSERT INTO global_log_event_state VALUES (?)", new Object[]{0});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase d() {
        return getWritableDatabase();
    }

    /** Runs the function on the database in one transaction and returns what it gives. */
    public Object i(Function1<SQLiteDatabase, ?> function) {
        SQLiteDatabase db = d();
        db.beginTransaction();
        try {
            Object result = function.invoke(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }
}
