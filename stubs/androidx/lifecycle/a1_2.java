package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for two minified transport classes that share this name: a backend request (d URL, e batch,
 * f API key) and the upload scheduler, whose m() queues an upload of a context.
 */
public final class a1_2 {
    public final Object d;
    public final Object e;
    public final Object f;
    /** The uploads m() queued, in order: context, attempt and force. */
    public final List<Object[]> g = new ArrayList<>();

    public a1_2(Object url, Object batch, Object apiKey) {
        this.d = url;
        this.e = batch;
        this.f = apiKey;
    }

    public synchronized void m(i2.i_2 context, int attempt, boolean force) {
        g.add(new Object[]{context, attempt, force});
    }
}
