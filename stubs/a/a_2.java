package a;

import java.io.Closeable;

/** Stands in for the Kotlin runtime's closeFinally. */
public final class a_2 {
    private a_2() {
    }

    /** Closes the resource; when a failure is already on its way, a close failure is added to it. */
    public static void h(Closeable closeable, Throwable cause) throws java.io.IOException {
        if (closeable == null) {
            return;
        }
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable th) {
            cause.addSuppressed(th);
        }
    }
}
