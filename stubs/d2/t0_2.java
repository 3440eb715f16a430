package d2;

import android.database.sqlite.SQLiteDatabase;

/** Stands in for Room's open-helper callback: the schema version and what runs on create (from 0) and upgrade. */
public abstract class t0_2 {
    public final int a;

    public t0_2(int version) {
        this.a = version;
    }

    public abstract void b(SQLiteDatabase db, int oldVersion, int newVersion);
}
