package o2;

/** Stands in for the transport runtime's uploader, with its event store. */
public final class k {
    public final p2.g_2 i;

    public k(p2.g_2 store) {
        this.i = store;
    }
}
