package i2;

/** Stands in for the transport runtime's context: a backend and a priority. */
public final class i_2 {
    public final String a;
    public final int b;

    public i_2(String backendName, int priority) {
        this.a = backendName;
        this.b = priority;
    }
}
