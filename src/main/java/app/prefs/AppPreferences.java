/*
 * Keeps purchase and pricing values in one private SharedPreferences file behind a process-wide
 * singleton. init(Context) must run before any getter or setter, because prefs stays null until
 * then and every method dereferences it. Getters fall back to an empty string or 0L when a key is
 * absent. Setters write through apply(), which updates the in-memory values at once and saves them
 * to disk in the background.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.api.services.drive.Drive;

public class AppPreferences {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static AppPreferences instance;
    private SharedPreferences prefs;

    private AppPreferences() {
        // ngăn không cho instantiate class từ bên ngoài
    }

    /**
     * Synchronized so that two threads making the first call at the same time still share one
     * instance.
     */
    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    public String getSavedBuyInapp() {
        return prefs.getString("key_save_buy_inapp", "");
    }

    /**
     * Where the Drive client sends its requests: Drive's own servers unless another root is set.
     */
    public String getDriveRootUrl() {
        return prefs.getString("key_drive_root_url", Drive.DEFAULT_ROOT_URL);
    }

    public void init(Context context) {
        // Calling this again replaces the preferences handle, while the singleton itself stays the
        // same.
        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
    }

    public void setSavedBuyInapp(String type) {
        prefs.edit().putString("key_save_buy_inapp", type).apply();
    }

    public String getOfferCodeWeek() {
        return prefs.getString("KEY_SAVE_OFFER_CODE_WEEK", "");
    }

    public String getOfferCodeMonth() {
        return prefs.getString("KEY_SAVE_OFFER_CODE_MONTH", "");
    }


    /**
     * Boxes the stored long, so an absent key gives 0L and never null.
     */
    public Long getPriceWeek() {

        return prefs.getLong("KEY_SAVE_PRICE_WEEK", 0L);

    }

    public Long getPriceYear() {
        return prefs.getLong("KEY_SAVE_PRICE_YEAR", 0L);
    }

    public String getPriceCurrentCodeWeek() {
        return prefs.getString("KEY_SAVE_PRICE_CURRENT_CODE_WEEK", "");
    }

    public String getPriceCurrentCodeYear() {
        return prefs.getString("KEY_SAVE_PRICE_CURRENT_CODE_YEAR", "");
    }

    public void setOfferCodeMonth(String value) {
        prefs.edit().putString("KEY_SAVE_OFFER_CODE_MONTH", value).apply();
    }

    public void setOfferCodeWeek(String value) {
        prefs.edit().putString("KEY_SAVE_OFFER_CODE_WEEK", value).apply();
    }

    /**
     * Writes the same key as setOfferCodeMonth, so whichever of the two runs last decides the
     * stored value.
     */
    public void saveOfferCodeMonth(String value) {
        prefs.edit().putString("KEY_SAVE_OFFER_CODE_MONTH", value).apply();
    }

    public void setPriceMonth(Long value) {
        prefs.edit().putLong("KEY_SAVE_PRICE_MONTH", value).apply();
    }

    /**
     * A null argument fails when it is unboxed for putLong, before anything is written.
     */
    public void setPriceWeek(Long value) {
        prefs.edit().putLong("KEY_SAVE_PRICE_WEEK", value).apply();
    }

    public void setPriceYear(Long value) {
        prefs.edit().putLong("KEY_SAVE_PRICE_YEAR", value).apply();
    }

    public void setPriceCurrentCodeMonth(String value) {
        prefs.edit().putString("KEY_SAVE_PRICE_CURRENT_CODE_MONTH", value).apply();
    }

    public void setPriceCurrentCodeWeek(String value) {
        prefs.edit().putString("KEY_SAVE_PRICE_CURRENT_CODE_WEEK", value).apply();
    }

    public void setPriceCurrentCodeYear(String value) {
        prefs.edit().putString("KEY_SAVE_PRICE_CURRENT_CODE_YEAR", value).apply();
    }
}
