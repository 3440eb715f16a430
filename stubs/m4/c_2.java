package m4;

/** Stands in for a minified holder of one value: kind 2 holds the open database, the backend's encoder its settings. */
public final class c_2 {
    public final int a;
    public Object d;

    public c_2(int kind) {
        this.a = kind;
    }
}
