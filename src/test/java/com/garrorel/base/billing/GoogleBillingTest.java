package com.garrorel.base.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.garrorel.animeradio.MyApp;
import com.garrorel.billing.BillingCallback;
import com.garrorel.billing.BillingSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleBillingTest {

    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        BillingClient.setTestPurchases();
    }

    @Test
    public void purchaseStateFollowsTheStoreAccount() {
        GoogleBilling.billingClient = null;
        // Activities of other tests loaded the catalogue and purchases: start afresh.
        ReflectionHelpers.setStaticField(GoogleBilling.class, "skuDetails", new ArrayList<>());
        ReflectionHelpers.setStaticField(GoogleBilling.class, "purchases", new ArrayList<>());
        GoogleBilling billing = MyApp.getBilling();
        assertFalse(billing.isPro());
        billing.init(new BillingCallback() {
            public void onProductsLoaded() { events.add("products"); }
            public void onPurchasesLoaded() { events.add("purchases"); }
            public void onPurchased(String purchase) { events.add("purchased " + purchase); }
            public void onPurchasesStatusUpdated(String purchase) { events.add("updated " + purchase); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(billing.isPurchasesLoaded());
        assertFalse(billing.isPurchased(BillingSystem.PRO_FUNCTIONS));
        assertEquals("$0.99", billing.getProductPrice(BillingSystem.PRO_FUNCTIONS));
        assertTrue(billing.isBuyAvailable() && billing.isAdsAllowed());

        // The purchase flow ends without payment: still not pro.
        billing.purchase(Robolectric.buildActivity(Activity.class).get(), BillingSystem.PRO_FUNCTIONS);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(billing.isPro());
        assertEquals(List.of("purchases", "products"), events);

        // The account owns the product (set by the test): a refresh makes it pro.
        BillingClient.setTestPurchases(BillingSystem.PRO_FUNCTIONS);
        billing.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(billing.isPro());
        assertEquals(List.of("purchases", "products", "purchased donate_ad", "purchases"), events);
    }
}
