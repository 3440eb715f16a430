package t4;

/** Stands in for the Kotlin runtime's Pair. */
public final class g_2 {
    public final Object c;
    public final Object d;

    public g_2(Object first, Object second) {
        this.c = first;
        this.d = second;
    }
}
