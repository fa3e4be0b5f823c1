/*
 * Derives a value from an HttpContext, returned untyped as Object.
 */
package transport;

import org.apache.http.protocol.HttpContext;

public interface ValueProvider {

    Object getValue(HttpContext scope);
}
