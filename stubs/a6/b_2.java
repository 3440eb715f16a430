package a6;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/** Stands in for a minified function class; kind 21 reads the active transport contexts of the event store. */
public final class b_2 implements Function1<SQLiteDatabase, List<i2.i_2>> {
    public final int a;

    public b_2(int kind) {
        this.a = kind;
    }

    /** Reports an argument that fails a requirement. */
    public static void c(String message) {
        throw new IllegalArgumentException(message);
    }

    @Override
    public List<i2.i_2> invoke(SQLiteDatabase database) {
        List<i2.i_2> contexts = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("SELECT backend_name, priority FROM contexts", null)) {
            while (cursor.moveToNext()) {
                contexts.add(new i2.i_2(cursor.getString(0), cursor.getInt(1)));
            }
        }
        return contexts;
    }
}
