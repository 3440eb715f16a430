package b1;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Stands in for the SQLite support library's framework open helper; create and upgrade go to the callback. */
public final class h_2 extends SQLiteOpenHelper {
    public final d2.t0_2 d;

    public h_2(Context context, String name, m4.c_2 dbRef, d2.t0_2 callback, boolean allowDataLossOnRecovery) {
        // dbRef and allowDataLossOnRecovery are ignored; the library's helper uses them for
        // corruption handling and recovery.
        super(context, name, null, callback.a);
        this.d = callback;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        d.b(db, 0, d.a);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        d.b(db, oldVersion, newVersion);
    }
}
