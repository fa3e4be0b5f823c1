package settings.store;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Null values are stored as given, so a typed getter then returns its default.
 */
public final class MapPrefs extends PrefsBase implements Serializable, Cloneable {
    private HashMap values = new HashMap();

    /**
     * Entries are copied by reference, so the clone and the original share mutable values.
     */
    public Object clone() throws CloneNotSupportedException {
        MapPrefs copy = (MapPrefs) super.clone();
        // The shallow clone shares the map; give the copy its own before filling it.
        copy.values = new HashMap();
        copyInto(copy);
        return copy;
    }

    public MapPrefs() {
        super();
    }

    public Prefs put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Object get(String key) {
        return values.get(key);
    }

    // Copies every entry with a String key into dest.
    protected void copyInto(Prefs dest) {
        Iterator it;

        for (it = values.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (e.getKey() instanceof String) {
                dest.put((String) e.getKey(), e.getValue());
            }
        }
    }
}
