package c6;

/** Stands in for a minified runner that may start its thread. */
public final class p_2 {
    public boolean n;
    public Thread e;
}
