package t4;

/** Stands in for the Kotlin runtime's Unit: the one value of functions that return nothing. */
public final class l_2 {
    public static final l_2 a = new l_2();

    private l_2() {
    }
}
