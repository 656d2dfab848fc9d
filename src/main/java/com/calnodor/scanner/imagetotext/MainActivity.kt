/*
 * Runs the scanner's main screen: a CameraX back-camera preview with capture, gallery picking, and
 * text recognition either on the device with ML Kit or through a Firebase callable function named
 * annotateImage. A picked or captured image ends up in savedUri. startRecognizeText counts the
 * scan and chooses a recognizer, and a non-empty result goes to ScanResultActivity through
 * showInterstitial, which may show an interstitial ad first. Billing setup records the
 * subscription state in SettingManager, and that state switches banner ads and the free cloud-scan
 * counter on or off. Camera binding needs camera permission and a laid-out preview display, and it
 * is redone whenever the configuration changes.
 */
package com.calnodor.scanner.imagetotext

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.util.DisplayMetrics
import android.view.Display
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.window.WindowManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.tasks.Task
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizerOptions
import com.calnodor.scanner.imagetotext.analytics.UserEvent
import com.calnodor.scanner.imagetotext.base.BaseActivity
import com.calnodor.scanner.imagetotext.databinding.ActivityMainBinding
import com.calnodor.scanner.imagetotext.extensions.hasCameraPermission
import com.calnodor.scanner.imagetotext.extensions.hasWriteExternalStoragePermission
import com.calnodor.scanner.imagetotext.extensions.hide
import com.calnodor.scanner.imagetotext.extensions.invisible
import com.calnodor.scanner.imagetotext.extensions.networkConnected
import com.calnodor.scanner.imagetotext.extensions.show
import com.calnodor.scanner.imagetotext.ui.premium.UpgradePremiumActivity
import com.calnodor.scanner.imagetotext.ui.scan_history.ScanHistoryActivity
import com.calnodor.scanner.imagetotext.ui.scan_result.ScanResultActivity
import com.calnodor.scanner.imagetotext.ui.setting.SettingManager
import com.calnodor.scanner.imagetotext.ui.setting.SettingsActivity
import com.calnodor.scanner.imagetotext.utilities.EXTRA_TEXT_RESULT
import com.calnodor.scanner.imagetotext.utilities.INTERSTITIAL_AD_UNIT_ID
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import dagger.hilt.android.AndroidEntryPoint
import es.dmoral.toasty.Toasty
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import timber.log.Timber

/**
 * Most lateinit fields are assigned in onCreate, so they must not be used before it runs;
 * cameraProviderFuture is assigned only once setUpCamera runs.
 */
@AndroidEntryPoint
class MainActivity : BaseActivity() {

    private lateinit var binding: ActivityMainBinding
    /**
     * Rebuilt on every bindCameraUseCases call and null until the first binding, so a capture tap
     * before then does nothing.
     */
    internal var imageCapture: ImageCapture? = null
    /**
     * Result of bindToLifecycle; flash, zoom and tap-to-focus all skip their work while it is
     * null.
     */
    private var camera: Camera? = null
    /**
     * Tracks the torch state this class last requested, so the flash button can toggle it;
     * turnOffFlash resets it.
     */
    private var isFlashOn = false
    /**
     * Folder for captured photos, chosen once in onCreate by getOutputDirectory.
     */
    private lateinit var outputDirectory: File
    private lateinit var cameraExecutor: ExecutorService
    private var preview: Preview? = null
    private lateinit var _windowManager: WindowManager
    /**
     * Set by the future listener in setUpCamera; bindCameraUseCases throws if it is still null
     * when binding.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    /**
     * The image to recognize. onActivityResult sets it from the gallery result, and other code in
     * the module can set it too. Both recognizers read it, and deleteFile removes its file after a
     * camera scan.
     */
    internal var savedUri: Uri? = null
    private val displayManager by lazy { getSystemService(Context.DISPLAY_SERVICE) as DisplayManager }
    /**
     * Lazy, so it is created on the first bind; enabled on every bindCameraUseCases call and
     * disabled in onDestroy.
     */
    private val orientationEventListener by lazy { MainActivityOrientationListener(this) }
    private lateinit var functions: FirebaseFunctions
    private lateinit var auth: FirebaseAuth
    internal lateinit var billingClient: BillingClient
    /**
     * True only when billing setup succeeded and the client reports SUBSCRIPTIONS as supported;
     * only then are subscription purchases queried.
     */
    private var isSupportSubscription = false

    private lateinit var adView: AdView
    /**
     * Guards the global layout listener so the banner is loaded once, even though the listener
     * fires on every layout pass.
     */
    private var initialLayoutComplete = false

    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Set while an interstitial load is in flight, so startShowInterstitialAds never starts a
     * second load; both load callbacks clear it.
     */
    private var mAdIsLoading: Boolean = false

