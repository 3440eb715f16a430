package u3;

/** Stands in for the component runtime's factory. */
public interface d_2 {
    Object d(com.google.firebase.messaging.w_2 container);
}
