package transport;

import za.y_2;

public class TransportException extends y_2 {
    public TransportException(String message) {
        super(message);
    }

    /**
     * Keeps the cause so the underlying failure stays in the chain.
     */
    public TransportException(String message, Throwable cause) {
        super(message, cause);
    }
}
