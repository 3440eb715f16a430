package a6;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/** Stands in for a minified function class; kind 21 reads the active transport contexts of the event store. */
public final class b_2 implements h5.l_2 {
    public final int a;

    public b_2(int kind) {
        this.a = kind;
    }

    /** Reports an argument that fails a requirement. */
    public static void c(String message) {
        throw new IllegalArgumentException(message);
    }

    @Override
    public Object b(Object value) {
        List<i2.i_2> contexts = new ArrayList<>();
        try (Cursor cursor = ((SQLiteDatabase) value).rawQuery("SELECT backend_name, priority FROM contexts", null)) {
            while (cursor.moveToNext()) {
                contexts.add(new i2.i_2(cursor.getString(0), cursor.getInt(1)));
            }
        }
        return contexts;
    }
}
