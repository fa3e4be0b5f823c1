/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which is not served: no ad is ever
 * loaded, so the app takes its no-ad path.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
