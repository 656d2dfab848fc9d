/*
 * Lets the user correct a stored scan's text and save it back. onCreate fills the field from the
 * ScanHistory passed in the intent. Save sends the new text and the current time for that row's id
 * to the view model, then closes the screen. An adaptive banner is sized and loaded once after the
 * first layout, and follows the activity's pause, resume and destroy. It is hidden along with its
 * remove-ads button while SettingManager reports a subscription.
 */
package com.calnodor.scanner.imagetotext.ui.edit_result

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics

import androidx.activity.viewModels
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.calnodor.scanner.imagetotext.analytics.UserEvent
import com.calnodor.scanner.imagetotext.base.BaseActivity
import com.calnodor.scanner.imagetotext.data.ScanHistory
import com.calnodor.scanner.imagetotext.databinding.ActivityEditResultBinding
import com.calnodor.scanner.imagetotext.extensions.hide
import com.calnodor.scanner.imagetotext.extensions.show
import com.calnodor.scanner.imagetotext.ui.premium.UpgradePremiumActivity
import com.calnodor.scanner.imagetotext.ui.setting.SettingManager
import com.calnodor.scanner.imagetotext.utilities.EXTRA_SCAN_HISTORY

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class EditResultActivity : BaseActivity() {

    private lateinit var binding: ActivityEditResultBinding
    private lateinit var adView: AdView
    private val viewModel: EditResultViewModel by viewModels()
    private var scanHistory: ScanHistory? = null
    /**
     * Set by the first global layout pass so the ad is configured and loaded only once.
     */
    private var initialLayoutComplete = false

    /**
     * Computed on each read from the container's laid-out width in dp. For example, a 1080 px
     * container at density 2.625 gives 411.4, truncated to a 411 dp banner request.
     */
    private val adSize: AdSize
        get() {
            val outMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(outMetrics)
            var adWidthPixels = binding.adView.width.toFloat()
            // The width is 0 before the container has been measured, so the full display width
            // stands in.
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, (adWidthPixels / outMetrics.density).toInt()
            )
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideSystemUI()
        binding = ActivityEditResultBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Null when the result screen's row had not been read back yet; Save then stores nothing.
        scanHistory = intent.getParcelableExtra(EXTRA_SCAN_HISTORY)
        // With no row, setText(null) leaves the field empty.
        binding.textResult.setText(scanHistory?.text_result)

        setOnClickListeners()
        initAdaptiveAdView()
    }

    private fun setOnClickListeners() {
        binding.btnBack.setOnClickListener {
            finish()
        }
        binding.btnSave.setOnClickListener {
            // Without a row nothing is written, but the screen still closes below.
            scanHistory?.let {
                viewModel.updateScanHistory(
                    it.id, binding.textResult.text.toString(), System.currentTimeMillis().toString()
                )
            }
            // Closes right after handing the update to the view model; the write itself is left to
            // the view model.
            finish()
        }
        binding.removeAds.setOnClickListener {
            trackEvent(UserEvent.REMOVE_ADS_EDIT)
            startActivity(Intent(this, UpgradePremiumActivity::class.java))
        }
    }

    private fun initAdaptiveAdView() {
        adView = AdView(this)
        binding.adView.addView(adView)
        // The listener runs on every layout pass, but only the first one sets the unit, size and
        // request, because an AdView's size can be set only once.
        binding.adView.viewTreeObserver.addOnGlobalLayoutListener {
            if (!initialLayoutComplete) {
                initialLayoutComplete = true
                adView.adUnitId = "ca-app-pub-0000000000000000/0000000000"
                adView.setAdSize(adSize)
                adView.loadAd(AdRequest.Builder().build())
            }
        }
    }

    /**
     * adView is assigned in onCreate, so it exists before any of these lifecycle callbacks run.
     */
    override fun onPause() {
        adView.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView.resume()
        // Checked on every resume, so a subscription change made while the screen was in the
        // background shows up on return.
        if (SettingManager.isSubscription()) {
            binding.removeAds.hide()
            binding.adView.hide()
        } else {
            binding.removeAds.show()
            binding.adView.show()
        }
    }

    override fun onDestroy() {
        adView.destroy()
        super.onDestroy()
    }
}
