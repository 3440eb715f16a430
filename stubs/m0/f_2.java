package m0;

/** Stands in for a minified connectivity observer. */
public abstract class f_2 {
    public abstract void b(boolean isAnyConnectionActive);
}
