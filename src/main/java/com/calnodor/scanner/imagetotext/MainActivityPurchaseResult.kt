/*
 * Extension on MainActivity that asks its billing client for the subscription purchases it holds.
 */
package com.calnodor.scanner.imagetotext

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase

suspend fun MainActivity.purchaseResult(): Purchase.PurchasesResult {
    return billingClient.queryPurchases(BillingClient.SkuType.SUBS)
}
