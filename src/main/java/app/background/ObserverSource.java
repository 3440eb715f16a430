package app.background;

/**
 * What a ResultObserver watches: it takes the outcome (result or failure) of each finished task handed
 * to the observer's wrapper.
 */
public class ObserverSource implements h5.l_2 {
    public Object outcome;

    @Override
    public Object b(Object outcome) {
        this.outcome = outcome;
        return t4.l_2.a;
    }
}
