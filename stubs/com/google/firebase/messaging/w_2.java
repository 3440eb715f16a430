package com.google.firebase.messaging;

/** Stands in for the component runtime's container, which a factory is handed. */
public final class w_2 {
}
