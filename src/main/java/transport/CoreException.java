package transport;

import za.y_2;

/**
 * Base of DetailedException; carries only a message.
 */
public class CoreException extends y_2 {
    public CoreException(String message) {
        super(message);
    }
}
