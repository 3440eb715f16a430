package m0;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stands in for a minified wrapper around a transport callback: a finished task reaches the transport, then its observers. */
public final class c_2 implements p3.d_2 {
    private final p3.d_2 transport;
    private final List<f_2> observers = new CopyOnWriteArrayList<>();

    public c_2(p3.d_2 transport) {
        this.transport = transport;
    }

    /** Registers an observer. */
    public void a(f_2 observer) {
        observers.add(observer);
    }

    @Override
    public void c(p3.i_2 task) {
        transport.c(task);
        for (f_2 observer : observers) {
            observer.b(task.g());
        }
    }
}
