package p3;

/** Stands in for the task library's OnCompleteListener. */
public interface d_2 {
    void c(i_2 task);
}
