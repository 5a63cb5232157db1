/* Stand-in for Play Billing's Purchase (see BillingClient): one owned in-app product. */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String productId;
    private final String token;
    boolean acknowledged;

    Purchase(String productId, String token, boolean acknowledged) {
        this.productId = productId;
        this.token = token;
        this.acknowledged = acknowledged;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    /** Purchase.PurchaseState.PURCHASED: the store account only holds completed purchases. */
    public int getPurchaseState() {
        return 1;
    }

    public String getPurchaseToken() {
        return token;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getOrderId() {
        // Built from the token here, not issued by Play.
        return "order-" + token;
    }
}
