/*
 * Keeps the last outcome it is called with in a public field, overwriting any earlier one, and
 * returns Unit as Kotlin's Function1 contract requires.
 */
package app.background;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * What a ResultObserver watches: it takes the outcome (result or failure) of each finished task handed
 * to the observer's wrapper.
 */
public class ObserverSource implements Function1<Object, Unit> {
    public Object outcome;

    @Override
    public Unit invoke(Object outcome) {
        this.outcome = outcome;
        return Unit.INSTANCE;
    }
}
