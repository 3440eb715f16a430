package u4;

/** Stands in for the Kotlin runtime's map helpers. */
public final class u_2 {
    private u_2() {
    }

    /** The capacity a hash map needs to hold the given number of entries without growing. */
    public static int n0(int expectedSize) {
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        return expectedSize < 1073741824 ? (int) (expectedSize / 0.75f + 1.0f) : Integer.MAX_VALUE;
    }
}
