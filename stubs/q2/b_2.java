package q2;

/** Stands in for the transport runtime's critical section. */
public interface b_2 {
    Object b();
}
