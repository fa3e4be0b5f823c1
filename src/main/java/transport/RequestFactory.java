package transport;

import ac.e_2;
import za.l_2;
import za.o_2;
import za.q_2;

public interface RequestFactory {

    /**
     * Builds a session from a configuration, a parent and values.
     */
    q_2 createSession(l_2 configuration, o_2 parent, e_2 values);
}
