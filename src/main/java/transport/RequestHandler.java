/*
 * Runs an HttpUriRequest to get an HttpResponse, reporting failure as WrappedIOException;
 * getParams exposes Prefs.
 */
package transport;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import settings.store.Prefs;

public interface RequestHandler {
    HttpResponse handle(HttpUriRequest request) throws WrappedIOException;

    Prefs getParams();
}
