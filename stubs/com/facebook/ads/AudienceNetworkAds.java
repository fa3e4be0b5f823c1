/*
 * Stand-in for the Facebook Audience Network SDK, which is not served: there is no ad network to
 * set up.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
