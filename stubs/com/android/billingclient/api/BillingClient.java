/*
 * Stand-in for the Play Billing library's BillingClient (com.android.billingclient:billing is not
 * served). Only the members this app calls. It models a store account that owns nothing: connecting
 * succeeds, the catalogue lists the app's "donate_ad" product with a price, purchase queries report
 * no purchases, and every purchase flow ends as cancelled by the user, so nothing is ever paid.
 * Only a test may give the account a purchase (setTestPurchases). Listeners run on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    private static final int OK = 0, USER_CANCELED = 1, ITEM_NOT_OWNED = 8;
    private static final int DISCONNECTED = 0, CONNECTED = 2;
    /** The store's catalogue: product id, formatted price. */
    private static final String[][] CATALOGUE = {{"donate_ad", "$0.99"}};
    /** What the store account owns: nothing, unless a test says otherwise. */
    private static final List<Purchase> owned = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private int state = DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the store account owns these products (purchased and acknowledged). */
    public static void setTestPurchases(String... productIds) {
        owned.clear();
        for (String id : productIds)
            owned.add(new Purchase(id, "token-" + id, true));
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public int getConnectionState() {
        return state;
    }

    public boolean isReady() {
        return state == CONNECTED;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Always connects at once with OK here. The real client binds to the Play Store service
        // and can fail or later disconnect.
        state = CONNECTED;
        handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(OK, "")));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products)
            for (String[] item : CATALOGUE)
                if (item[0].equals(p.productId) && "inapp".equals(p.productType))
                    found.add(new ProductDetails(item[0], item[1]));
        handler.post(() -> l.onProductDetailsResponse(new BillingResult(OK, ""), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> list = new ArrayList<>();
        if ("inapp".equals(params.productType))
            list.addAll(owned);
        handler.post(() -> l.onQueryPurchasesResponse(new BillingResult(OK, ""), list));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener l) {
        List<PurchaseHistoryRecord> list = new ArrayList<>();
        for (Purchase p : owned)
            if ("inapp".equals(params.productType))
                list.add(new PurchaseHistoryRecord(p.getPurchaseToken()));
        handler.post(() -> l.onPurchaseHistoryResponse(new BillingResult(OK, ""), list));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        int code = ITEM_NOT_OWNED;
        for (Purchase p : owned)
            if (p.getPurchaseToken().equals(params.purchaseToken)) {
                p.acknowledged = true;
                code = OK;
            }
        BillingResult result = new BillingResult(code, code == OK ? "" : "Item not owned");
        handler.post(() -> l.onAcknowledgePurchaseResponse(result));
    }

    /** The flow "opens" and the user leaves it without paying. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        handler.post(() -> listener.onPurchasesUpdated(new BillingResult(USER_CANCELED, "User canceled"), null));
        return new BillingResult(OK, "");
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            // Ignored here. The stub never produces pending purchases.
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