    /**
     * Registered on the billing client in initBillingClient, so it receives the outcome of
     * purchase flows started through that client.
     */
    private val purchaseUpdateListener =
        PurchasesUpdatedListener { billingResult, list ->
            // billingResult is the status code, and purchases is the list of items purchased
            if (billingResult.responseCode ==
                BillingClient.BillingResponseCode.OK && list != null
            ) {
                for (purchase in list) {

                }
            } else if (billingResult.responseCode ==
                BillingClient.BillingResponseCode.USER_CANCELED
            ) {
                // Handle an error caused by a user cancelling the purchase flow.
                Timber.d("billing user canceled")
            } else {
                // Handle any other error codes.
                Timber.d("handle any other error codes")
            }
        }

    /**
     * Converts the banner container width to density-independent pixels for an adaptive anchored
     * banner. Example: a 1080 px wide container at density 2.75 gives 392 dp.
     */
    private fun getAdSize(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        val display: Display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        // Zero when the container has not been measured yet, which is what the fallback below
        // checks.
        var adWidthPixels = binding.adView.width.toFloat()

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }

        // The float result is truncated, so a fractional dp width rounds down.
        val adWidth = (adWidthPixels / density).toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    /**
     * Order matters here: the binding must be inflated before any view access, and the billing
     * client must be built before the connection to it is started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //hide status bar and navigation bar
        hideSystemUI()

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // setUpCamera binds through a listener on the main executor, which posts the work, so
        // binding runs after onCreate returns and can use _windowManager assigned below.
        requestCameraPermission()
        _windowManager = WindowManager(binding.root.context)
        //init display manager
        displayManager.registerDisplayListener(displayListener, null)
        cameraExecutor = Executors.newSingleThreadExecutor()
        outputDirectory = getOutputDirectory(this)

        MobileAds.initialize(this) {}

        setOnClickListeners()
        zoomSliderControl()
        initAdaptiveAdView()
        initBillingClient()

        establishAConnectionToGooglePlay()

        // Preloads an interstitial so one may be ready by the time the first scan finishes.
        startShowInterstitialAds()

        functions = FirebaseFunctions.getInstance()

        // Initialize Firebase Auth
        auth = Firebase.auth
    }

    /**
     * Starts a load only when none is in flight and none is waiting to be shown, so repeated calls
     * never queue parallel loads.
     */
    private fun startShowInterstitialAds() {
        if (!mAdIsLoading && mInterstitialAd == null) {
            mAdIsLoading = true
            loadAd()
        }
    }

