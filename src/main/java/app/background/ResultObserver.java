/*
 * Builds an m0.c_2 around a kind-0 HttpTransport holding the source, registers itself with it, and
 * ignores b() callbacks.
 */
package app.background;

public final class ResultObserver extends m0.f_2 {

    public final m0.c_2 helper;

    public ResultObserver(ObserverSource source) {
        m0.c_2 wrapper = new m0.c_2(new HttpTransport(0, source));
        wrapper.a(this);
        helper = wrapper;
    }

    @Override
    public final void b(boolean is_any_connection_active) {
        // Changes need no handling here.
    }
}
