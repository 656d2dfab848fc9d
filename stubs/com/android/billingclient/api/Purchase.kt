// Stand-in for Google Play Billing's purchase and product records, read from their JSON.
package com.android.billingclient.api

import org.json.JSONObject

/** JSON keys: purchaseToken, purchaseState (a PurchaseState value), autoRenewing, acknowledged. */
class Purchase(val originalJson: String) {
    private val json = JSONObject(originalJson)
    val purchaseToken: String = json.optString("purchaseToken")
    val purchaseState: Int = json.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE)
    val isAutoRenewing: Boolean = json.optBoolean("autoRenewing")
    var isAcknowledged: Boolean = json.optBoolean("acknowledged")
        internal set

    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }

    class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>?)
}

/** JSON keys: productId, price. */
class SkuDetails(val originalJson: String) {
    private val json = JSONObject(originalJson)
    val sku: String = json.optString("productId")
    val price: String = json.optString("price")
}

class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)
