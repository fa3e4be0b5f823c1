/*
 * Implements the typed helpers of Prefs on top of a subclass's raw put and get. Typed setters box
 * the value before put, and typed getters return the default only when get yields null.
 */
package settings.store;

public abstract class PrefsBase implements Prefs {
    protected PrefsBase() {
        super();
    }

    public Prefs putInt(String key, int value) {
        put(key, new Integer(value));
        return this;
    }

    public int getInt(String key, int defaultValue) {
        Object v = get(key);
        if (v == null) {
            return defaultValue;
        } else {
            // A stored value of another type, such as a Long under this key, throws
            // ClassCastException rather than being converted.
            return ((Integer) v).intValue();
        }
    }

    public long getLong(String key, long defaultValue) {
        Object v = get(key);
        if (v == null) {
            return defaultValue;
        } else {
            return ((Long) v).longValue();
        }
    }

    /**
     * Returns true for a missing key as well as a stored false, because the default passed is
     * false.
     */
    public boolean isFalse(String key) {
        return !getBoolean(key, false);
    }

    public Prefs putBoolean(String key, boolean value) {
        put(key, value ? Boolean.TRUE : Boolean.FALSE);
        return this;
    }

    public Prefs putLong(String key, long value) {
        put(key, new Long(value));
        return this;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object v = get(key);
        if (v == null) {
            return defaultValue;
        } else {
            return ((Boolean) v).booleanValue();
        }
    }

    public boolean isTrue(String key) {
        return getBoolean(key, false);
    }
}
