/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which is not served. It
 * connects and answers unpaid: no purchase is held and a billing flow ends without one. Only test
 * code may set it to paid (BillingClient.setPaid).
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    private BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    static BillingResult of(int responseCode) {
        return new BillingResult(responseCode);
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return "Response code " + responseCode;
    }
}
