/*
 * Checks the settings and premium screens under Robolectric: sharing, bug reports through Gmail or
 * an email chooser, the rating dialog, product prices, purchase flows, purchase updates and
 * restore. ShadowBillingFlow replaces launchBillingFlow, recording each product's sku and
 * answering OK without any purchase screen. Products and purchases are added to PlayStore before
 * the screen asks for them. settings() and upgrade() reach each screen through a MainActivity
 * button, as a user would, and subscription state is read back through
 * SettingManager.isSubscription.
 */
package com.calnodor.scanner.imagetotext

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Looper
import android.widget.RatingBar
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PlayStore
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.calnodor.scanner.imagetotext.ui.premium.UpgradePremiumActivity
import com.calnodor.scanner.imagetotext.ui.scan_history.ScanHistoryActivity
import com.calnodor.scanner.imagetotext.ui.setting.SettingManager
import com.calnodor.scanner.imagetotext.ui.setting.SettingsActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Records which product each purchase flow was started for (the billing stand-in keeps no record). */
@Implements(BillingClient::class)
class ShadowBillingFlow {
    /**
     * The list of skus lets a test check which plan each button chose, and the OK answer is why
     * the paid test expects no failure dialog.
     */
    @Implementation
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        launched += params.skuDetails.sku
        return BillingResult(BillingClient.BillingResponseCode.OK)
    }

    /**
     * The list outlives a single test, so the paid test clears it first.
     */
    companion object { val launched = mutableListOf<String>() }
}

/**
 * ShadowBillingFlow applies to every test in this class.
 */
@Config(shadows = [ShadowBillingFlow::class])
class SettingsUpgradeTest : AppTest() {
    /**
     * The button click starts SettingsActivity, and open builds that started screen.
     */
    private fun settings(): SettingsActivity {
        startApp().get().click(R.id.btn_setting)
        return open(SettingsActivity::class.java).get()
    }

    private fun upgrade(): UpgradePremiumActivity {
        startApp().get().click(R.id.remove_ads)
        return open(UpgradePremiumActivity::class.java).get()
    }

    /**
     * A chooser wraps the intent it offers in EXTRA_INTENT.
     */
    private fun Intent.inner() = getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    private fun dialogView(id: Int) = ShadowDialog.getLatestDialog().findViewById<android.view.View>(id)
    /**
     * In Play Billing, purchaseState 1 means purchased and 2 pending; the token follows the state,
     * so the two purchases differ.
     */
    private fun purchase(state: Int) = Purchase("""{"purchaseToken":"t$state","purchaseState":$state,"autoRenewing":true}""")

    /**
     * Feedback goes to the Gmail package as ACTION_SEND, with device model and SDK level in the
     * body; the body is also the failure message.
     */
    private fun assertGmailFeedback(intent: Intent) {
        assertEquals("com.google.android.gm", intent.`package`)
        assertEquals(Intent.ACTION_SEND, intent.action)
        val body = intent.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(body, "Model = ${Build.MODEL}" in body && "sdk_version = ${Build.VERSION.SDK_INT}" in body)
    }

