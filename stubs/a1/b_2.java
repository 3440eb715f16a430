package a1;

/** Stands in for the SQLite support library's open-helper factory. */
public interface b_2 {
    c_2 a(a_2 configuration);
}
