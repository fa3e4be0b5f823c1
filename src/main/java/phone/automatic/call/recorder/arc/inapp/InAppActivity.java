/*
 * A paywall offering two subscription plans, weekly and yearly. onCreate wires the buttons and
 * opens a Google Play Billing connection. Once setup succeeds, queryPurchases acknowledges any
 * owned subscription with a known id, then marks the user premium and leaves. queryProductDetails
 * stores prices in AppPreferences, and showPrices builds the labels from those stored values.
 * Tapping continue uses the plan held in isYear to launch a purchase from the cached
 * ProductDetails, and a successful purchase comes back through queryPurchases; isKill decides
 * whether leaving opens PermissionActivity or only finishes.
 */
package phone.automatic.call.recorder.arc.inapp;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.prefs.AppPreferences;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.PurchasesResponseListener;

import phone.automatic.call.recorder.arc.R;
import phone.automatic.call.recorder.arc.features.permission.PermissionActivity;

import com.google.gson.Gson;

import ui.base.BaseActivity;

public class InAppActivity extends BaseActivity {
    /**
     * Static, so it outlives this activity; each onCreate builds and stores a new client here.
     */
    public static BillingClient billingClient;
    /**
     * Filled by queryProductDetails and searched by onItemClicked; until details arrive, a tap on
     * continue finds nothing and does nothing.
     */
    public static List<ProductDetails> skuDetailsList = new ArrayList();

    private AppCompatImageView checkboxWeek;
    private AppCompatImageView checkboxYear;
    private View continueContainer;
    private View progress;
    private View progressLayout;
    private View viewWeek;
    private View viewYear;
    private TextView textPriceWeek;
    private TextView textPriceYear;
    /**
     * Set from the launching intent; when true, leaving the screen only finishes it.
     */
    private boolean isKill = false;
    /**
     * Starts true, so continue buys the yearly plan unless the week row was tapped.
     */
    private boolean isYear = true;

    private void onClicked(View view) {
        onBackPressed();
    }

    private void onWeekClicked(View view) {
        isYear = false;
        showUi();
    }

    private void onYearClicked(View view) {
        isYear = true;
        showUi();
    }

    /**
     * The yearly plan reads its offer token from the month key, which is the key
     * queryProductDetails writes for buy_year_premium.
     */
    private void onContinueClicked(View view) {
        String week;
        String buyweek;
        if (isYear) {
            week = AppPreferences.getInstance().getOfferCodeMonth();
            buyweek = "buy_year_premium";
        } else {
            week = AppPreferences.getInstance().getOfferCodeWeek();
            buyweek = "buyweek";
        }
        onItemClicked(buyweek, week);
    }

    /**
     * Persists the purchase flag and updates PremiumState before leaving, so later screens see the
     * user as premium.
     */
    private void onPurchaseSuccess() {
        AppPreferences.getInstance().setSavedBuyInapp("1");
        PremiumState.premium().set(true);
        leaveScreen();
    }

