package com.google.firebase.messaging;

/** Stands in for the transport runtime's upload work: the event store (p2.g_2) and the scheduler (a1_2). */
public final class e0_2 {
    public final Object d;
    public final Object e;

    public e0_2(Object store, Object scheduler) {
        this.d = store;
        this.e = scheduler;
    }
}
