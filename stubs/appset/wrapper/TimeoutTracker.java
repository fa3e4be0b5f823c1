// Stand-in for play-services-appset's internal app-set id store
// (com.google.android.gms.internal.appset.zzl), whose members are not accessible from this package.
package appset.wrapper;

import android.content.Context;
import android.content.SharedPreferences;

final class TimeoutTracker {
  private final Context context;

  TimeoutTracker(Context context) {
    this.context = context;
  }

  // The id expires 390 days after it was last used; -1 when it was never used.
  long getExpiryTime() {
    long lastUsed = prefs(context).getLong("app_set_id_last_used_time", -1);
    return lastUsed == -1 ? -1 : lastUsed + 33696000000L;
  }

  static Context targetOf(TimeoutTracker owner) {
    return owner.context;
  }

  static void clearExpired(Context context) {
    prefs(context).edit().remove("app_set_id").remove("app_set_id_last_used_time").commit();
  }

  private static SharedPreferences prefs(Context context) {
    return context.getSharedPreferences("app_set_id_storage", Context.MODE_PRIVATE);
  }
}
