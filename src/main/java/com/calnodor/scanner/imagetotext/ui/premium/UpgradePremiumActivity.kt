/*
 * Runs a subscription purchase screen on Google Play Billing. onCreate builds a BillingClient
 * whose listener is purchaseUpdateListener, then connects; when setup succeeds and subscriptions
 * are supported, the SKU details are loaded into subscriptionSkuDetails and the price labels are
 * filled. Each plan click picks an index into that shared list and launches a billing flow, whose
 * result returns through the listener to handlePurchase. handlePurchase sets the premium flag in
 * SettingManager, shows a success toast with confetti, consumes and acknowledges the purchase,
 * then closes the screen after two seconds. Restore re-reads existing subscriptions, and onDestroy
 * ends the connection.
 */
package com.calnodor.scanner.imagetotext.ui.premium

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.Toast
import androidx.core.text.BidiFormatter
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.querySkuDetails
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calnodor.scanner.imagetotext.R
import com.calnodor.scanner.imagetotext.analytics.UserEvent
import com.calnodor.scanner.imagetotext.base.BaseActivity
import com.calnodor.scanner.imagetotext.databinding.ActivityUpgradePremiumBinding
import com.calnodor.scanner.imagetotext.ui.setting.SettingManager
import es.dmoral.toasty.Toasty
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size
import timber.log.Timber

class UpgradePremiumActivity : BaseActivity() {

    /**
     * Assigned in initBillingClient, which onCreate calls before any method that uses it; reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var billingClient: BillingClient

    lateinit var binding: ActivityUpgradePremiumBinding
    /**
     * Both flags stay false unless billing setup returns OK; a false isSupportSubscription makes
     * queryCurrentSubscriptionPurchases load nothing.
     */
    private var isSupportInAppPurchase: Boolean = false
    private var isSupportSubscription: Boolean = false

    /**
     * Filled from the IO dispatcher with the first three SKU details of the query, and read by
     * index 0, 1 and 2 in buySubscriptionProduct; until the query completes it is empty, and
     * clicks show the failure dialog.
     */
    val subscriptionSkuDetails = arrayListOf<SkuDetails>()

    /**
     * The lazy delegate fetches the formatter for the default locale the first time prices are
     * shown.
     */
    private val myBidiFormatter: BidiFormatter by lazy {
        BidiFormatter.getInstance()
    }

