// Stand-in for the Play Store behind Google Play Billing, and for billing-ktx's suspend calls.
// Starts empty; only tests fill it, and complete a purchase via lastClient!!.purchasesUpdatedListener.
package com.android.billingclient.api

import java.util.concurrent.CopyOnWriteArrayList

object PlayStore {
    val products: MutableList<SkuDetails> = CopyOnWriteArrayList()
    val purchases: MutableList<Purchase> = CopyOnWriteArrayList()

    /** The client built last. */
    @Volatile var lastClient: BillingClient? = null
}

/** The store's products whose sku is asked for, in the store's order. */
suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams): SkuDetailsResult =
    SkuDetailsResult(BillingResult(BillingClient.BillingResponseCode.OK), PlayStore.products.filter { it.sku in params.skusList })

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult {
    val purchase = PlayStore.purchases.find { it.purchaseToken == params.purchaseToken }
        ?: return BillingResult(BillingClient.BillingResponseCode.ITEM_NOT_OWNED)
    purchase.isAcknowledged = true
    return BillingResult(BillingClient.BillingResponseCode.OK)
}
