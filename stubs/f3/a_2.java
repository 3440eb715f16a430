package f3;

import android.util.Log;

/** Stands in for the transport runtime's logging. */
public final class a_2 {
    private a_2() {
    }

    public static String q(String tag) {
        return "TRuntime." + tag;
    }

    public static void h(String tag, String format, Object arg) {
        // Logs always; the runtime checks Log.isLoggable first.
        Log.d(q(tag), String.format(format, arg));
    }

    public static void j(String tag, String message, Throwable th) {
        Log.e(q(tag), message, th);
    }
}
