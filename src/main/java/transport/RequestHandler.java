package transport;

import za.q_2;
import db.k_2;
import settings.store.d_2;

public interface RequestHandler {
    /**
     * WrappedIOException is the only checked failure callers must handle.
     */
    q_2 handle(k_2 request) throws WrappedIOException;

    d_2 getParams();
}
