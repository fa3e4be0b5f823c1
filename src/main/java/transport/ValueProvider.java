package transport;

import ac.e_2;

public interface ValueProvider {

    /**
     * Returns a plain Object, so callers cast it to the expected type.
     */
    Object getValue(e_2 scope);
}
