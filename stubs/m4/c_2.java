package m4;

/** Stands in for a minified holder of one value; the backend's encoder holds its a4.d_2 settings in d. */
public final class c_2 {
    public final int a;
    public Object d;

    public c_2(int kind) {
        this.a = kind;
    }
}
