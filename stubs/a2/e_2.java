package a2;

/** Stands in for WorkManager's enqueue runnable. */
public final class e_2 {
    private e_2() {
    }

    public static void a(s1.n_2 continuation) {
        continuation.a.d.beginUniqueWork(continuation.b, continuation.c, continuation.d).enqueue();
    }
}
