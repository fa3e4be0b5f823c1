/*
 * Single polling check reporting whether some condition is ready.
 */
package app.io;

public interface ConditionCheck {
    boolean isReady();
}
