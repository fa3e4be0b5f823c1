/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which is not served: no ad is ever
 * loaded, so the app takes its no-ad path.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    /** There is no ad network to set up. */
    public static void initialize(Context context) {
    }
}
