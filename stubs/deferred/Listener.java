// Stand-in for the listener of the library that DeferredSignal was copied from (not identified, so
// not to be had): only the member DeferredSignal calls.
package deferred;

public interface Listener {
    void onReady();
}
