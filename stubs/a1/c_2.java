package a1;

import android.database.sqlite.SQLiteDatabase;

/** Stands in for the SQLite support library's open helper. */
public interface c_2 {
    /** Opens the database for writing. */
    SQLiteDatabase a();
}
