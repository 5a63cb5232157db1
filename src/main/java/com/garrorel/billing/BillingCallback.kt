/*
 * Events a billing system reports as products and purchases load or change.
 */
package com.garrorel.billing

interface BillingCallback {

    fun onProductsLoaded()

    fun onPurchasesLoaded()

    fun onPurchased(purchase: String?)

    fun onPurchasesStatusUpdated(purchase: String?)
}
