package transport;

import java.net.URI;

import ac.e_2;
import za.q_2;
import za.y_2;

public interface UriResolver {
    boolean accepts(q_2 endpoint, e_2 scope);

    /**
     * Declares y_2, the base of CoreException and TransportException, so either may surface.
     */
    URI resolveUri(q_2 endpoint, e_2 scope) throws y_2;
}
