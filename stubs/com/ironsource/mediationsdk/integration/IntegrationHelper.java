/*
 * Stand-in for the ironSource mediation SDK, which is not served: there is no ad network, so
 * nothing is set up and no interstitial is ever loaded.
 */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {
    private IntegrationHelper() {
    }

    public static void validateIntegration(Activity activity) {
    }
}
