/*
 * Stand-in for the ironSource mediation SDK, which is not served: there is no ad network, so
 * nothing is set up and no interstitial is ever loaded.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

public class IronSource {
    private IronSource() {
    }

    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER }

    /** No advertising id is known here. */
    public static String getAdvertiserId(Context context) {
        return null;
    }

    public static void setUserId(String userId) {
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static void loadInterstitial() {
    }
}
