/*
 * ProtocolException built from a message, optionally with a cause; both constructors pass them
 * straight to super.
 */
package transport;

import org.apache.http.ProtocolException;

public class TransportException extends ProtocolException {
    public TransportException(String message) {
        super(message);
    }

    public TransportException(String message, Throwable cause) {
        super(message, cause);
    }
}
