package h5;

/** Stands in for the Kotlin runtime's function of one argument. */
public interface l_2 {
    Object b(Object value);
}