    /**
     * The call order matters: initBillingClient must come before establishAConnectionToGooglePlay,
     * because the connection code reads the lateinit client.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        hideSystemUI()
        super.onCreate(savedInstanceState)
        binding = ActivityUpgradePremiumBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initBillingClient()
        establishAConnectionToGooglePlay()
        setOnClickListeners()
    }

    private fun establishAConnectionToGooglePlay() {
        billingClient.startConnection(object : BillingClientStateListener {
            // Passing this re-registers the same listener, so a reconnect that succeeds runs the
            // setup handling below again.
            override fun onBillingServiceDisconnected() {
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.
                billingClient.startConnection(this)
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Timber.d("billingResult.responseCode = %s", billingResult.responseCode)
                // Any result other than OK clears the cached premium flag, so the app treats the
                // user as non-premium while billing is unusable.
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        // The billing client is ready. You can query purchases here.
                        isSupportSubscription =
                            (billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode == BillingClient.BillingResponseCode.OK)
                        Timber.d("isSupportSubscription = %s", isSupportSubscription)
                        isSupportInAppPurchase =
                            (billingClient.isFeatureSupported(BillingClient.FeatureType.IN_APP_ITEMS_ON_VR).responseCode == BillingClient.BillingResponseCode.OK)
                        queryCurrentSubscriptionPurchases()
                    }

                    BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                        SettingManager.setIsSubscription(false)
                    }

                    else -> {
                        SettingManager.setIsSubscription(false)
                    }
                }
            }
        })
    }

    /**
     * Loads the details of the subscription SKUs and shows their prices.
     */
    private fun queryCurrentSubscriptionPurchases() {
        // Unsupported subscriptions leave the list empty and the price labels at their layout
        // defaults.
        if (isSupportSubscription) {
            val builder = SkuDetailsParams.newBuilder()
            val skuList = arrayListOf<String>()
            skuList.add(SKU_WEEKLY)
            skuList.add(SKU_MONTHLY)
            skuList.add(SKU_THREE_MONTH)
            builder.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    // querySkuDetails is the suspending extension from the billing KTX library; it
                    // returns a result holding a nullable list.
                    val skuDetailResult = billingClient.querySkuDetails(builder.build())
                    skuDetailResult.let { result ->
                        val skuDetailList = result.skuDetailsList
                        // A null or empty list is only logged; no labels change and the purchase
                        // buttons show the failure dialog.
                        if (skuDetailList.isNullOrEmpty()) {
                            Timber.d("skuDetail Result  skuDetailList is empty")
                        } else {
                            Timber.d("skuDetailsList = %s", result.skuDetailsList)
                            // Indexing assumes the response holds at least three entries; the
                            // positions stored here are the ones the click handlers later pass.
                            subscriptionSkuDetails.add(skuDetailList[0])
                            subscriptionSkuDetails.add(skuDetailList[1])
                            subscriptionSkuDetails.add(skuDetailList[2])
                            // The labels are set on the main thread because this block runs inside
                            // the IO context.
                            runOnUiThread {
                                // Entry 2 fills the weekly label, entry 0 the monthly label and
                                // entry 1 the three-month label, which matches the indexes the
                                // click handlers use. BidiFormatter wraps each price so that its
                                // symbols keep their order inside a right-to-left string.
                                binding.weeklyPrice.text = String.format(
                                    Locale.getDefault(), getString(R.string.subscription_one_week), myBidiFormatter
                                        .unicodeWrap(skuDetailList[2].price)
                                )
                                binding.monthlyPrice.text = String.format(
                                    Locale.getDefault(), getString(R.string.subscription_one_month), myBidiFormatter
                                        .unicodeWrap(skuDetailList[0].price)
                                )
                                binding.threeMonthsPrice.text = String.format(
                                    Locale.getDefault(), getString(R.string.subscription_three_months), myBidiFormatter
                                        .unicodeWrap(skuDetailList[1].price)
                                )
                            }
                        }
                    }
                }

            }
        }
    }

    override fun onResume() {
        super.onResume()
        hideSystemUI()
    }

    /**
     * Billing reports every flow launched by this client here; only OK with a non-null list
     * reaches handlePurchase, and any other result is just logged.
     */
    private val purchaseUpdateListener =
        PurchasesUpdatedListener { billingResult, list ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                for (purchase in list) {
                    handlePurchase(purchase)
                }
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                Timber.d("billing user canceled")
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                Timber.d("ITEM_ALREADY_OWNED")
            } else {
                Timber.d("handle any other error codes")
            }
        }

    /**
     * A purchased, auto-renewing item sets the flag and celebrates at once; the consume callback
     * below can do so a second time.
     */
    private fun handlePurchase(purchase: Purchase) {
        Timber.d("isAutoRenew = %s", purchase.isAutoRenewing)
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && purchase.isAutoRenewing) {
            SettingManager.setIsSubscription(true)
            showKonfetti()
        }

        // The consume request uses the same purchase token that the acknowledge step below uses.
        val consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

        // Runs when consumeAsync completes; the flag is set only if consuming succeeded and the
        // purchase was in the PURCHASED state.
        val listener =
            ConsumeResponseListener { billingResult, _ ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
                    purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                ) {
                    // Handle the success of the consume operation.
                    Timber.d("billing response ok")
                    SettingManager.setIsSubscription(true)
                    showKonfetti()
                }
            }

        billingClient.consumeAsync(consumeParams, listener)

        // A pending purchase skips this block, so the screen stays open and nothing is
        // acknowledged.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            // Acknowledge purchase and grant the item to the user
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)

                // The acknowledgement runs on IO; after it returns, a separate coroutine waits
                // 2000 ms and then closes the activity, which leaves time for the toast and
                // confetti.
                lifecycleScope.launch {
                    val ackPurchaseResult = withContext(Dispatchers.IO) {
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams.build())
                        lifecycleScope.launch {
                            delay(2000)
                            finish()
                        }
                    }
                }
            } else {
                // Already acknowledged purchases close the screen after the same two-second wait.
                lifecycleScope.launch {
                    delay(2000)
                    finish()
                }
            }
        }
    }

    /**
     * Shows a centered success toast and then streams confetti over the screen.
     */
    private fun showKonfetti() {
        val toasty = Toasty.success(this, "Welcome Premium user", Toast.LENGTH_LONG, true)
        toasty.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
        toasty.show()
        val colorsArray = intArrayOf(Color.YELLOW, Color.GREEN, Color.MAGENTA)
        binding.viewKonfetti.build()
            .addColors(*colorsArray)
            .setDirection(0.0, 359.0)
            .setSpeed(1f, 5f)
            .setFadeOutEnabled(true)
            .setTimeToLive(2000L)
            .addShapes(Shape.Square, Shape.Circle)
            .addSizes(Size(12))
            .setPosition(
                -50f, binding.viewKonfetti.width + 50f, -50f, -50f
            )
            .streamFor(300, 5000L)
    }

    /**
     * enablePendingPurchases is required by the billing library before build, and it lets
     * purchases arrive in the PENDING state.
     */
    private fun initBillingClient() {
        billingClient =
            BillingClient.newBuilder(this)
                .setListener(purchaseUpdateListener)
                .enablePendingPurchases()
                .build()
    }

    /**
     * Shown when a plan is clicked before any SKU details were loaded.
     */
    private fun showFailedInAppPurchaseDialog() {
        MaterialAlertDialogBuilder(this)
            .setMessage(R.string.failed_in_app_purchase)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    private fun setOnClickListeners() {
        binding.btnClose.setOnClickListener {
            finish()
        }
        // The generic upgrade button buys the weekly plan (position 2), the same as tapping the
        // weekly row.
        binding.upgrade.setOnClickListener {
            trackEvent(UserEvent.ONE_WEEK)
            buySubscriptionProduct(2, subscriptionSkuDetails)
        }
        binding.weeklyLayout.setOnClickListener {
            trackEvent(UserEvent.ONE_WEEK)
            buySubscriptionProduct(2, subscriptionSkuDetails)
        }
        binding.monthlyLayout.setOnClickListener {
            trackEvent(UserEvent.ONE_MONTH)
            buySubscriptionProduct(0, subscriptionSkuDetails)
        }
        binding.threeMonthsLayout.setOnClickListener {
            trackEvent(UserEvent.THREE_MONTHS)
            buySubscriptionProduct(1, subscriptionSkuDetails)
        }
        binding.restorePurchases.setOnClickListener {
            restorePurchases()
        }
    }

    /**
     * Position 0 buys the monthly SKU and 1 the three-month SKU, and any other value falls to
     * entry 2 (weekly). The parameter shadows the field of the same name, and every caller passes
     * that field.
     */
    private fun buySubscriptionProduct(
            selectedPosition: Int,
            subscriptionSkuDetails: ArrayList<SkuDetails>
    ) {
        // The list is empty if the query failed, returned nothing, is still running or
        // subscriptions are unsupported.
        if (subscriptionSkuDetails.isEmpty()) {
            showFailedInAppPurchaseDialog()
        } else {
            when (selectedPosition) {
                0 -> {
                    // The SKU ID and SkuType must match the ones available in the Play developer console.
                    val flowParams =
                        BillingFlowParams.newBuilder().setSkuDetails(subscriptionSkuDetails[0])
                            .build()

                    // launchBillingFlow only opens the Play purchase sheet; the outcome arrives
                    // later in purchaseUpdateListener.
                    billingClient.launchBillingFlow(
                        this, // the activity that is executing
                        flowParams // the configured BillingFlowParams for the requested product
                    )
                }
                1 -> {
                    // The SKU ID and SkuType must match the ones available in the Play developer console.
                    val flowParams =
                        BillingFlowParams.newBuilder().setSkuDetails(subscriptionSkuDetails[1])
                            .build()

                    billingClient.launchBillingFlow(
                        this, // the activity that is executing
                        flowParams // the configured BillingFlowParams for the requested product
                    )
                }
                else -> {
                    // The SKU ID and SkuType must match the ones available in the Play developer console.
                    val flowParams =
                        BillingFlowParams.newBuilder().setSkuDetails(subscriptionSkuDetails[2])
                            .build()

                    billingClient.launchBillingFlow(
                        this, // the activity that is executing
                        flowParams // the configured BillingFlowParams for the requested product
                    )
                }
            }
        }
    }

    /**
     * Queries the user's subscription purchases and restores the premium state
     * if the first returned subscription is purchased and auto-renewing; otherwise the cached
     * state is cleared.
     */
    private fun restorePurchases() {
        // queryPurchases is a blocking call, so it runs on IO, and the rest of the coroutine runs
        // back on the lifecycle scope's main thread.
        lifecycleScope.launch {
            val purchaseResult = withContext(Dispatchers.IO) {
                billingClient.queryPurchases(BillingClient.SkuType.SUBS)
            }

            if (!purchaseResult.purchasesList.isNullOrEmpty()) {
                Timber.d("purchaseResult auto renew = %s", purchaseResult.purchasesList!![0].isAutoRenewing)
            }else{
                Timber.d("subscription not returned")
            }

            // Only the first returned purchase is checked. The flag is set if it is PURCHASED and
            // auto-renewing; it is cleared, with a toast, if that purchase fails either test or if
            // no purchases came back.
            if (!purchaseResult.purchasesList.isNullOrEmpty()) {
                if (purchaseResult.purchasesList!![0].purchaseState == Purchase.PurchaseState.PURCHASED &&
                    purchaseResult.purchasesList!![0].isAutoRenewing
                ) {
                    Timber.d("user bought the VIP subscription before, can be active or in grace period")
                    SettingManager.setIsSubscription(true)
                    showKonfetti()
                }else {
                    SettingManager.setIsSubscription(false)
                    Toast.makeText(this@UpgradePremiumActivity, getString(R.string.nothing_restore), Toast.LENGTH_SHORT).show()
                }
            }else{
                SettingManager.setIsSubscription(false)
                Toast.makeText(this@UpgradePremiumActivity, getString(R.string.nothing_restore), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The isInitialized check keeps the lateinit access from throwing if the activity is destroyed
     * before the client was built.
     */
    override fun onDestroy() {
        if (::billingClient.isInitialized) {
            billingClient.endConnection()
        }
        super.onDestroy()
    }
    /**
     * These product IDs form the SKU detail request for the subscription type, so they must match
     * the subscription products set up for the app in Play.
     */
    companion object {
        private const val SKU_WEEKLY = "weekly"
        private const val SKU_MONTHLY = "monthly"
        private const val SKU_THREE_MONTH = "three_months"
    }
}
