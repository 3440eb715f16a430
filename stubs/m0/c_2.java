package m0;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stands in for a minified wrapper around a transport callback: a finished task reaches the transport, then its observers. */
public final class c_2 implements OnCompleteListener<Object> {
    private final OnCompleteListener<Object> transport;
    private final List<f_2> observers = new CopyOnWriteArrayList<>();

    public c_2(OnCompleteListener<Object> transport) {
        this.transport = transport;
    }

    /** Registers an observer. */
    public void a(f_2 observer) {
        observers.add(observer);
    }

    @Override
    public void onComplete(Task<Object> task) {
        transport.onComplete(task);
        for (f_2 observer : observers) {
            observer.b(task.isSuccessful());
        }
    }
}
