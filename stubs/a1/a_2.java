package a1;

/** Stands in for the SQLite support library's open-helper configuration: the database name and its callback. */
public final class a_2 {
    public final String b;
    public final d2.t0_2 c;

    public a_2(String name, d2.t0_2 callback) {
        this.b = name;
        this.c = callback;
    }
}
