package a4;

import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * Stands in for the JSON encoder's settings: a the object encoders (to a Map or List), b the value
 * encoders (to a string), c the fallback encoder (null: none), d whether null values are left out.
 */
public final class d_2 {
    public final Map<Class<?>, Function1<Object, ?>> a;
    public final Map<Class<?>, Function1<Object, ?>> b;
    public final Function1<Object, ?> c;
    public final boolean d;

    public d_2(Map<Class<?>, Function1<Object, ?>> objectEncoders, Map<Class<?>, Function1<Object, ?>> valueEncoders, Function1<Object, ?> fallback, boolean ignoreNullValues) {
        this.a = objectEncoders;
        this.b = valueEncoders;
        this.c = fallback;
        this.d = ignoreNullValues;
    }
}
