/*
 * Lists saved scans in a paged RecyclerView and shows an adaptive banner ad below it. onCreate
 * binds the layout, then wires the click listeners, the list and the ad in that order. The list
 * collects PagingData from ScanHistoryViewModel, and tapping a row opens ScanResultActivity with
 * that entry. The banner is requested once, after the first layout pass, and sized from its
 * container. Each resume shows or hides the ad according to subscription status.
 */
package com.calnodor.scanner.imagetotext.ui.scan_history

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.ViewTreeObserver
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.calnodor.scanner.imagetotext.analytics.UserEvent
import com.calnodor.scanner.imagetotext.base.BaseActivity
import com.calnodor.scanner.imagetotext.data.ScanHistory
import com.calnodor.scanner.imagetotext.databinding.ActivityScanHistoryBinding
import com.calnodor.scanner.imagetotext.extensions.hide
import com.calnodor.scanner.imagetotext.extensions.show
import com.calnodor.scanner.imagetotext.ui.premium.UpgradePremiumActivity
import com.calnodor.scanner.imagetotext.ui.scan_result.ScanResultActivity
import com.calnodor.scanner.imagetotext.ui.setting.SettingManager
import com.calnodor.scanner.imagetotext.utilities.EXTRA_SCAN_HISTORY
import dagger.hilt.android.AndroidEntryPoint
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ScanHistoryActivity : BaseActivity(), ScanHistoryAdapter.ScanHistoryAdapterListener {

  private val viewModel: ScanHistoryViewModel by viewModels()
  private lateinit var binding: ActivityScanHistoryBinding
  private lateinit var adapter: ScanHistoryAdapter
  /**
   * Set on the first global layout so loadBanner runs only once; the listener stays attached and
   * still sees every later layout pass.
   */
  private var initialLayoutComplete = false
  /**
   * Assigned in initAdaptiveAdView during onCreate; the lifecycle overrides below all call it.
   */
  private lateinit var adView: AdView


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    hideSystemUI()
    binding = ActivityScanHistoryBinding.inflate(layoutInflater)
    setContentView(binding.root)

    // Each of these calls reads views from binding, so they must come after it is assigned.
    setOnClickListeners()

    fetchScanHistories()

    initAdaptiveAdView()
  }


  private fun initAdaptiveAdView() {
    adView = AdView(this)
    binding.adView.addView(adView)
    val vto = binding.adView.viewTreeObserver
    // Waiting for layout lets adSize read the container's measured width instead of zero.
    vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
      override fun onGlobalLayout() {
        if (!initialLayoutComplete) {
          initialLayoutComplete = true
          loadBanner()
        }
      }
    })
  }

  private fun loadBanner() {
    adView.adUnitId = "ca-app-pub-0000000000000000/0000000000"
    adView.setAdSize(adSize)
    val adRequest = AdRequest.Builder().build()
    adView.loadAd(adRequest)
  }

  // Determine the screen width (less decorations) to use for the ad width.
  // If the ad hasn't been laid out, default to the full screen width.
  private val adSize: AdSize
    get() {
      val display = windowManager.defaultDisplay
      val outMetrics = DisplayMetrics()
      display.getMetrics(outMetrics)
      val density = outMetrics.density
      var adWidthPixels = binding.adView.width.toFloat()
      // Zero means the container has not been measured yet, so the full screen width is used.
      if (adWidthPixels == 0f) {
        adWidthPixels = outMetrics.widthPixels.toFloat()
      }
      // Converts pixels to dp: a 1080 px container at density 2.75 gives 392.7, which is truncated
      // to 392.
      val adWidth = (adWidthPixels / density).toInt()
      return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }


  private fun fetchScanHistories() {
    adapter = ScanHistoryAdapter(this)
    binding.recyclerView.adapter = adapter
    val itemDecoration = DividerItemDecoration(binding.recyclerView.context, DividerItemDecoration.VERTICAL)
    binding.recyclerView.addItemDecoration(itemDecoration)

    lifecycleScope.launch {
      // collectLatest cancels an unfinished submitData when a newer PagingData arrives.
      viewModel.allScanHistories.collectLatest {
        adapter.submitData(it)
      }
    }
  }

  private fun setOnClickListeners() {
    binding.btnBack.setOnClickListener {
      finish()
    }

    binding.removeAds.setOnClickListener {
      trackEvent(UserEvent.REMOVE_ADS_HISTORY)
      val intent = Intent(this, UpgradePremiumActivity::class.java)
      startActivity(intent)
    }
  }

  override fun onPause() {
    adView.pause()
    super.onPause()
  }

  override fun onResume() {
    super.onResume()
    adView.resume()
    // Checked on every resume, so coming back from UpgradePremiumActivity after subscribing hides
    // the ad and its button.
    if (SettingManager.isSubscription()) {
      binding.removeAds.hide()
      binding.adView.hide()
    } else {
      binding.removeAds.show()
      binding.adView.show()
    }
  }


  /** Called before the activity is destroyed.  */
  override fun onDestroy() {
    adView.destroy()
    super.onDestroy()
  }

  /**
   * Called through the adapter's listener when a row is tapped; the entry is passed as an intent
   * extra under EXTRA_SCAN_HISTORY.
   */
  override fun onScanHistoryClick(scanHistory: ScanHistory) {
    trackEvent(UserEvent.OPEN_HISTORY_ITEM)
    val intent = Intent(this, ScanResultActivity::class.java)
    intent.putExtra(EXTRA_SCAN_HISTORY, scanHistory)
    startActivity(intent)
  }

}
