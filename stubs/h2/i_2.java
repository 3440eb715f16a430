package h2;

import java.util.List;

/** Stands in for the transport backend's batch of log requests. */
public final class i_2 {
    public final List<Object> a;

    public i_2(List<Object> logRequests) {
        this.a = logRequests;
    }
}
