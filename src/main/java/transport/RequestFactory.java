/*
 * Produces an HttpResponse from a target HttpHost, an HttpRequest and an HttpContext.
 */
package transport;

import org.apache.http.protocol.HttpContext;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

public interface RequestFactory {

    HttpResponse createSession(HttpHost configuration, HttpRequest parent, HttpContext values);
}
