/*
 * Further subtype of CoreException that carries only a message.
 */
package transport;

public class DetailedException extends CoreException {
    public DetailedException(String message) {
        super(message);
    }
}
