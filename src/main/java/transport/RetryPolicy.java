package transport;

import java.io.IOException;

import ac.e_2;

public interface RetryPolicy {
    /**
     * Decides for each failure whether to retry, given the exception, count and scope.
     */
    boolean shouldRetryOn(IOException exception, int count, e_2 scope);
}
