package a4;

import java.util.Map;

/**
 * Stands in for the JSON encoder's settings: a the object encoders (to a Map or List), b the value
 * encoders (to a string), c the fallback encoder (null: none), d whether null values are left out.
 */
public final class d_2 {
    public final Map<Class<?>, h5.l_2> a;
    public final Map<Class<?>, h5.l_2> b;
    public final h5.l_2 c;
    public final boolean d;

    public d_2(Map<Class<?>, h5.l_2> objectEncoders, Map<Class<?>, h5.l_2> valueEncoders, h5.l_2 fallback, boolean ignoreNullValues) {
        this.a = objectEncoders;
        this.b = valueEncoders;
        this.c = fallback;
        this.d = ignoreNullValues;
    }
}
