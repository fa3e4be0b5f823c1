package transport;

import ab.d_2;
import ab.g_2;

/**
 * Builds one action for each request passed in.
 */
public interface ActionFactory {
    g_2 createAction(d_2 request);
}
