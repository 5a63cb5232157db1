package com.garrorel.base.ui.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;
import com.garrorel.animeradio.Prefs;
import com.garrorel.animeradio.base.R;
import com.garrorel.base.utils.LogHelper;

import j7.b0_2;

import java.util.ArrayList;
import java.util.List;

import s2.b_2;
import s2.g_2;
import s2.h_2;
import s2.i_2;
import s2.j_2;
import s2.k_2;
import s2.l_2;

public abstract class BillingActivity extends BaseActivity {
    private static String TAG = "BillingActivity";

    private static String BILLING_CACHE_KEY = "BILLING_CACHE_KEY";

    com.android.billingclient.api.a_2 billingClient;
    List<e_2> productDetailsList = new ArrayList<>();
    List<Purchase> userPurchases = new ArrayList<>();
    Handler handler = new Handler(Looper.getMainLooper());
    boolean userPurchasesLoaded = false;
    SharedPreferences prefs;

    /**
     * Use in onResume
     */
    private void queryPurchases() {
        LogHelper.i(TAG, "queryPurchases, already loaded", userPurchasesLoaded);
        l_2 params = l_2.a().b("inapp").a();
        billingClient.j(params, new i_2() {
            @Override
            public void onQueryPurchasesResponse(@NonNull com.android.billingclient.api.d_2 billingResult,
                                                 @NonNull List purchases) {
                LogHelper.d(TAG, "onQueryPurchasesResponse", billingResult.b(), billingResult.a());
                if (billingResult.b() == 0) {
                    userPurchases.clear();
                    for (Purchase purchase : (List<Purchase>) purchases) {
                        LogHelper.d(TAG, "queryPurchases", purchase.a());
                        userPurchases.add(purchase);
                        prefs.edit().putBoolean(BILLING_CACHE_KEY + purchase.c().get(0), true).apply();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            userPurchasesLoaded = true;
                            checkPurchases();
                        }
                    });
                } else {
                    LogHelper.d(TAG, "queryPurchases failed", billingResult.a());
                }
            }
        });
    }

    private void querySkuDetails() {
        LogHelper.i(TAG, "querySkuDetails");
        f_2 queryProductDetailsParams =
                f_2.a()
                        .b(
                                b0_2.b(new f_2.b_2[] {
                                        f_2.b_2.a()
                                                .b("donate_ad")
                                                .c("inapp")
                                                .a()
                                }))
                        .a();

        billingClient.f(
                queryProductDetailsParams,
                new g_2() {
                    @Override
                    public void onProductDetailsResponse(@NonNull com.android.billingclient.api.d_2 billingResult,
                                                         @NonNull List<e_2> productDetailsList) {
                        LogHelper.d(TAG, "onProductDetailsResponse", billingResult.b(), billingResult.a());
                        if (billingResult.b() == 0) {
                            BillingActivity.this.productDetailsList = productDetailsList;
                            for (e_2 details : productDetailsList) {
                                LogHelper.d(TAG, "Details", details.b(), details.a(), details.c().a());
                            }
                        }
                    }
                });
    }

    private void startConnection() {
        LogHelper.i(TAG, "startConnection");
        billingClient.l(new s2.c_2() {
            @Override
            public void onBillingSetupFinished(@NonNull com.android.billingclient.api.d_2 billingResult) {
                LogHelper.d(TAG, "onBillingSetupFinished", billingResult.b(), billingResult.a());
                if (billingResult.b() == 0) {
                    queryPurchases();
                    querySkuDetails();
                } else {
                    checkPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogHelper.d(TAG, "onBillingServiceDisconnected");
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
        j_2 purchasesUpdatedListener = new j_2() {
            @Override
            public void onPurchasesUpdated(com.android.billingclient.api.d_2 billingResult,
                                           @Nullable List<Purchase> purchases) {
                LogHelper.d(TAG, "onPurchasesUpdated", billingResult.b(), billingResult.a());
                if (billingResult.b() == 0
                        && purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                }
            }
        };
        billingClient = com.android.billingclient.api.a_2.e(this)
                .c(purchasesUpdatedListener)
                .b()
                .a();
        startConnection();
    }

    public abstract boolean checkPurchases();

    public String getProductPrice(String productId) {
        LogHelper.i(TAG, "getProductPrice", productId);
        for (e_2 details : productDetailsList) {
            if (details.d().equals(productId)) {
                return details.c().a();
            }
        }
        return "---";
    }

    void handlePurchase(Purchase purchase) {
        LogHelper.i(TAG, "handlePurchase");

        if (purchase.d() == 1) {

            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.h()) {
                s2.a_2 acknowledgePurchaseParams =
                        s2.a_2.b()
                                .b(purchase.e())
                                .a();
                billingClient.a(
                        acknowledgePurchaseParams,
                        new b_2() {
                            @Override
                            public void onAcknowledgePurchaseResponse(@NonNull com.android.billingclient.api.d_2 billingResult) {
                                LogHelper.d(TAG, "onAcknowledgePurchaseResponse", billingResult.b(), billingResult.a());
                                if (billingResult.b() == 0) {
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
        if (!userPurchasesLoaded) {
            boolean prefs_cache = prefs.getBoolean(BILLING_CACHE_KEY + productId, false);
            LogHelper.i(TAG, "isPurchased cached", productId, prefs_cache);
            return prefs_cache;
        }
        for (Purchase purchase : userPurchases) {
            for (String product : purchase.c()) {
                if (product.equals(productId) && purchase.d() == 1) {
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
        prefs = Prefs.getPrefs(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        queryPurchases();
    }

    public void purchase(String productId) {
        LogHelper.i(TAG, "purchase", productId);
        for (e_2 details : productDetailsList) {
            if (details.d().equals(productId)) {
                purchase(details);
            }
        }
    }

    protected void queryPurchasesHistory() {
        k_2 queryPurchaseHistoryParams =
                k_2.a()
                        .b("inapp")
                        .a();

        billingClient.h(queryPurchaseHistoryParams,
                new h_2() {
                    @Override
                    public void onPurchaseHistoryResponse(
                            @NonNull com.android.billingclient.api.d_2 billingResult,
                            @Nullable List<PurchaseHistoryRecord> purchasesHistoryList) {
                        for (PurchaseHistoryRecord rec : purchasesHistoryList) {
                            LogHelper.i(TAG, "onPurchaseHistoryResponse", rec.c());
                        }
                    }
                });
    }

    private void purchase(e_2 productDetails) {
        b0_2 list = b0_2.b(new c_2.b_2[]{
                c_2.b_2.a()
                        .b(productDetails)
                        .a()
        });
        c_2 billingFlowParams = c_2.a()
                .b(list)
                .a();
        com.android.billingclient.api.d_2 responseCode = billingClient.d(this, billingFlowParams);
        if (responseCode.b() != 0) {
            LogHelper.d(TAG, "Launch billing flow result", responseCode.b());
        }
    }
}
