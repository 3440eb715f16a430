package r0;

/** Stands in for a minified holder of a state. */
public final class g_2 {
    public final u_2 a;

    public g_2(u_2 state) {
        this.a = state;
    }
}
