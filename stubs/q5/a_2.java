package q5;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Stands in for the Kotlin runtime's Charsets. */
public final class a_2 {
    public static final Charset a = StandardCharsets.UTF_8;

    private a_2() {
    }
}
