/*
 * IOException whose only content is a cause; its message is null.
 */
package transport;

import java.io.IOException;

public class WrappedIOException extends IOException {
    public WrappedIOException(Throwable cause) {
        // initCause may be called only once per Throwable; the no-argument super constructor
        // leaves the cause unset, so this first call succeeds.
        initCause(cause);
    }
}
