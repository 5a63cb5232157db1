/* Stand-in for Play Billing's PurchaseHistoryRecord (see BillingClient). */
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String token;

    PurchaseHistoryRecord(String token) {
        this.token = token;
    }

    public String getPurchaseToken() {
        return token;
    }
}
