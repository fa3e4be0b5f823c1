/*
 * Declares a key-value settings store: raw object put and get, plus typed int, long and boolean
 * helpers whose setters return the store for chaining.
 */
package settings.store;

public interface Prefs {
    Prefs putInt(String key, int value);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    Prefs put(String key, Object value);

    boolean isFalse(String key);

    Prefs putBoolean(String key, boolean value);

    Prefs putLong(String key, long value);

    boolean getBoolean(String key, boolean defaultValue);

    Object get(String key);

    boolean isTrue(String key);
}
