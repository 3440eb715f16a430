package com.google.firebase.messaging;

/** Stands in for the messaging library's pending work, whose task b is finished when it is done. */
public final class q0_2 {
    public final p3.i_2 b = new p3.i_2();
}
