/*
 * Returns color state lists by resource id, caching those inflated from XML when running below
 * Android M; from M onward the platform call is used and the cache is never touched. Cached lists
 * are held per Context in a map with weak keys, each entry keyed by resource id and stored with
 * the configuration in force when it was added. A lookup whose stored configuration no longer
 * equals the Context's current one drops that entry and reports a miss, so a reload follows. Plain
 * color values are not inflated here and go to ContextCompat instead. Every read and write of the
 * cache map holds cacheLock.
 */
package app.colorcache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ColorStateListInflaterCompat;

import java.util.WeakHashMap;

@SuppressLint("RestrictedAPI")
public final class ColorStateListCache {

    /**
     * One TypedValue per thread, reused by isColorResource so repeated checks allocate nothing;
     * its contents are overwritten on each use.
     */
    private static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal();

    private static final WeakHashMap<Context, SparseArray<ColorStateListCacheEntry>>
            colorStateListCache = new WeakHashMap<>(0);
    private static final Object cacheLock = new Object();

    private static void addColorStateList(Context context, int resId, ColorStateList list) {
        synchronized (cacheLock) {
            SparseArray<ColorStateListCacheEntry> entries = colorStateListCache.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                colorStateListCache.put(context, entries);
            }
            // SparseArray.append replaces any value already stored under the same key, so a list
            // reloaded after a configuration change takes the old slot.
            entries.append(resId, new ColorStateListCacheEntry(list, context.getResources().getConfiguration()));
        }
    }

    private static class ColorStateListCacheEntry {
        final ColorStateList colorStateList;
        final Configuration configuration;

        ColorStateListCacheEntry(ColorStateList colorStateList, Configuration configuration) {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
        }
    }

    private static ColorStateList getCachedColorStateList(Context context, int resId) {
        synchronized (cacheLock) {
            SparseArray<ColorStateListCacheEntry> entries = colorStateListCache.get(context);
            if (entries != null && entries.size() > 0) {
                ColorStateListCacheEntry entry = entries.get(resId);
                if (entry != null) {
                    // A changed configuration (for example after rotation or a night-mode switch)
                    // makes the stored list stale; removing it here means the caller reloads and
                    // re-adds under the new configuration.
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        return entry.colorStateList;
                    } else {
                        entries.remove(resId);
                    }
                }
            }
        }
        return null;
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(resId);
        }
        ColorStateList csl = getCachedColorStateList(context, resId);
        if (csl != null) {
            return csl;
        }
        // A null from loadColorStateList means either a plain color value or a failed inflation;
        // neither is cached, and both fall through to ContextCompat below.
        csl = loadColorStateList(context, resId);
        if (csl != null) {
            addColorStateList(context, resId, csl);
            return csl;
        }
        return ContextCompat.getColorStateList(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        // Delegates to the AppCompat resource manager singleton; this path does not use the color
        // cache above.
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }

    private static TypedValue getTypedValue() {
        TypedValue tv = typedValueCache.get();
        if (tv != null) {
            return tv;
        }
        TypedValue tv2 = new TypedValue();
        typedValueCache.set(tv2);
        return tv2;
    }

    private static ColorStateList loadColorStateList(Context context, int resId) {
        if (isColorResource(context, resId)) {
            return null;
        }
        Resources r = context.getResources();
        XmlResourceParser parser = r.getXml(resId);
        try {
            return ColorStateListInflaterCompat.createFromXml(r, parser, context.getTheme());
        } catch (Exception e) {
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
        }
    }

    private static boolean isColorResource(Context context, int resId) {
        Resources r = context.getResources();
        TypedValue value = getTypedValue();
        // resolveRefs is true, so a reference to another resource is followed to its final value
        // before the type is checked.
        r.getValue(resId, value, true);
        // The range covers the color literal forms (#RGB, #ARGB, #RRGGBB, #AARRGGBB); a match
        // means the id holds a single color, not an XML selector.
        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }
}
