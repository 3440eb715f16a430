package u4;

/** Stands in for the Kotlin runtime's array helpers. */
public final class h_2 {
    private h_2() {
    }

    /**
     * Joins the bytes, each mapped through the transform, with the separator. The mask marks the
     * arguments left at their defaults (no prefix, postfix or limit), which are the only ones used here.
     */
    public static String i0(byte[] bytes, String separator, h5.l_2 transform, int mask) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append((CharSequence) transform.b(bytes[i]));
        }
        return sb.toString();
    }
}