    override fun onStart() {
        super.onStart()
        // Sign in anonymously when no user is signed in.
        val currentUser = auth.currentUser
        Timber.d("currentUser object = %s", Gson().toJson(currentUser))
        Timber.d("currentUser isAnonymous = %s", currentUser?.isAnonymous)
        if (currentUser?.isAnonymous == null) {
            // The activity-scoped listener is detached when the activity stops, so a late
            // completion does not show a toast on a stopped screen.
            auth.signInAnonymously()
                .addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        val user = auth.currentUser
                        Timber.d("auth user tenantId = %s", user?.tenantId)

                    } else {
                        Toast.makeText(baseContext, "Authentication failed.", Toast.LENGTH_SHORT).show()
                    }
                }
        }
    }

    /**
     * Calls the callable function with the JSON request string and turns its returned data into a
     * Gson tree. If the call fails, reading task.result inside the continuation throws, so the
     * returned task fails as well and callers see isSuccessful false.
     */
    private fun annotateImage(requestJson: String): Task<JsonElement> {
        return functions
            .getHttpsCallable("annotateImage")
            .call(requestJson)
            .continueWith { task ->
                val result = task.result?.data
                // Serializing the function's plain map or list data with Gson and parsing it back
                // yields a JsonElement that the caller can walk as a JSON array or object.
                val recognizedResult = Gson().toJson(result)
                Timber.d("recognized result = %s", recognizedResult)
                JsonParser.parseString(recognizedResult)
            }
    }

    /**
     * Loads one interstitial into mInterstitialAd. Both outcomes clear mAdIsLoading, so a failed
     * load can be retried by the next startShowInterstitialAds call.
     */
    private fun loadAd() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            INTERSTITIAL_AD_UNIT_ID,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                    mAdIsLoading = false
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    mInterstitialAd = null
                    mAdIsLoading = false
                }
            },
        )
    }

    /**
     * Opens the result screen and restores the camera UI on every path. It waits for the ad only
     * when one is shown, and it never shows an ad to subscribers.
     */
    private fun showInterstitial(intent: Intent) {
        if (SettingManager.isSubscription()) {
            startActivity(intent)
            displayResultImage(isHide = false)
            return
        }

        // The count is incremented in startRecognizeText before this runs, so only the 4th, 8th,
        // 12th and later multiples of four scans reach the ad branch. For example, a count of 5
        // gives 5 % 4 = 1 and the result opens straight away.
        if (SettingManager.getScannerTime() % 4 != 0) {
            startActivity(intent)
            displayResultImage(isHide = false)
            return
        }

        // When an ad is ready, navigation is deferred to its callbacks, so the result screen
        // appears only after the ad is dismissed or fails to show.
        mInterstitialAd?.let { ad ->
            ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                // Clearing the shown ad and loading a fresh one keeps an interstitial ready for
                // the next qualifying scan.
                override fun onAdDismissedFullScreenContent() {
                    mInterstitialAd = null
                    loadAd()
                    startActivity(intent)
                    displayResultImage(isHide = false)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    mInterstitialAd = null
                    startActivity(intent)
                    displayResultImage(isHide = false)
                }

                override fun onAdShowedFullScreenContent() {
                }
            }

            mInterstitialAd?.show(this)
        } ?: run {
            startShowInterstitialAds()
            startActivity(intent)
            displayResultImage(isHide = false)
        }
    }

    /**
     * Pending purchases must be enabled on this builder; the listener receives updates for
     * purchase flows.
     */
    private fun initBillingClient() {
        billingClient = BillingClient.newBuilder(this)
            .setListener(purchaseUpdateListener)
            .enablePendingPurchases()
            .build()
    }

    /**
     * Setup results arrive asynchronously. Only an OK result goes on to check subscription
     * support, and every other code marks the user as not subscribed.
     */
    private fun establishAConnectionToGooglePlay() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Timber.d("billingResult.responseCode = %s", billingResult.responseCode)
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        // Subscription support is checked before querying, because querying
                        // subscriptions on a client that lacks the feature would not return
                        // subscription purchases.
                        isSupportSubscription =
                            billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode ==
                                    BillingClient.BillingResponseCode.OK

                        Timber.d("isSupportSubscription = %s", isSupportSubscription)

                        if (isSupportSubscription) {
                            queryCurrentSubscriptionPurchases()
                        }
                    }
                    BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                        SettingManager.setIsSubscription(false)
                    }
                    else -> {
                        SettingManager.setIsSubscription(false)
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.
                billingClient.startConnection(this)
            }
        })
    }

    /**
     * Runs purchaseResult() on the IO dispatcher and applies the ad state back on the lifecycle
     * scope's main dispatcher, so the view updates in turnOnAds and turnOffAds run on the UI
     * thread.
     */
    private fun queryCurrentSubscriptionPurchases() {
        lifecycleScope.launch {
            val purchaseResult = withContext(Dispatchers.IO) { purchaseResult() }

            if (!purchaseResult.purchasesList.isNullOrEmpty()) {
                Timber.d("purchaseResult auto renew = %s", purchaseResult.purchasesList!![0].isAutoRenewing)
            } else {
                Timber.d("subscription not returned")
            }

            // Only the first returned purchase decides: ads are removed when it is auto-renewing,
            // and an empty list or a non-renewing first purchase turns ads on.
            if (purchaseResult.purchasesList.isNullOrEmpty()
                || !purchaseResult.purchasesList!![0].isAutoRenewing
            ) {
                turnOnAds()
            } else {
                turnOffAds()
            }
        }
    }

    /**
     * Stores the subscribed flag, which showInterstitial, startRecognizeText and the quality
     * switch all read, and hides the upgrade button, the banner and the free-scan counter.
     */
    private fun turnOffAds() {
        Timber.d("user bought the VIP subscription before, can be active or in grace period")
        SettingManager.setIsSubscription(true)

        binding.removeAds.hide()
        binding.adView.hide()

        binding.remainTime.hide()
    }

    /**
     * Stores the unsubscribed flag and shows the upgrade button and the banner.
     */
    private fun turnOnAds() {
        SettingManager.setIsSubscription(false)
        binding.removeAds.show()
        binding.adView.show()

        // 10 free cloud scans
        if ((10 - SettingManager.getScannerTime()) > 0) {
            // Setting isChecked fires the quality switch listener when the state changes, which
            // updates the title and the counter text as well.
            binding.switchQuality.isChecked = true
            if (binding.switchQuality.isChecked) {
                binding.remainTime.text =
                    (10 - SettingManager.getScannerTime()).toString()
                binding.remainTime.show()
            } else binding.remainTime.hide()
        } else {
            binding.switchQuality.isChecked = false
            binding.remainTime.hide()
        }
    }

    /**
     * Maps slider progress straight onto the CameraX zoom ratio; the start and stop callbacks only
     * log.
     */
    private fun zoomSliderControl() {
        binding.zoomSlider.onSeekChangeListener = object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                // Progress 0 gives ratio 1.0 and progress 50 gives 1.5; CameraX limits the ratio
                // to what the camera supports.
                camera?.cameraControl?.setZoomRatio(1.0F + seekParams.progressFloat / 100)
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
                Timber.d("progress = %d, progressFloat = %f", seekBar.progress, seekBar.progressFloat)
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                Timber.d("progress = %d, progressFloat = %f", seekBar.progress, seekBar.progressFloat)
            }

        }
    }

    /** Called before the activity is destroyed. */
    override fun onDestroy() {
        // Destroy the AdView.
        adView.destroy()
        super.onDestroy()
        turnOffFlash()
        // Stops the single thread that image capture callbacks run on.
        cameraExecutor.shutdown()
        //unregister display manager and free its resources
        displayManager.unregisterDisplayListener(displayListener)
        orientationEventListener.disable()
        Timber.d("shutdown")
    }

    /**
     * The AdView is created in code and placed inside the binding's adView container, so the
     * container's measured width can set the banner size.
     */
    private fun initAdaptiveAdView() {
        // Create an ad view.
        adView = AdView(this)

        binding.adView.addView(adView)
        // Load the banner once the container has been laid out.
        binding.adView.viewTreeObserver.addOnGlobalLayoutListener {
            // The first layout pass that reaches here loads the banner; every later pass does
            // nothing.
            if (!initialLayoutComplete) {
                initialLayoutComplete = true
                loadBanner()
            }
        }
    }

    private fun loadBanner() {
        // Set the ad view's ad unit ID.
        adView.adUnitId = "YOUR_BANNER_AD_UNIT_ID"

        // The size is computed at load time from the now-measured container width.
        adView.adSize = getAdSize()

        // Initiate a generic request to load it with an ad.
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    /** Called when leaving the activity.  */
    override fun onPause() {
        adView.pause()
        super.onPause()
    }

    /** Called when returning to the activity.  */
    override fun onResume() {
        super.onResume()
        hideSystemUI()
        adView.resume()
        // Non-subscribers return with the switch turned off; this fires its listener if it was on,
        // which resets the title to normal quality.
        if (!SettingManager.isSubscription()) {
            binding.switchQuality.isChecked = false
        }
    }

    private fun setOnClickListeners() {
        binding.removeAds.setOnClickListener {
            trackEvent(UserEvent.REMOVE_ADS_MAIN)
            startActivity(Intent(this, UpgradePremiumActivity::class.java))
        }
        // Captures a still into a new timestamped file in outputDirectory; nothing happens until
        // bindCameraUseCases has created imageCapture.
        binding.cameraCapture.setOnClickListener {
            trackEvent(UserEvent.CAMERA_SCAN)
            Timber.d("start capture image")

            // Get a stable reference of the modifiable image capture use case
            imageCapture?.let { imageCapture ->
                // Create output file to hold the image
                val photoFile = createFile(outputDirectory, FILENAME, PHOTO_EXTENSION)

                // Setup image capture metadata
                val metadata = ImageCapture.Metadata().apply {

                    // No mirroring for the back camera
                    isReversedHorizontal = false
                }

                // Create output options object which contains file + metadata
                val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
                    .setMetadata(metadata)
                    .build()
                // The image is written to photoFile, and the result callback runs on
                // cameraExecutor, not the UI thread; ImageSavedCallback is given this activity and
                // the file.
                imageCapture.takePicture(outputOptions, cameraExecutor, ImageSavedCallback(this, photoFile))


            }
        }

        // Shuts down the capture executor before finishing, so no new capture work can be
        // submitted.
        binding.btnClose.setOnClickListener {
            cameraExecutor.shutdown()
            finish()
        }
        binding.btnHistory.setOnClickListener {
            trackEvent(UserEvent.SHOW_HISTORY)
            turnOffFlash()
            startActivity(Intent(this, ScanHistoryActivity::class.java))
        }
        binding.btnInsertPhoto.setOnClickListener {
            turnOffFlash()
            pickGalleryImage()
        }
        binding.btnSetting.setOnClickListener {
            trackEvent(UserEvent.OPEN_SETTING)
            turnOffFlash()
            startSettingsScreen()
        }
        // Toggles the torch only when a camera is bound; turning it off goes through turnOffFlash,
        // which also resets the zoom slider.
        binding.flash.setOnClickListener {
            camera?.let { camera ->
                if (isFlashOn) {
                    turnOffFlash()

                } else {
                    binding.flash.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round_flash_on_24))
                    isFlashOn = true
                    camera.cameraControl.enableTorch(true)

                }
            }
        }
        // Tap-to-focus: the point is taken from the lift position and built with the preview's own
        // factory, so it matches the preview's scaling and rotation.
        binding.cameraPreview.setOnTouchListener { _: View, motionEvent: MotionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_UP -> {
                    val factory = binding.cameraPreview.meteringPointFactory
                    val point = factory.createPoint(motionEvent.x, motionEvent.y)
                    val action = FocusMeteringAction.Builder(point)
                        .build()
                    camera?.cameraControl?.startFocusAndMetering(action)
                    true
                }
                // Consuming ACTION_DOWN is needed for the view to keep receiving the gesture,
                // including the ACTION_UP that triggers focusing.
                MotionEvent.ACTION_DOWN -> true
                else -> false
            }
        }

        binding.switchQuality.setOnCheckedChangeListener { view, isChecked ->

            if (!SettingManager.isSubscription() && (10 <= (SettingManager.getScannerTime()))) {
                if (isChecked) {
                    startActivity(Intent(this, UpgradePremiumActivity::class.java))
                }
                binding.remainTime.hide()
            } else if (isChecked) {
                binding.titleQuality.text = "Best quality"
                binding.remainTime.text =
                    (10 - SettingManager.getScannerTime()).toString()
                binding.remainTime.show()
            } else {
                binding.titleQuality.text = "Normal quality"
                binding.remainTime.hide()
            }
        }

    }

    /**
     * Builds a File from the Uri's path, so it only removes files behind file-scheme Uris; a
     * failed delete is only logged.
     */
    private fun deleteFile() {
        savedUri?.let {
            val fileToDelete = File(it.path)
            if (fileToDelete.exists()) {
                if (fileToDelete.delete()) {
                    Timber.d("delete success")
                } else {
                    Timber.d("delete not success")
                }
            }
        }
    }

    private fun startSettingsScreen() {
        startActivity(Intent(this, SettingsActivity::class.java))
    }

    /**
     * The annotation value 2 matches the request code used below and in
     * onRequestPermissionsResult, so a grant calls this method again.
     */
    @AfterPermissionGranted(2)
    private fun pickGalleryImage() {
        trackEvent(UserEvent.PICK_PHOTO)
        if (hasWriteExternalStoragePermission()) {
            ImagePicker.with(this)
                .galleryOnly()
                .start(GALLERY_IMAGE_REQ_CODE)
            Timber.d("start pick image time = %d", System.currentTimeMillis())
        } else {
            EasyPermissions.requestPermissions(
                this,
                "This app read storage permission to pick photos",
                2,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
    }

    /**
     * Only the gallery request code starts recognition; any result other than OK or the picker's
     * error code is treated as a cancel.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        hideSystemUI()
        when (resultCode) {
            Activity.RESULT_OK -> {
                // The double-bang operator throws if an OK result carries no data Uri.
                val uri = data?.data!!

                savedUri = uri
                Timber.d("end pick image time 1 = %d", System.currentTimeMillis())

                when (requestCode) {
                    GALLERY_IMAGE_REQ_CODE -> {
                        Timber.d("end pick image time 2 = %d", System.currentTimeMillis())

                        // Hides the camera controls and shows the picked image while recognition
                        // runs.
                        displayResultImage(uri, true)
                        trackEvent(UserEvent.PHOTO_SCAN)
                        startRecognizeText(isPickPhoto = true)
                    }
                }
            }
            ImagePicker.RESULT_ERROR -> {
                Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
            }
            else -> {
                Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Rebinding picks up the new rotation and the window's aspect ratio for both use cases.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        bindCameraUseCases()
    }

    /**
     * Switches between the processing view and the live camera view. Its work is posted with
     * runOnUiThread, so callers on other threads can use it; a null uri with isHide true shows an
     * empty image.
     */
    @SuppressLint("SetTextI18n")
    internal fun displayResultImage(uri: Uri? = null, isHide: Boolean) {
        runOnUiThread {
            if (isHide) {
                binding.cameraPreview.hide()
                binding.cameraCapture.hide()
                binding.zoomSlider.invisible()

                turnOffFlash()
                binding.flash.hide()
                binding.switchQuality.invisible()
                binding.titleQuality.invisible()

                binding.processingLayout.show()
                binding.resultImage.show()

                binding.resultImage.setImageURI(uri)
            } else {
                binding.cameraPreview.show()
                binding.cameraCapture.show()
                binding.zoomSlider.show()

                binding.flash.show()
                binding.switchQuality.show()
                binding.titleQuality.show()

                binding.processingLayout.hide()
                binding.textResult.text = ""
                binding.resultImage.hide()
            }

        }
    }

    /**
     * This switches the torch off and resets the flag, the icon and the zoom slider position.
     */
    private fun turnOffFlash() {
        isFlashOn = false
        camera?.cameraControl?.enableTorch(false)
        binding.flash.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round_flash_off_24))
        binding.zoomSlider.setProgress(0.0F)
    }

    /**
     * The annotation value 1 ties this method to the camera permission request and to the first
     * branch of onRequestPermissionsResult.
     */
    @AfterPermissionGranted(1)
    private fun requestCameraPermission() {
        if (hasCameraPermission()) {
            setUpCamera()
        } else {
            EasyPermissions.requestPermissions(
                this,
                "This app need camera permission",
                1,
                Manifest.permission.CAMERA
            )
        }
    }

    /**
     * Gets the process-wide camera provider asynchronously and binds once it is available; each
     * call adds another listener to a fresh future.
     */
    private fun setUpCamera() {
        cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            cameraProvider = cameraProviderFuture.get()
            bindCameraUseCases()
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Builds a preview and a minimum-latency capture use case that share the screen's nearest
     * standard aspect ratio and the display rotation, then binds both to this activity's lifecycle
     * on the back camera.
     */
    @SuppressLint("UnsafeOptInUsageError")
    private fun bindCameraUseCases() {
        // The preview view has no display until it is attached, so binding is retried by fetching
        // the provider again.
        if (binding.cameraPreview.display == null) {
            Timber.d("binding.cameraPreview.display == null")
            setUpCamera()
            return
        } else {
            Timber.d("binding.cameraPreview.display != null")
        }
        // The window bounds, not the preview size, decide whether 4:3 or 16:9 is requested.
        val metrics = _windowManager.currentWindowMetrics.bounds
        val screenAspectRatio = aspectRatio(metrics.width(), metrics.height())
        val rotation = binding.cameraPreview.display.rotation


        // Preview
        preview = Preview.Builder()
            .setTargetAspectRatio(screenAspectRatio)
            .setTargetRotation(rotation)
            .build()

        val cameraSelector = CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_BACK)
            .build()

        // CameraProvider
        val cameraProvider =
            cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

        // ImageCapture
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .setTargetAspectRatio(screenAspectRatio)
            .setTargetRotation(rotation)
            .build()

        //attach listener to imageCapture
        orientationEventListener.enable()

        // Must unbind the use-cases before rebinding them
        cameraProvider.unbindAll()
        // Binding can throw, for example when no back camera matches; the failure is logged and
        // the flash button stays hidden.
        try {
            // A variable number of use-cases can be passed here -
            // camera provides access to CameraControl & CameraInfo
            camera = cameraProvider.bindToLifecycle(
                this,
                cameraSelector,
                preview!!,
                imageCapture!!
            )
            // The flash button is shown only when the bound camera reports a flash unit.
            if (camera != null && camera!!.cameraInfo.hasFlashUnit()) {
                binding.flash.show()
            } else {
                binding.flash.invisible()
            }

            // Attach the viewfinder's surface provider to preview use case
            preview?.setSurfaceProvider(binding.cameraPreview.surfaceProvider)
            Timber.d("attach camera surface")
        } catch (exc: Exception) {
            binding.flash.invisible()
            Timber.d("exc = %s", exc)
        }
    }

    /**
     * Increments the scan count first, then allows cloud recognition while subscribed or while the
     * new count is at most 10 and the device is online, and only when the quality switch is on.
     * Example: a count of 9 becomes 10, 10 - 10 = 0 passes, and a checked switch uses the cloud;
     * at 10 it becomes 11, gives -1, and falls back to on-device recognition.
     */
    internal fun startRecognizeText(isPickPhoto: Boolean) {
        //count scanner time to convince user to upgrade to premium
        SettingManager.setScannerTime(SettingManager.getScannerTime() + 1)

        // cloud recognition needs a subscription or free scans left, and an internet connection
        if ((SettingManager.isSubscription() || ((10 - (SettingManager.getScannerTime())) >= 0))
            && networkConnected()) {
            if (binding.switchQuality.isChecked) {
                trackEvent(UserEvent.CLOUD_RECOGNIZE)
                onlineRecognize(isPickPhoto)
            } else {
                // not enable Cloud Vision Text Recognition
                offlineRecognize(isPickPhoto)
            }
        } else {
            // not enable Cloud Vision Text Recognition
            offlineRecognize(isPickPhoto)
        }
    }

    /**
     * Needs savedUri to be set. The bitmap is shrunk, JPEG-encoded and base64-encoded into a
     * TEXT_DETECTION request for annotateImage; if decoding fails, the camera view is restored and
     * nothing is sent.
     */
    private fun onlineRecognize(isPickPhoto: Boolean) {
        val bitmap = try {
            MediaStore.Images.Media.getBitmap(contentResolver, savedUri)
        } catch (e: IOException) {
            e.printStackTrace()
            displayResultImage(isHide = false)
            return
        }
        // Limits the longer side to 640 px to keep the request small.
        val scaledBitmap = scaleBitmapDown(bitmap, 640)
        val outputStream = ByteArrayOutputStream()
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        val imageBytes = outputStream.toByteArray()
        // NO_WRAP keeps the base64 text on one line, without newline characters inside the JSON
        // string value.
        val base64encoded = Base64.encodeToString(imageBytes, Base64.NO_WRAP)

        // Create json request to cloud vision
        val request = JsonObject()
        // Add image to request
        val image = JsonObject()
        // The request has the shape
        // {"image":{"content":base64},"features":[{"type":"TEXT_DETECTION"}]}.
        image.add("content", JsonPrimitive(base64encoded))
        request.add("image", image)
        //Add features to the request
        val feature = JsonObject()
        feature.add("type", JsonPrimitive("TEXT_DETECTION"))
        val features = JsonArray()
        features.add(feature)
        request.add("features", features)

        annotateImage(request.toString())
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    // Any call failure shows the empty-result warning and returns to the camera
                    // view.
                    Timber.d("error with exception = %s", task.exception.toString())
                    val toast =
                        Toasty.warning(this, R.string.warning_result_empty, Toast.LENGTH_LONG, true)
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                    toast.show()

                    displayResultImage(isHide = false)

                } else {
                    // A successful result is read as an array whose first element holds
                    // fullTextAnnotation.text. An image with no text has no annotation and counts
                    // as empty text.
                    val annotation =
                        task.result!!.asJsonArray[0].asJsonObject["fullTextAnnotation"]?.asJsonObject
                    val text = annotation?.get("text")?.asString.orEmpty()

                    if (text.trim().isEmpty()) {
                        val toast =
                            Toasty.warning(
                                this,
                                R.string.warning_result_empty,
                                Toast.LENGTH_LONG,
                                true
                            )
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                        toast.show()

                        displayResultImage(isHide = false)
                    } else {
                        val intent = Intent(this, ScanResultActivity::class.java)
                        intent.putExtra(EXTRA_TEXT_RESULT, text)

                        showInterstitial(intent)
                    }
                    // Camera captures are deleted once a result has been handled, whether or not
                    // text was found; picked gallery images are kept. Failed calls skip this step.
                    if (!isPickPhoto) {
                        deleteFile()
                    }
                }
            }
    }

    /**
     * Needs savedUri to be set; if the image cannot be read from it, the camera view is restored
     * instead of starting recognition.
     */
    private fun offlineRecognize(isPickPhoto: Boolean) {
        try {
            val image: InputImage = InputImage.fromFilePath(this, savedUri!!)
            recognizeText(image, isPickPhoto)
        } catch (e: IOException) {
            e.printStackTrace()
            displayResultImage(isHide = false)
        }

    }

    /**
     * Runs on-device ML Kit recognition with the default options. It joins every element with a
     * leading space and ends each block with a newline, then either shows the empty warning or
     * opens the result; the client is closed on completion either way.
     */
    private fun recognizeText(image: InputImage, isPickPhoto: Boolean) {
        // When using Latin script library
        val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
        var resultText = ""

        recognizer.process(image)
            .addOnSuccessListener { text ->
                for (block in text.textBlocks) {
                    for (line in block.lines) {
                        for (element in line.elements) {
                            // Example: a block with one line of elements "Hello" and "World"
                            // yields " Hello World\n", so the result always starts with a space.
                            resultText = "$resultText ${element.text}"
                        }
                    }
                    resultText = "$resultText\n"
                    binding.textResult.text = resultText
                }

                // Trimming makes output made only of spaces and newlines count as empty.
                if (resultText.trim().isEmpty()) {
                    val toast =
                        Toasty.warning(this, R.string.warning_result_empty, Toast.LENGTH_LONG, true)
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                    toast.show()

                    displayResultImage(isHide = false)
                } else {
                    val intent = Intent(this, ScanResultActivity::class.java)
                    intent.putExtra(EXTRA_TEXT_RESULT, resultText)

                    showInterstitial(intent)
                }

                if (!isPickPhoto) {
                    deleteFile()
                }
            }
            .addOnFailureListener { e ->
                Timber.d(e)
                // A recognition failure is only logged, and the camera view comes back without a
                // warning toast.
                displayResultImage(isHide = false)
            }
            .addOnCompleteListener { recognizer.close() }
    }

    /**
     * Picks the CameraX ratio constant nearest to the long-side to short-side ratio. Example:
     * 1080x2340 gives 2.17, which is 0.83 from 4:3 and 0.39 from 16:9, so 16:9 is chosen;
     * 1200x1600 gives 1.33 and 4:3. A tie goes to 4:3.
     */
    private fun aspectRatio(width: Int, height: Int): Int {
        val previewRatio = max(width, height).toDouble() / min(width, height)
        return if (abs(previewRatio - RATIO_4_3_VALUE) <= abs(previewRatio - RATIO_16_9_VALUE)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    // Keeps the capture rotation in sync with display changes
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}
        override fun onDisplayRemoved(displayId: Int) {}
        // Only changes matter: the capture rotation follows the root view's current display, so
        // saved photos match the new orientation without rebinding.
        override fun onDisplayChanged(displayId: Int) {
            binding.root.let { view ->
                imageCapture?.targetRotation = view.display.rotation
            }
        }
    }


    // EasyPermissions
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        // Each handled code retries its own method when the first permission in the request is
        // granted; a denial leaves the screen as it is.
        when (requestCode) {
            1 -> {
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    requestCameraPermission()
                }
            }
            2 -> {
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    pickGalleryImage()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }

    }

    /**
     * Scales so the longer side equals maxDimension and keeps the aspect ratio; smaller images are
     * enlarged the same way. Example: 3000x4000 with 640 gives 480x640, and a square gives
     * 640x640. Filtering is off.
     */
    private fun scaleBitmapDown(bitmap: Bitmap, maxDimension: Int): Bitmap {
        val originalWidth = bitmap.width
        val originalHeight = bitmap.height
        var resizedWidth = maxDimension
        var resizedHeight = maxDimension

        if (originalHeight > originalWidth) {
            resizedHeight = maxDimension
            resizedWidth =
                (resizedHeight * originalWidth.toFloat() / originalHeight.toFloat()).toInt()
        } else if (originalWidth > originalHeight) {
            resizedWidth = maxDimension
            resizedHeight =
                (resizedWidth * originalHeight.toFloat() / originalWidth.toFloat()).toInt()
        } else if (originalHeight == originalWidth) {
            resizedHeight = maxDimension
            resizedWidth = maxDimension
        }
        return Bitmap.createScaledBitmap(bitmap, resizedWidth, resizedHeight, false)
    }

    /**
     * Shared by this activity and other code in the module through the internal members.
     */
    companion object {
        /**
         * A SimpleDateFormat pattern used as the file name, not a literal name.
         */
        internal const val FILENAME = "yyyy-MM-dd-HH-mm-ss-SSS"
        private const val PHOTO_EXTENSION = ".jpg"
        private const val RATIO_4_3_VALUE = 4.0 / 3.0
        private const val RATIO_16_9_VALUE = 16.0 / 9.0
        private const val GALLERY_IMAGE_REQ_CODE = 102

        /**
         * Prefers a TextScanner folder under the first external media directory and falls back to
         * internal files when that is missing or could not be created.
         */
        fun getOutputDirectory(context: Context): File {
            val appContext = context.applicationContext
            val mediaDir = context.externalMediaDirs.firstOrNull()?.let {
                File(it, "TextScanner").apply { mkdirs() }
            }
            return if (mediaDir != null && mediaDir.exists())
                mediaDir else appContext.filesDir
        }

        /**
         * The name is the current time formatted with the given pattern in Locale.US, so digits do
         * not depend on the device locale; two captures in the same millisecond would get the same
         * name.
         */
        internal fun createFile(baseFolder: File, format: String, extension: String) =
            File(
                baseFolder,
                SimpleDateFormat(format, Locale.US)
                    .format(System.currentTimeMillis()) + extension
            )
    }

}
