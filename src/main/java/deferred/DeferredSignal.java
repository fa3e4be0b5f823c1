package deferred;

/**
 * Notifies the listener once ready, also when the listener is attached afterwards.
 */
public class DeferredSignal {

    private Listener listener;
    private boolean ready;

    public void markReady() {
        ready = true;
        if (listener != null) {
            listener.onReady();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
        // A late listener is called at once, so neither attach order misses the signal.
        if (ready) {
            listener.onReady();
        }
    }
}
