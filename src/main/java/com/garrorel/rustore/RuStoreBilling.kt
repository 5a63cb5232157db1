/*
 * Implements BillingSystem with empty bodies. Each call does nothing, no price is reported (null),
 * and nothing counts as purchased or loaded, so the callback passed to init is never invoked.
 */
package com.garrorel.rustore

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.garrorel.billing.BillingCallback
import com.garrorel.billing.BillingSystem

class RuStoreBilling : BillingSystem {

    //region interface

    override fun getPurchases() {
    }

    override fun init(billingCallback: BillingCallback) {
    }

    override fun purchase(activity: Activity, sku: String) {
    }

    override fun getProductPrice(sku: String): String? {
        return null
    }

    override fun resume() {
    }

    override fun isPurchased(sku: String): Boolean {
        return false
    }

    override fun isPurchasesLoaded(): Boolean {
        return false
    }

    override fun onNewIntent(intent: Intent?) {
    }

    companion object {
        /**
         * These flags start as store not marked missing and app unavailable, and appInit leaves
         * them unchanged.
         */
        var rustoreIsNotInstalled = false
        var appIsNotAvailable = true
        fun appInit(application: Application, ruStoreAppId: String) {
        }
    }

    //endregion
}
