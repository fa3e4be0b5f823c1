/*
 * Runnable that reads the owner's expiry time and, when one is set (not -1) and the wall clock has
 * passed it, clears the expired target through TimeoutTracker.
 */
package appset.wrapper;

import com.google.android.gms.common.util.DefaultClock;

final class ExpiryCheckTask implements Runnable {
  final TimeoutTracker owner;

  ExpiryCheckTask(TimeoutTracker owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    long expiry = owner.getExpiryTime();
    if (expiry != -1 && DefaultClock.getInstance().currentTimeMillis() > expiry) {
      TimeoutTracker.clearExpired(TimeoutTracker.targetOf(owner));
    }
  }
}
