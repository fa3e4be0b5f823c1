package transport;

import java.net.URI;

import org.apache.http.protocol.HttpContext;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;

public interface UriResolver {
    boolean accepts(HttpResponse endpoint, HttpContext scope);

    /**
     * Declares ProtocolException, the base of CoreException and TransportException, so either may surface.
     */
    URI resolveUri(HttpResponse endpoint, HttpContext scope) throws ProtocolException;
}