    @Test
    fun settingsSharesReportsOpensPremiumAndGoesBack() {
        val screen = settings()
        screen.click(R.id.share_layout)
        // Share goes through a chooser whose inner intent carries the app name and the store link.
        val share = nextStartedActivity()!!.also { assertEquals(Intent.ACTION_CHOOSER, it.action) }.inner()
        assertEquals(app.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue("https://play.google.com/store/apps/details?id=com.calnodor.scanner.imagetotext" in
            share.getStringExtra(Intent.EXTRA_TEXT)!!)

        screen.click(R.id.bug_report_layout)
        assertGmailFeedback(nextStartedActivity()!!)

        // A free user is sent to Upgrade; once subscribed, the same row starts nothing and only
        // shows a toast.
        screen.click(R.id.premium_layout)
        open(UpgradePremiumActivity::class.java)
        SettingManager.setIsSubscription(true)
        screen.click(R.id.premium_layout)
        assertEquals(null, nextStartedActivity())
        assertEquals("You are Premium user 👑", ShadowToast.getTextOfLatestToast())

        screen.click(R.id.btn_back)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun bugReportWithoutGmailOpensEmailChooser() {
        val screen = settings()
        // checkActivities(true) makes startActivity fail for any intent nothing resolves, so the
        // Gmail intent fails and the app falls back to a chooser, registered here so that start
        // succeeds.
        shadowOf(app).checkActivities(true)
        val chooser = ComponentName("android", "com.android.internal.app.ChooserActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(chooser)
        shadowOf(app.packageManager).addIntentFilterForActivity(chooser, IntentFilter(Intent.ACTION_CHOOSER).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        screen.click(R.id.bug_report_layout)
        val started = nextStartedActivity()!!
        assertEquals(Intent.ACTION_CHOOSER, started.action)
        val mail = started.inner()
        assertEquals("message/rfc822", mail.type)
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertTrue("Model = ${Build.MODEL}" in mail.getStringExtra(Intent.EXTRA_TEXT)!!)
        // Exactly one intent was started: the failed Gmail attempt left no record.
        assertEquals(null, nextStartedActivity())
    }

    @Test
    fun rateFiveStarsOpensStoreAndFewerSendsFeedback() {
        val screen = settings()
        screen.click(R.id.rate_layout)
        (dialogView(R.id.rating_bar) as RatingBar).rating = 5f
        // Five stars opens the store page at once, with no button press.
        assertEquals("market://details?id=com.calnodor.scanner.imagetotext", nextStartedActivity()!!.dataString)

        screen.click(R.id.rate_layout)
        (dialogView(R.id.rating_bar) as RatingBar).rating = 3f
        // Three stars starts nothing until Send feedback is pressed, which opens the Gmail
        // feedback.
        assertEquals(null, nextStartedActivity())
        dialogView(R.id.send_feedback).performClick()
        assertGmailFeedback(nextStartedActivity()!!)
    }

    @Test
    fun unpaidUpgradeHasNoPricesAndFailsToBuyOrRestore() {
        val screen = upgrade()
        // Lets the product query finish; with no products every price stays empty.
        waitFor { true }
        for (price in listOf(R.id.weekly_price, R.id.monthly_price, R.id.three_months_price)) assertEquals("", screen.text(price))
        for (button in listOf(R.id.weekly_layout, R.id.monthly_layout, R.id.three_months_layout, R.id.upgrade)) {
            // Reset so dialogView reads this button's failure dialog, not the one left by the
            // previous button.
            ShadowDialog.reset()
            screen.click(button)
            assertEquals(app.getString(R.string.failed_in_app_purchase),
                (dialogView(android.R.id.message) as TextView).text.toString())
        }
        screen.click(R.id.restore_purchases)
        // Restoring with no purchases shows nothing_restore and leaves the subscription off.
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.nothing_restore) }
        assertFalse(SettingManager.isSubscription())
        screen.click(R.id.btnClose)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun paidUpgradeShowsPricesBuysThePlanAndSubscribes() {
        ShadowBillingFlow.launched.clear()
        // The store's order; the app shows [2] as weekly, [0] as monthly, [1] as three months.
        for ((sku, price) in listOf("monthly" to "€3.99", "three_months" to "€9.99", "weekly" to "€1.49")) {
            PlayStore.products += SkuDetails("""{"productId":"$sku","price":"$price"}""")
        }
        val screen = upgrade()
        waitFor { screen.text(R.id.weekly_price).isNotEmpty() }
        assertEquals(app.getString(R.string.subscription_one_week, "€1.49"), screen.text(R.id.weekly_price))
        assertEquals(app.getString(R.string.subscription_one_month, "€3.99"), screen.text(R.id.monthly_price))
        assertEquals(app.getString(R.string.subscription_three_months, "€9.99"), screen.text(R.id.three_months_price))
        for (button in listOf(R.id.weekly_layout, R.id.monthly_layout, R.id.three_months_layout, R.id.upgrade)) screen.click(button)
        // Upgrade buys the weekly plan, so weekly appears twice.
        assertEquals(listOf("weekly", "monthly", "three_months", "weekly"), ShadowBillingFlow.launched)
        assertEquals(null, ShadowDialog.getLatestDialog())

        // A pending purchase grants nothing and keeps the screen open.
        val listener = PlayStore.lastClient!!.purchasesUpdatedListener
        listener.onPurchasesUpdated(BillingResult(BillingClient.BillingResponseCode.OK), mutableListOf(purchase(2)))
        // Three seconds of main-looper time pass without a grant or the screen closing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(SettingManager.isSubscription() || screen.isFinishing)

        val bought = purchase(1).also { PlayStore.purchases += it }
        listener.onPurchasesUpdated(BillingResult(BillingClient.BillingResponseCode.OK), mutableListOf(bought))
        assertTrue(SettingManager.isSubscription())
        assertEquals("Welcome Premium user", ShadowToast.getTextOfLatestToast())
        // Acknowledgment happens off the main thread, so the sleep and waitFor let its follow-up
        // reach the main looper before the close delay is timed.
        waitFor { bought.isAcknowledged }
        Thread.sleep(100)
        waitFor { true }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        // The screen closes about 2 seconds after the grant: still open at 1.9 s, finished 0.2 s
        // later.
        assertFalse(screen.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun restoreTurnsOnHeldSubscriptionAndScreensHideAds() {
        val screen = upgrade()
        // A purchase that is not auto-renewing does not count as held, so restore finds nothing.
        PlayStore.purchases += Purchase("""{"purchaseToken":"old","purchaseState":1,"autoRenewing":false}""")
        screen.click(R.id.restore_purchases)
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.nothing_restore) }
        assertFalse(SettingManager.isSubscription())

        PlayStore.purchases.clear()
        PlayStore.purchases += purchase(1)
        screen.click(R.id.restore_purchases)
        waitFor { SettingManager.isSubscription() }
        assertEquals("Welcome Premium user", ShadowToast.getTextOfLatestToast())

        // Once subscribed, the main, history and result screens all hide the ad banner and the
        // remove-ads button.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { !main.shown(R.id.remove_ads) && !main.shown(R.id.ad_view) }
        main.click(R.id.btn_history)
        val history = open(ScanHistoryActivity::class.java).get()
        assertFalse(history.shown(R.id.remove_ads) || history.shown(R.id.ad_view))
        val result = result("paid").get()
        assertFalse(result.shown(R.id.remove_ads) || result.shown(R.id.ad_view))
    }

    @Test
    fun screenActionReachesAnalytics() {
        startApp().get().click(R.id.btn_setting)
        // Opening settings logs an analytics line beginning with openSetting followed by a space.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("openSetting ") })
    }
}