    /**
     * Both subscription ids go into one request, so a single callback returns details for
     * whichever of them the store knows.
     */
    private void queryProductDetails() {
        QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
        ArrayList productList = new ArrayList();
        QueryProductDetailsParams.Product.Builder weekProduct = QueryProductDetailsParams.Product.newBuilder();
        weekProduct.setProductId("buyweek").setProductType("subs");
        productList.add(weekProduct.build());
        QueryProductDetailsParams.Product.Builder yearProduct = QueryProductDetailsParams.Product.newBuilder();
        yearProduct.setProductId("buy_year_premium").setProductType("subs");
        productList.add(yearProduct.build());
        paramsBuilder.setProductList(productList);
        billingClient.queryProductDetailsAsync(paramsBuilder.build(), new ProductDetailsResponseListener() {

            @Override
            public void onProductDetailsResponse(BillingResult result, List<ProductDetails> productDetailsList) {
                // The listener may run off the main thread, and showPrices touches TextViews, so
                // the work is posted to the UI thread.
                InAppActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // 0 is the billing library's OK response code; on any other code nothing
                        // is stored.
                        if (result.getResponseCode() == 0) {
                            InAppActivity.skuDetailsList = productDetailsList;
                            for (ProductDetails skuDetails : productDetailsList) {
                                // Starts at 0, so a product with no pricing phases stores 0 and
                                // showPrices then leaves its label unchanged.
                                long priceMicros = 0;
                                String currencyCode = "0";
                                // The last pricing phase found wins.
                                for (ProductDetails.SubscriptionOfferDetails offerDetails : skuDetails.getSubscriptionOfferDetails()) {
                                    for (ProductDetails.PricingPhase pricingPhase : offerDetails.getPricingPhases().getPricingPhaseList()) {
                                        priceMicros = pricingPhase.getPriceAmountMicros();
                                        currencyCode = pricingPhase.getPriceCurrencyCode();
                                    }
                                }
                                if (skuDetails.getProductId().equals("buyweek")) {
                                    AppPreferences.getInstance().setPriceWeek(priceMicros);
                                    AppPreferences.getInstance().setPriceCurrentCodeWeek(currencyCode);
                                    AppPreferences.getInstance().setOfferCodeWeek("");
                                }
                                if (skuDetails.getProductId().equals("buymonth")) {
                                    AppPreferences.getInstance().setPriceMonth(priceMicros);
                                    AppPreferences.getInstance().setPriceCurrentCodeMonth(currencyCode);
                                    AppPreferences.getInstance().setOfferCodeMonth("");
                                }
                                if (skuDetails.getProductId().equals("buy_year_premium")) {
                                    AppPreferences.getInstance().setPriceYear(priceMicros);
                                    AppPreferences.getInstance().setPriceCurrentCodeYear(currencyCode);
                                    AppPreferences.getInstance().setOfferCodeMonth("");
                                }
                                Log.d("Main12345", "Sku: " + skuDetails.getProductId() + " --- Price: " + new Gson().toJson(skuDetails));
                                // Runs once per product inside the loop, redrawing both labels
                                // from preferences each time, so each label fills in as soon as
                                // its product is stored.
                                InAppActivity.this.showPrices();
                            }
                        }
                    }
                });
            }
        });
    }

    private void queryPurchases() {
        if (!InAppActivity.billingClient.isReady()) {
            Log.e("Main12345", "queryPurchases: BillingClient is not ready");
        }
        // Asks only for subscriptions; the listener acknowledges each recognized purchase and
        // calls onStop with the result.
        InAppActivity.billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), new PurchasesResponseListener() {

            @Override
            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
                if (result.getResponseCode() == 0 && list != null && !list.isEmpty()) {
                    for (Purchase purchase : list) {
                        // Pending or other non-purchased states are skipped, so only completed
                        // payments are acknowledged.
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                            continue;
                        }
                        for (final String productId : purchase.getProducts()) {
                            if (TextUtils.equals("buyweek", productId) || TextUtils.equals("buymonth", productId) || TextUtils.equals("buy_year_premium", productId)) {
                                AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                // The product id is captured per loop pass, so each
                                // acknowledgement reports its own id.
                                AcknowledgePurchaseResponseListener acknowledgeListener = acknowledgeResult -> onStop(productId, acknowledgeResult);
                                InAppActivity.billingClient.acknowledgePurchase(acknowledgeParams, acknowledgeListener);
                            }
                        }
                    }
                }
            }

            // Only an OK acknowledgement unlocks premium; on a failed one, state stays unchanged.
            private void onStop(String productId, BillingResult result) {
                if (result.getResponseCode() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("value", "Success!");
                    bundle.putString("item_id", productId);
                    if (TextUtils.equals("buyweek", productId)) {
                        bundle = new Bundle();
                        bundle.putString("content_type", "buy week");
                    } else if (TextUtils.equals("buymonth", productId)) {
                        bundle = new Bundle();
                        bundle.putString("content_type", "buy month");
                    } else if (TextUtils.equals("buy_year_premium", productId)) {
                        bundle = new Bundle();
                        bundle.putString("content_type", "buy year");
                    }
                    // Runs once for each product acknowledged successfully.
                    InAppActivity.this.onPurchaseSuccess();
                }
            }
        });
    }

    /**
     * Without isKill, PermissionActivity opens before finish, so this screen leaves the back stack
     * either way.
     */
    private void leaveScreen() {
        if (!isKill) {
            startActivity(new Intent(this, PermissionActivity.class));
        }
        finish();
    }

    /**
     * Prices are stored in micros; for example, 4990000 micros becomes 4.99, giving "then 4.99
     * USD/Week"; a stored 0 leaves that label as it is.
     */
    private void showPrices() {
        if (AppPreferences.getInstance().getPriceWeek().longValue() != 0) {
            StringBuilder weekText = new StringBuilder();
            weekText.append("then ");
            weekText.append(formatPrice(String.valueOf(AppPreferences.getInstance().getPriceWeek().floatValue() / 1000000.0f)));
            weekText.append(" ");
            weekText.append(AppPreferences.getInstance().getPriceCurrentCodeWeek());
            weekText.append("/Week");
            textPriceWeek.setText(weekText.toString());
        }
        if (AppPreferences.getInstance().getPriceYear().longValue() != 0) {
            StringBuilder perWeekBuilder = new StringBuilder();
            // The yearly price is also shown per week as yearly divided by 52; for example,
            // 29990000 micros gives 29.99 / 52 ≈ 0.5767, shown as "0.58 USD/Week" above "29.99
            // USD/Year".
            perWeekBuilder.append(formatPrice(String.valueOf((AppPreferences.getInstance().getPriceYear().floatValue() / 1000000.0f) / 52.0f)));
            perWeekBuilder.append(" ");
            perWeekBuilder.append(AppPreferences.getInstance().getPriceCurrentCodeYear());
            perWeekBuilder.append("/Week");
            String perWeek = perWeekBuilder.toString();
            StringBuilder perYearBuilder = new StringBuilder();
            perYearBuilder.append(formatPrice(String.valueOf(AppPreferences.getInstance().getPriceYear().floatValue() / 1000000.0f)));
            perYearBuilder.append(" ");
            perYearBuilder.append(AppPreferences.getInstance().getPriceCurrentCodeYear());
            perYearBuilder.append("/Year");
            String perYear = perYearBuilder.toString();
            StringBuilder yearText = new StringBuilder();
            yearText.append("only ");
            yearText.append(perWeek);
            yearText.append("\n");
            yearText.append(perYear);
            textPriceYear.setText(yearText.toString());
        }
    }

    /**
     * The format depends only on the year currency code, even for the week label. USD gives two
     * decimals, and any other code gives a grouped whole number, so "129000.0" gives "129,000" and
     * "0.5767" rounds to "1".
     */
    private String formatPrice(String price) {
        if (AppPreferences.getInstance().getPriceCurrentCodeYear().equals("USD")) {
            return String.format("%.2f", new Object[]{Float.valueOf(Float.parseFloat(price))});
        }
        return new DecimalFormat("#,###").format(Double.parseDouble(price));
    }

    /**
     * The selected plan gets the stroked background tinted white plus the check icon; the other
     * gets the plain background tinted as unselected with its icon cleared.
     */
    private void showUi() {
        if (isYear) {
            viewYear.setBackgroundResource(R.drawable.bg_stroke_rec_50);
            viewYear.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            viewWeek.setBackgroundResource(R.drawable.bg_corner_rec_50);
            viewWeek.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.inapp_unselected)));
            checkboxYear.setImageResource(R.drawable.ic_checked);
            checkboxWeek.setImageDrawable(null);
            return;
        }
        viewYear.setBackgroundResource(R.drawable.bg_corner_rec_50);
        viewYear.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.inapp_unselected)));
        viewWeek.setBackgroundResource(R.drawable.bg_stroke_rec_50);
        viewWeek.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        checkboxYear.setImageDrawable(null);
        checkboxWeek.setImageResource(R.drawable.ic_checked);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_in_app);
        continueContainer = findViewById(R.id.viewContinue);
        // The gradient is applied only on API 24 and up; older devices keep the layout's
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            continueContainer.setBackgroundResource(R.drawable.bg_gradient_4);
        }
        progressLayout = findViewById(R.id.viewProgress);
        progress = findViewById(R.id.progress);
        textPriceWeek = (TextView) findViewById(R.id.textPriceWeek);
        textPriceYear = (TextView) findViewById(R.id.textPriceYear);
        viewWeek = findViewById(R.id.viewWeek);
        viewYear = findViewById(R.id.viewYear);
        checkboxYear = (AppCompatImageView) findViewById(R.id.checkboxYear);
        checkboxWeek = (AppCompatImageView) findViewById(R.id.checkboxWeek);
        isKill = getIntent().getBooleanExtra("isKill", false);
        // This reference lets the anonymous listeners below call the private handlers.
        InAppActivity inAppActivity = this;
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                inAppActivity.onClicked(view);
            }
        });
        viewWeek.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                inAppActivity.onWeekClicked(view);
            }
        });
        viewYear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                inAppActivity.onYearClicked(view);
            }
        });
        continueContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                inAppActivity.onContinueClicked(view);
            }
        });
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        // Receives the outcome of flows started by launchBillingFlow.
        builder.setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult needList, List<Purchase> purchaseList) {
                // A purchase made in the flow is acknowledged and saved like one already owned.
                if (needList.getResponseCode() == 0 && purchaseList != null) {
                    inAppActivity.queryPurchases();
                }
            }
        });
        // Play Billing requires this call before build().
        builder.enablePendingPurchases();
        billingClient = builder.build();
        // Both queries wait for this asynchronous setup, so none run before the client is
        // connected.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
            }

            // Once connected, owned purchases are checked before prices are loaded.
            @Override
            public void onBillingSetupFinished(BillingResult needList) {
                if (needList.getResponseCode() == 0) {
                    Log.d("Main12345", "Billing response OK");
                    inAppActivity.queryPurchases();
                    inAppActivity.queryProductDetails();
                    return;
                }
                // On failure, only a log is written: the labels keep their layout text, and
                // skuDetailsList keeps whatever an earlier instance stored.
                Log.e("Main12345", needList.getDebugMessage());
            }
        });
    }

    /**
     * Back behaves like the close button and follows the same isKill rule.
     */
    @Override
    public void onBackPressed() {
        leaveScreen();
    }

    /**
     * The last matching ProductDetails wins. If none matches, no flow starts, and offerToken is
     * passed to the store unchanged.
     */
    public void onItemClicked(String productId, String offerToken) {
        ProductDetails skuDetails = null;
        for (ProductDetails productDetails : skuDetailsList) {
            if (productDetails.getProductId().equals(productId)) {
                skuDetails = productDetails;
            }
        }
        if (skuDetails != null) {
            ArrayList productDetailsParamsList = new ArrayList();
            BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
            paramsBuilder.setProductDetails(skuDetails).setOfferToken(offerToken);
            productDetailsParamsList.add(paramsBuilder.build());
            BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder();
            flowParamsBuilder.setProductDetailsParamsList(productDetailsParamsList);
            // Opens the Play purchase sheet; the result arrives in the PurchasesUpdatedListener
            // set up in onCreate.
            billingClient.launchBillingFlow(this, flowParamsBuilder.build());
        }
    }
}
