package p3;

/** Stands in for the task library's Continuation. */
public interface a_2 {
    Object h(i_2 task);
}
