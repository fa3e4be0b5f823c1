/*
 * Exposes app settings as RxSharedPreferences Preference objects, each bound to one stored key and
 * a default value. The constructor binds all of them once, and the getters hand back those same
 * objects, so callers read with get() and write with set() on them. The nested Factory creates an
 * instance from a Context over the private "Settings" preferences file.
 */
package call.settings;

import android.content.Context;

import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;

public final class CallSettings {

    private final RxSharedPreferences prefs;
    private final Preference<Boolean> callBlocking;
    private final Preference<Long> durationCall;
    private final Preference<Boolean> firstApp;
    private final Preference<Boolean> notification;
    private final Preference<String> pathRec;
    private final Preference<String> phoneCall;
    private final Preference<Long> timeCall;
    private final Preference<Boolean> isUpdateApp;
    private final Preference<Boolean> rating;
    private final Preference<Boolean> rewardedItemMain;
    private final Preference<Boolean> startAfterCallActivity;
    private final Preference<Boolean> startTimeCallService;

    /**
     * Shared Factory instance; Factory's constructor is private, so callers obtain settings
     * through CallSettings.factory.getInstance(context).
     */
    public static final Factory factory = new Factory();

    /**
     * Binding a key only records its name and default; the default is what get() returns while
     * that key has never been set.
     */
    public CallSettings(RxSharedPreferences rxPref) {
        this.prefs = rxPref;
        Preference<Boolean> editorBlocking = rxPref.getBoolean("KEY_CALL_BLOCKING", false);
        this.callBlocking = editorBlocking;
        Preference<Boolean> editorNotification = rxPref.getBoolean("KEY_NOTIFICATION", false);
        this.notification = editorNotification;
        Preference<String> editorPathRec = rxPref.getString("KEY_PATH_REC", "");
        this.pathRec = editorPathRec;
        // Among the boolean settings, this is the only one whose default is true. A fresh install
        // therefore reads true here until something sets it to false.
        Preference<Boolean> editorFirstApp = rxPref.getBoolean("KEY_FIRST_APP", true);
        this.firstApp = editorFirstApp;
        // These keys drop the "KEY_" prefix used above. The key strings are what is stored, so
        // renaming one would stop existing saved values from being read.
        Preference<Boolean> editorUpdateApp = rxPref.getBoolean("isUpdateApp", false);
        this.isUpdateApp = editorUpdateApp;
        Preference<Boolean> editorRewardedItemMain = rxPref.getBoolean("isRewardedItemMain", false);
        this.rewardedItemMain = editorRewardedItemMain;
        Preference<Boolean> editorStartTimeCallService = rxPref.getBoolean("isStartTimeCallService", false);
        this.startTimeCallService = editorStartTimeCallService;
        Preference<Boolean> editorStartAfterCallActivity = rxPref.getBoolean("isStartAfterCallActivity", false);
        this.startAfterCallActivity = editorStartAfterCallActivity;
        Preference<Boolean> editorRating = rxPref.getBoolean("isRating", false);
        this.rating = editorRating;
        // Both timeCall and durationCall read as 0 until a value is stored.
        Preference<Long> editorLong = rxPref.getLong("timeCall", 0L);
        this.timeCall = editorLong;
        Preference<String> editorPhoneCall = rxPref.getString("phoneCall", "");
        this.phoneCall = editorPhoneCall;
        Preference<Long> editorDurationCall = rxPref.getLong("durationCall", 0L);
        this.durationCall = editorDurationCall;
    }

    /**
     * Each getter returns the field bound in the constructor, so repeated calls on one
     * CallSettings yield the same Preference instance.
     */
    public final Preference<String> getPathRec() {
        return this.pathRec;
    }

    public final Preference<String> getPhoneCall() {
        return this.phoneCall;
    }

    public final Preference<Long> getTimeCall() {
        return this.timeCall;
    }

    public final Preference<Long> getDurationCall() {
        return this.durationCall;
    }

    public final Preference<Boolean> isCallBlocking() {
        return this.callBlocking;
    }

    public final Preference<Boolean> isFirstApp() {
        return this.firstApp;
    }

    public final Preference<Boolean> isUpdateApp() {
        return this.isUpdateApp;
    }

    public final Preference<Boolean> getRewardedItemMain() {
        return this.rewardedItemMain;
    }

    public final Preference<Boolean> isStartTimeCallService() {
        return this.startTimeCallService;
    }

    public final Preference<Boolean> getStartAfterCallActivity() {
        return this.startAfterCallActivity;
    }

    public final Preference<Boolean> getRating() {
        return this.rating;
    }

    /**
     * Factory has no fields, so its only work is creating CallSettings instances.
     */
    public static final class Factory {
        private Factory() {
        }

        public final CallSettings getInstance(Context context) {
            // Each call builds a new wrapper over the same
            // "Settings" file, so settings made from separate calls read and write the same stored
            // values.
            RxSharedPreferences rxPreferences = RxSharedPreferences.create(context.getSharedPreferences("Settings", Context.MODE_PRIVATE));
            return new CallSettings(rxPreferences);
        }
    }
}
