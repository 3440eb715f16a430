package p3;

/** Stands in for the task library's Task: done once it holds a result or a failure. */
public final class i_2 {
    public Object a;
    public Exception b;
    public boolean c;

    public i_2() {
    }

    public i_2(Object result, Exception failure) {
        this.a = result;
        this.b = failure;
        this.c = true;
    }

    /** Done without a failure. */
    public boolean g() {
        return c && b == null;
    }

    public Exception d() {
        return b;
    }

    /** Finishes the task with the result. */
    public void d(Object result) {
        this.a = result;
        this.c = true;
    }
}
