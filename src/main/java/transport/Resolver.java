package transport;

import java.util.Map;

import ab.a_2;
import ab.f_2;
import ab.h_2;
import ac.e_2;
import za.c_2;
import za.q_2;

/**
 * Implementations state through accepts which endpoint and scope pairs they handle.
 */
public interface Resolver {
    boolean accepts(q_2 endpoint, e_2 scope);

    a_2 buildResult(Map<String, c_2> map, q_2 endpoint, e_2 scope) throws f_2;

    Map<String, c_2> loadConfig(q_2 endpoint, e_2 scope) throws h_2;
}
