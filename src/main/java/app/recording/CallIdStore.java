/*
 * Process-wide wrapper around the private "CALL_ID" SharedPreferences file that offers typed reads
 * and writes by key.
 */
package app.recording;

import android.content.Context;
import android.content.SharedPreferences;

public class CallIdStore {
    private static CallIdStore instance;
    private SharedPreferences prefs;

    /**
     * The instance is created on the first call. Later calls return that same instance and ignore
     * their context.
     */
    public static CallIdStore getInstance(Context context) {
        if (instance == null) {
            instance = new CallIdStore(context);
        }
        return instance;
    }

    private CallIdStore(Context context) {
        prefs = context.getSharedPreferences("CALL_ID", Context.MODE_PRIVATE);
    }

    public String getString(String name){
        // Returns null when the key is absent.
        return prefs.getString(name, null);
    }

    public boolean getBoolean(String name, Boolean bool){
        return prefs.getBoolean(name, bool);
    }

    public void putString(String name, String value){
        // apply updates memory at once, writes to disk in the background and reports no failure.
        prefs.edit().putString(name, value).apply();
    }

    public void putBoolean(String name, boolean value){
        prefs.edit().putBoolean(name, value).apply();
    }

    public void putLong(String name, long value){
        prefs.edit().putLong(name, value).apply();
    }
}
