/*
 * Shows one text result, either from a ScanHistory passed in the intent or from fresh text that is
 * stored as a new history row. oldScanHistory links the screen to the stored row: it comes from
 * the intent or from observing getLastScanHistory. It is then passed to the edit screen and
 * observed again on each resume, so edits show up here. The text can be shared, written to a .txt
 * file or opened for editing. A banner ad is loaded once after the first layout and follows the
 * activity's pause, resume and destroy, hidden together with the remove-ads button for
 * subscribers.
 */
package com.calnodor.scanner.imagetotext.ui.scan_result

import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import android.widget.Toast

import androidx.activity.viewModels
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.calnodor.scanner.imagetotext.MainActivity
import com.calnodor.scanner.imagetotext.R
import com.calnodor.scanner.imagetotext.analytics.UserEvent
import com.calnodor.scanner.imagetotext.base.BaseActivity
import com.calnodor.scanner.imagetotext.data.ScanHistory
import com.calnodor.scanner.imagetotext.databinding.ActivityScanResultBinding
import com.calnodor.scanner.imagetotext.extensions.hide
import com.calnodor.scanner.imagetotext.extensions.show
import com.calnodor.scanner.imagetotext.ui.edit_result.EditResultActivity
import com.calnodor.scanner.imagetotext.ui.premium.UpgradePremiumActivity
import com.calnodor.scanner.imagetotext.ui.setting.SettingManager
import com.calnodor.scanner.imagetotext.utilities.EXTRA_SCAN_HISTORY
import com.calnodor.scanner.imagetotext.utilities.EXTRA_TEXT_RESULT

import dagger.hilt.android.AndroidEntryPoint
import es.dmoral.toasty.Toasty

@AndroidEntryPoint
class ScanResultActivity : BaseActivity() {

    private lateinit var binding: ActivityScanResultBinding
    private lateinit var adView: AdView
    private val viewModel: ScanResultViewModel by viewModels()
    private var oldScanHistory: ScanHistory? = null


    /**
     * The global layout listener fires on every layout pass, so this flag keeps loadBanner to one
     * call.
     */
    private var initialLayoutComplete = false

    /**
     * The width is converted to dp and falls back to the screen width while the container is still
     * unlaid (width 0). Example: 1080 px at density 2.75 gives 392.7, truncated to 392 dp.
     */
    private val adSize: AdSize
        get() {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            val density = outMetrics.density

            var adWidthPixels = binding.adView.width.toFloat()

            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }

            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)

        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideSystemUI()
        binding = ActivityScanResultBinding.inflate(layoutInflater)
        setContentView(binding.root)

        processData(savedInstanceState)
        setOnClickListeners()
        // This creates adView, which onResume, onPause and onDestroy use, so it must run in
        // onCreate.
        initAdaptiveAdView()
        setTextResultScrollable()
    }

    private fun setTextResultScrollable() {
        // Lets the TextView scroll long text itself.
        binding.textResult.movementMethod = ScrollingMovementMethod()
    }

    private fun processData(savedInstanceState: Bundle?) {
        // An existing history is shown as is; only a fresh text result is inserted as a new row,
        // once: a recreated screen (savedInstanceState set) has stored it already.
        oldScanHistory = intent.getParcelableExtra(EXTRA_SCAN_HISTORY)

        if (oldScanHistory != null) {
            binding.textResult.text = oldScanHistory!!.text_result
        } else {
            val text = intent.extras?.getString(EXTRA_TEXT_RESULT)

            if (text != null) {
                binding.textResult.text = text
                if (savedInstanceState == null) insertScanHistory(text)
                // Until this observer delivers, oldScanHistory stays null. The edit button and the
                // resume observer then have no row to use.
                viewModel.getLastScanHistory().observe(this) {
                    oldScanHistory = it
                }
            }
        }

    }


    private fun initAdaptiveAdView() {
        adView = AdView(this)
        binding.adView.addView(adView)
        // The banner waits for layout so adSize can read the container's real width.
        binding.adView.viewTreeObserver.addOnGlobalLayoutListener {
            // Gọi loadBanner() chỉ một lần
            if (!initialLayoutComplete) {
                initialLayoutComplete = true
                loadBanner()
            }
        }
    }

    private fun loadBanner() {
        // The unit id and size must be set before loadAd.
        adView.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        adView.setAdSize(adSize)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    private fun insertScanHistory(text: String) {
        val scanHistory = ScanHistory(
            id = 0L, text_result = text, edited_time = System.currentTimeMillis().toString()
        )
        viewModel.insertScanHistory(scanHistory)
    }

    private fun setOnClickListeners() {
        binding.btnBack.setOnClickListener {
            finish()
        }
        binding.btnEdit.setOnClickListener {
            startEditTextResult()

        }
        binding.btnShare.setOnClickListener {
            shareTextResult()
        }
        binding.btnSave.setOnClickListener {
            saveTextResult()
        }

        binding.removeAds.setOnClickListener {
            trackEvent(UserEvent.REMOVE_ADS_RESULT)
            val intent = Intent(this, UpgradePremiumActivity::class.java)
            startActivity(intent)
        }
    }

    private fun saveTextResult() {
        val file = MainActivity.createFile(MainActivity.getOutputDirectory(this), MainActivity.FILENAME, ".txt")
        // The saved text is whatever the TextView shows, including text updated by
        // observeScanHistory.
        file.writeText(binding.textResult.text.toString())
        Toasty.success(this, getString(R.string.saved_text_result, file.name), Toast.LENGTH_LONG, true).show()
    }

    private fun shareTextResult() {
        trackEvent(UserEvent.SHARE_TEXT)

        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_TEXT, binding.textResult.text.toString())
        shareIntent.type = "text/plain"

        // A null title gives the chooser its default title.
        val intent = Intent.createChooser(shareIntent, null)
        startActivity(intent)
    }

    private fun startEditTextResult() {
        trackEvent(UserEvent.OPEN_EDIT_TEXT)
        val intent = Intent(this, EditResultActivity::class.java)
        // If the last-history observer has not delivered yet, this extra is null.
        intent.putExtra(EXTRA_SCAN_HISTORY, oldScanHistory)
        startActivity(intent)
    }

    override fun onPause() {
        adView.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView.resume()
        // Reading the row again on resume shows text changed on the edit screen.
        observeScanHistory()

        // Subscribers see neither the ad container nor the remove-ads button. The ad is still
        // resumed above.
        if (SettingManager.isSubscription()){
            binding.removeAds.hide()
            binding.adView.hide()
        } else {
            binding.removeAds.show()
            binding.adView.show()
        }
    }

    private fun observeScanHistory() {

        // On the first resume after fresh text this can still be null, and then nothing is
        // observed.
        if (oldScanHistory != null){
            viewModel.getScanHistory(oldScanHistory!!.id).observe(this@ScanResultActivity){
                // A null emission leaves the displayed text unchanged.
                if (it != null){
                    binding.textResult.text = it.text_result

                }
            }
        }

    }


    override fun onDestroy() {
        // The ad is destroyed before super to release its resources with the activity.
        adView.destroy()
        super.onDestroy()
    }


}
