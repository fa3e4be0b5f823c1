/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which is not served. It
 * connects and answers unpaid: no purchase is held and a billing flow ends without one. Only test
 * code may set it to paid (BillingClient.setPaid).
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** A product with no offer and no price: this stand-in has no catalogue behind it. */
public final class ProductDetails {
    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return Collections.emptyList();
    }

    public static final class SubscriptionOfferDetails {
        private final PricingPhases pricingPhases = new PricingPhases();

        private SubscriptionOfferDetails() {
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private PricingPhases() {
        }

        public List<PricingPhase> getPricingPhaseList() {
            return Collections.emptyList();
        }
    }

    public static final class PricingPhase {
        private PricingPhase() {
        }

        public long getPriceAmountMicros() {
            return 0;
        }

        public String getPriceCurrencyCode() {
            return "";
        }
    }
}
