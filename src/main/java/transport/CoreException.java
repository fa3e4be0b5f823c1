/*
 * ProtocolException carrying only a message; DetailedException extends it.
 */
package transport;

import org.apache.http.ProtocolException;

public class CoreException extends ProtocolException {
    public CoreException(String message) {
        super(message);
    }
}
