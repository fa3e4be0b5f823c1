/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which is not served. It
 * connects and answers unpaid: no purchase is held and a billing flow ends without one. Only test
 * code may set it to paid (BillingClient.setPaid).
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Answers on the main thread, as the real client does. The purchases of the Play account are held
 * for the process; while unpaid there are none.
 */
public class BillingClient {
    private static final List<Purchase> accountPurchases = new ArrayList<>();
    private static boolean paid;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * For tests only. Paid: a billing flow ends with the purchase of its product, which the
     * account then holds. Unpaid (the default): a flow ends without one and the account holds none.
     */
    public static synchronized void setPaid(boolean isPaid) {
        paid = isPaid;
        if (!isPaid) {
            accountPurchases.clear();
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK)));
    }

    /** Each product asked for is known, with no offer or price behind it. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            details.add(new ProductDetails(product.getProductId(), product.getProductType()));
        }
        mainHandler.post(() -> detailsListener.onProductDetailsResponse(BillingResult.of(BillingResponseCode.OK), details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        List<Purchase> owned = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : accountPurchases) {
                if (purchase.getProductType().equals(params.getProductType())) {
                    owned.add(purchase);
                }
            }
        }
        mainHandler.post(() -> purchasesListener.onQueryPurchasesResponse(BillingResult.of(BillingResponseCode.OK), owned));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (Purchase purchase : accountPurchases) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    purchase.acknowledge();
                    code = BillingResponseCode.OK;
                }
            }
        }
        int result = code;
        mainHandler.post(() -> ackListener.onAcknowledgePurchaseResponse(BillingResult.of(result)));
    }

    /** The flow opens no screen; its outcome reaches the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        List<Purchase> bought = new ArrayList<>();
        synchronized (BillingClient.class) {
            if (paid) {
                for (BillingFlowParams.ProductDetailsParams item : params.getProductDetailsParamsList()) {
                    ProductDetails details = item.getProductDetails();
                    Purchase purchase = new Purchase(details.getProductId(), details.getProductType(),
                            "token-" + details.getProductId() + "-" + (accountPurchases.size() + 1));
                    accountPurchases.add(purchase);
                    bought.add(purchase);
                }
            }
        }
        if (listener != null) {
            if (bought.isEmpty()) {
                mainHandler.post(() -> listener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.USER_CANCELED), null));
            } else {
                mainHandler.post(() -> listener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.OK), Collections.unmodifiableList(bought)));
            }
        }
        return BillingResult.of(BillingResponseCode.OK);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener purchasesUpdatedListener) {
            listener = purchasesUpdatedListener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }
}
