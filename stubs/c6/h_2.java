package c6;

import android.database.sqlite.SQLiteDatabase;

/** Stands in for a minified SQLite database factory. */
public final class h_2 {
    /** Opens or creates the database at that path; ":memory:" is held in memory only. */
    public SQLiteDatabase d(String path) {
        return SQLiteDatabase.openOrCreateDatabase(path, null);
    }
}
