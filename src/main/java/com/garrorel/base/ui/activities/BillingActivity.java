/*
 * Keeps a Play Billing connection open for an activity and tells the subclass, through
 * checkPurchases, when purchase status may have changed. onCreate builds the client in
 * billingSetup, which connects; a successful setup loads the owned one-time purchases and the
 * details of the single product "donate_ad", and a lost connection is retried after five seconds.
 * Owned purchases fill userPurchases and set a per-product flag in shared preferences, so
 * isPurchased can answer from that cache before the first load finishes. purchase looks up the
 * loaded details and launches the flow; new purchases arrive at the listener set in billingSetup
 * and are acknowledged in handlePurchase.
 */
package com.garrorel.base.ui.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.garrorel.animeradio.MyApp;
import com.garrorel.animeradio.Prefs;
import com.garrorel.animeradio.base.R;
import com.garrorel.base.utils.LogHelper;
import com.garrorel.billing.BillingCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BillingActivity extends BaseActivity {
    private static String TAG = "BillingActivity";

    /**
     * Prefix of the preference keys; the product id is appended, e.g. BILLING_CACHE_KEY +
     * "donate_ad", and the value holds whether that product was last seen owned.
     */
    private static String BILLING_CACHE_KEY = "BILLING_CACHE_KEY";

    BillingClient billingClient;
    /**
     * Filled only by a successful querySkuDetails; while it is empty, getProductPrice returns
     * "---" and purchase does nothing.
     */
    List<ProductDetails> productDetailsList = new ArrayList<>();
    /**
     * Replaced, not merged, on each successful queryPurchases.
     */
    List<Purchase> userPurchases = new ArrayList<>();
    /**
     * Billing callbacks may arrive off the main thread, so UI work and checkPurchases are posted
     * here.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only on the main thread after a successful purchase query and never reset; until then
     * isPurchased reads the preference cache.
     */
    boolean userPurchasesLoaded = false;
    /**
     * Assigned in onCreate before billingSetup, so it is set before any billing callback writes to
     * it.
     */
    SharedPreferences prefs;

    /**
     * Use in onResume
     */
    private void queryPurchases() {
        // Asks for owned one-time ("inapp") purchases; called from onResume and after each
        // successful connection setup.
        LogHelper.i(TAG, "queryPurchases, already loaded", userPurchasesLoaded);
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult,
                                                 @NonNull List purchases) {
                LogHelper.d(TAG, "onQueryPurchasesResponse", billingResult.getResponseCode(), billingResult.getDebugMessage());
                // 0 is the OK response code; on any other code the previous list and the loaded
                // flag stay as they were.
                if (billingResult.getResponseCode() == 0) {
                    // Clearing first makes the list match the latest answer, so a product no
                    // longer owned drops out of userPurchases; its cached flag is not cleared
                    // here, only by isPurchased.
                    userPurchases.clear();
                    for (Purchase purchase : (List<Purchase>) purchases) {
                        LogHelper.d(TAG, "queryPurchases", purchase.getOrderId());
                        userPurchases.add(purchase);
                        // Only the first product id of each purchase is cached, e.g. a donate_ad
                        // purchase stores true under BILLING_CACHE_KEY + "donate_ad".
                        prefs.edit().putBoolean(BILLING_CACHE_KEY + purchase.getProducts().get(0), true).apply();
                    }
                    // The flag and checkPurchases are set on the main thread so the subclass can
                    // touch views from checkPurchases.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            userPurchasesLoaded = true;
                            checkPurchases();
                        }
                    });
                } else {
                    LogHelper.d(TAG, "queryPurchases failed", billingResult.getDebugMessage());
                }
            }
        });
    }

    private void querySkuDetails() {
        // Requests details for the one product this class offers; the result replaces
        // productDetailsList only on success.
        LogHelper.i(TAG, "querySkuDetails");
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                Arrays.asList(new QueryProductDetailsParams.Product[] {
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId("donate_ad")
                                                .setProductType("inapp")
                                                .build()
                                }))
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                         @NonNull List<ProductDetails> productDetailsList) {
                        LogHelper.d(TAG, "onProductDetailsResponse", billingResult.getResponseCode(), billingResult.getDebugMessage());
                        if (billingResult.getResponseCode() == 0) {
                            // Assigning the field switches getProductPrice and purchase over to
                            // these details.
                            BillingActivity.this.productDetailsList = productDetailsList;
                            for (ProductDetails details : productDetailsList) {
                                LogHelper.d(TAG, "Details", details.getName(), details.getTitle(), details.getOneTimePurchaseOfferDetails().getFormattedPrice());
                            }
                        }
                    }
                });
    }

    private void startConnection() {
        LogHelper.i(TAG, "startConnection");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                LogHelper.d(TAG, "onBillingSetupFinished", billingResult.getResponseCode(), billingResult.getDebugMessage());
                // Purchases and details are queried only on success; on failure the subclass is
                // still asked to check, and before any successful load it sees only the cached
                // flags.
                if (billingResult.getResponseCode() == 0) {
                    queryPurchases();
                    querySkuDetails();
                } else {
                    checkPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogHelper.d(TAG, "onBillingServiceDisconnected");
                // Reconnects after 5000 ms on the main looper; each further disconnect schedules
                // another try, with no limit on attempts.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startConnection();
                    }
                }, 5000);
            }
        });
    }

    protected void billingSetup() {
        LogHelper.i(TAG, "billingSetup");
        // Receives the results of flows started by purchase(); only an OK result with a non-null
        // list is handled, so cancelled or failed flows are just logged.
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult,
                                           @Nullable List<Purchase> purchases) {
                LogHelper.d(TAG, "onPurchasesUpdated", billingResult.getResponseCode(), billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == 0
                        && purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                }
            }
        };
        // enablePendingPurchases allows purchases to start pending; handlePurchase acts only on
        // the purchased state, so pending ones are not acknowledged there.
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // Connecting last guarantees billingClient is assigned before any connection callback uses
        // it.
        startConnection();
    }

    /**
     * Called on the main thread after purchase data loads or an acknowledgment succeeds, and
     * straight from the setup callback on failure; no caller here uses the returned value.
     */
    public abstract boolean checkPurchases();

    /**
     * Returns the formatted price of the first loaded detail with a matching id, or "---" when
     * details are not loaded or the id is unknown.
     */
    public String getProductPrice(String productId) {
        LogHelper.i(TAG, "getProductPrice", productId);
        for (ProductDetails details : productDetailsList) {
            if (details.getProductId().equals(productId)) {
                return details.getOneTimePurchaseOfferDetails().getFormattedPrice();
            }
        }
        return "---";
    }

    void handlePurchase(Purchase purchase) {
        LogHelper.i(TAG, "handlePurchase");

        // 1 is the purchased state; pending and unspecified purchases fall through with no action.
        if (purchase.getPurchaseState() == 1) {

            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(
                        acknowledgePurchaseParams,
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                LogHelper.d(TAG, "onAcknowledgePurchaseResponse", billingResult.getResponseCode(), billingResult.getDebugMessage());
                                // On success the thank-you toast and checkPurchases run on the
                                // main thread; userPurchases is not updated here, so isPurchased
                                // reports the new purchase only after the next queryPurchases.
                                if (billingResult.getResponseCode() == 0) {
                                    LogHelper.i(TAG, "donate_ad", " - purchased");

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(BillingActivity.this, R.string.thank_you, Toast.LENGTH_LONG).show();
                                            checkPurchases();
                                        }
                                    });
                                }
                            }
                        });
            }
        }
    }

    public boolean isPurchased(String productId) {
        // Before the first successful load the answer comes only from preferences, defaulting to
        // false for a product never cached.
        if (!userPurchasesLoaded) {
            boolean prefs_cache = prefs.getBoolean(BILLING_CACHE_KEY + productId, false);
            LogHelper.i(TAG, "isPurchased cached", productId, prefs_cache);
            return prefs_cache;
        }
        // A product counts only if some loaded purchase lists it and is in the purchased state;
        // the answer is written back to the cache either way, so a donate_ad that is no longer
        // owned turns its cached flag false.
        for (Purchase purchase : userPurchases) {
            for (String product : purchase.getProducts()) {
                if (product.equals(productId) && purchase.getPurchaseState() == 1) {
                    LogHelper.i(TAG, "isPurchased", productId, true);
                    prefs.edit().putBoolean(BILLING_CACHE_KEY + productId, true).apply();
                    return true;
                }
            }
        }
        LogHelper.i(TAG, "isPurchased", productId, false);
        prefs.edit().putBoolean(BILLING_CACHE_KEY + productId, false).apply();
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prefs must be set before billingSetup, because the billing callbacks write to it.
        prefs = Prefs.getPrefs();
        billingSetup();
        // The app's BillingSystem (MyApp.getBilling(), asked isPro) loads the purchases too.
        MyApp.getBilling().init(new BillingCallback() {
            public void onProductsLoaded() { }
            public void onPurchasesLoaded() { checkPurchases(); }
            public void onPurchased(String purchase) { checkPurchases(); }
            public void onPurchasesStatusUpdated(String purchase) { checkPurchases(); }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes ownership each time the activity comes back to the front; on success this also
        // triggers checkPurchases.
        queryPurchases();
        MyApp.getBilling().resume();
    }

    /**
     * Does nothing when details for productId have not loaded yet; every matching entry launches a
     * flow.
     */
    public void purchase(String productId) {
        LogHelper.i(TAG, "purchase", productId);
        for (ProductDetails details : productDetailsList) {
            if (details.getProductId().equals(productId)) {
                purchase(details);
            }
        }
    }

    /**
     * Only logs each history record's token; it changes neither userPurchases nor the cache.
     */
    protected void queryPurchasesHistory() {
        QueryPurchaseHistoryParams queryPurchaseHistoryParams =
                QueryPurchaseHistoryParams.newBuilder()
                        .setProductType("inapp")
                        .build();

        billingClient.queryPurchaseHistoryAsync(queryPurchaseHistoryParams,
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(
                            @NonNull BillingResult billingResult,
                            @Nullable List<PurchaseHistoryRecord> purchasesHistoryList) {
                        for (PurchaseHistoryRecord rec : purchasesHistoryList) {
                            LogHelper.i(TAG, "onPurchaseHistoryResponse", rec.getPurchaseToken());
                        }
                    }
                });
    }

    /**
     * Builds a flow for one product and launches it from this activity; the outcome arrives later
     * at the listener from billingSetup, and a non-OK launch code is only logged.
     */
    private void purchase(ProductDetails productDetails) {
        List<BillingFlowParams.ProductDetailsParams> list = Arrays.asList(new BillingFlowParams.ProductDetailsParams[]{
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()
        });
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(list)
                .build();
        BillingResult responseCode = billingClient.launchBillingFlow(this, billingFlowParams);
        if (responseCode.getResponseCode() != 0) {
            LogHelper.d(TAG, "Launch billing flow result", responseCode.getResponseCode());
        }
    }
}
