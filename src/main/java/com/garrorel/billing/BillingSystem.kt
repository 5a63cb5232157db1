/*
 * Common contract for store billing backends: init with a callback, load purchases and prices,
 * start a purchase, and query purchase state by SKU; PRO_FUNCTIONS is a shared product string.
 */
package com.garrorel.billing

import android.app.Activity
import android.content.Intent

interface BillingSystem {

    fun getPurchases()

    fun init(billingCallback: BillingCallback)

    fun purchase(activity: Activity, sku: String)

    fun getProductPrice(sku: String): String?

    fun resume()

    fun isPurchased(sku: String): Boolean

    fun isPurchasesLoaded(): Boolean

    fun onNewIntent(intent: Intent?)

    companion object {
        const val PRO_FUNCTIONS = "donate_ad"
    }
}
