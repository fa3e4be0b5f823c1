/*
 * Authentication challenge handling in three steps. accepts decides whether a response applies in
 * a context. loadConfig parses the response's headers into a map keyed by string and may throw
 * MalformedChallengeException. buildResult takes a map of that type and chooses an AuthScheme, or
 * throws AuthenticationException.
 */
package transport;

import java.util.Map;

import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.MalformedChallengeException;
import org.apache.http.protocol.HttpContext;
import org.apache.http.Header;
import org.apache.http.HttpResponse;

public interface Resolver {
    boolean accepts(HttpResponse endpoint, HttpContext scope);

    AuthScheme buildResult(Map<String, Header> map, HttpResponse endpoint, HttpContext scope) throws AuthenticationException;

    Map<String, Header> loadConfig(HttpResponse endpoint, HttpContext scope) throws MalformedChallengeException;
}
