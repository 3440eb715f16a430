package g2;

import java.net.URL;

/** Stands in for the transport backend's response: status, redirect and the wait before the next request. */
public final class b_2 {
    public final int a;
    public final URL b;
    public final long c;

    public b_2(int status, URL redirect, long nextRequestMillis) {
        this.a = status;
        this.b = redirect;
        this.c = nextRequestMillis;
    }
}
