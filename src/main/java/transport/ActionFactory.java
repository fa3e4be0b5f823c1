/*
 * Supplies Credentials for the given AuthScope authentication target.
 */
package transport;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;

public interface ActionFactory {
    Credentials createAction(AuthScope request);
}
