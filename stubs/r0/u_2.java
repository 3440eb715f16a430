package r0;

/** Stands in for a minified state with two facts. */
public final class u_2 {
    private final boolean first;
    private final boolean second;

    public u_2(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }

    public boolean j() {
        return first;
    }

    public boolean m() {
        return second;
    }
}
