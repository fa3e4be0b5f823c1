/*
 * Decides, after an IOException, whether to retry, given a count and the HttpContext.
 */
package transport;

import java.io.IOException;

import org.apache.http.protocol.HttpContext;

public interface RetryPolicy {
    boolean shouldRetryOn(IOException exception, int count, HttpContext scope);
}
