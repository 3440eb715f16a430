package g2;

/** Stands in for the transport backend: its JSON encoder (a holder of a4.d_2 settings) and read timeout. */
public final class c_2 {
    public final m4.c_2 a;
    public final int g;

    public c_2(m4.c_2 encoder, int readTimeoutMs) {
        this.a = encoder;
        this.g = readTimeoutMs;
    }
}
