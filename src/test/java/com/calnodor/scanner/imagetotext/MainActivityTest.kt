/*
 * Drives MainActivity under Robolectric through its scanning paths: camera capture, gallery pick,
 * cloud and on-device recognition, interstitial ads and subscriptions. Three shadows take the
 * device's part. ShadowCapture keeps the file, executor and callback of a takePicture call so
 * capture() can write a picture there and report it saved. ShadowAdLoad collects interstitial load
 * callbacks for a test to answer, and ShadowMediaBitmap decodes the real file behind a uri. Most
 * tests call start(), act through capture() or pick(), then read the text the result screen was
 * opened with through awaitResult(). Shadow state lives in companion objects, so capture() and the
 * ad test clear it before use.
 */
package com.calnodor.scanner.imagetotext

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.camera.core.ImageCapture
import androidx.camera.core.TorchState
import androidx.camera.lifecycle.ProcessCameraProvider
import com.android.billingclient.api.PlayStore
import com.android.billingclient.api.Purchase
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.calnodor.scanner.imagetotext.ui.premium.UpgradePremiumActivity
import com.calnodor.scanner.imagetotext.ui.scan_history.ScanHistoryActivity
import com.calnodor.scanner.imagetotext.ui.scan_result.ScanResultActivity
import com.calnodor.scanner.imagetotext.ui.setting.SettingManager
import com.calnodor.scanner.imagetotext.ui.setting.SettingsActivity
import com.calnodor.scanner.imagetotext.utilities.MyDebugTree
import com.google.firebase.auth.FirebaseAuth
import com.warkiz.widget.IndicatorSeekBar
import java.io.File
import java.util.concurrent.Executor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import timber.log.Timber

/** The device's side of a capture: records the file CameraX was asked to write and whom to tell. */
@Implements(ImageCapture::class)
class ShadowCapture {
    /**
     * Writes nothing itself: the target file, the executor and the callback are kept in taken for
     * the test to finish the capture. options.file!! throws if the options were built for
     * MediaStore or a stream rather than a file.
     */
    @Implementation
    fun takePicture(options: ImageCapture.OutputFileOptions, executor: Executor, callback: ImageCapture.OnImageSavedCallback) {
        taken = Triple(options.file!!, executor, callback)
    }

    /**
     * Static so the test can read what the activity passed; it holds only the latest call and
     * stays null until takePicture runs.
     */
    companion object { var taken: Triple<File, Executor, ImageCapture.OnImageSavedCallback>? = null }
}

/** Mobile Ads' interstitial loads, for a test to fill. */
@Implements(className = "com.google.android.gms.ads.interstitial.InterstitialAd\$Companion")
class ShadowAdLoad {
    /**
     * Loads nothing; each callback is appended so a test decides whether onAdLoaded is ever
     * called.
     */
    @Implementation
    fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
        loads += callback
    }

    /**
     * Shared by every test in the JVM, so a test that uses it clears it first; its size counts the
     * load requests made.
     */
    companion object { val loads = mutableListOf<InterstitialAdLoadCallback>() }
}

/** MediaStore's bitmap of a uri: the real picture rather than Robolectric's blank one. */
@Implements(MediaStore.Images.Media::class)
class ShadowMediaBitmap {
    companion object {
        /**
         * Opens the uri through the resolver and decodes that stream. A uri that opens no stream
         * fails on !!, and data BitmapFactory cannot decode gives null.
         */
        @JvmStatic @Implementation
        fun getBitmap(resolver: ContentResolver, uri: Uri): Bitmap =
            resolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
    }
}

/**
 * Results are read from started intents, toasts and FirebaseAnalytics log lines, with AppTest
 * supplying startApp, waitFor, wordsImage and nextStartedActivity.
 */
class MainActivityTest : AppTest() {

    /**
     * Typed findViewById shortcut: the caller's type argument picks the cast, so a wrong type only
     * fails where the view is used.
     */
    private fun <T : View> MainActivity.view(id: Int): T = findViewById(id)

    /** The app started, with billing's answer applied (free scans left shown, or hidden). */
    private fun start(quality: Boolean? = false): MainActivity = startApp().get().also { a ->
        val left = a.view<TextView>(R.id.remain_time)
        // Billing answers after start, so the wait ends once the remaining-scans label has text
        // for a free user or is hidden for a subscriber.
        waitFor { left.text.isNotEmpty() || left.visibility == View.GONE }
        // null leaves the quality switch as the app set it; true or false sets it, which picks
        // cloud or on-device recognition in the tests that follow.
        quality?.let { a.view<SwitchCompat>(R.id.switch_quality).isChecked = it }
    }

    /**
     * Splits on runs of whitespace and drops empty pieces, so line breaks in recognized text don't
     * matter; for example "  a\nb " gives [a, b], and null gives an empty list.
     */
    private fun words(text: String?) = text.orEmpty().split(Regex("\\s+")).filter { it.isNotEmpty() }

    /**
     * Counts the FirebaseAnalytics lines starting with cloudRecognize, which is one per scan that
     * took the cloud path in this test.
     */
    private fun cloudScans() = ShadowLog.getLogsForTag("FirebaseAnalytics").count { it.msg.startsWith("cloudRecognize") }

    /** The text the result screen was opened with, once recognition has finished. */
    private fun awaitResult(): String {
        var intent: Intent? = null
        // Drains started activities until one targets ScanResultActivity; any other intent drained
        // on the way is gone for later nextStartedActivity calls.
        waitFor { generateSequence { nextStartedActivity() }.firstOrNull { it.component?.className == ScanResultActivity::class.java.name }.also { intent = it } != null }
        // The !! fails the test if the result screen opened without EXTRA_TEXT_RESULT.
        return intent!!.getStringExtra("EXTRA_TEXT_RESULT")!!
    }

    /** Capture pressed; the device writes the picture to CameraX's file and reports it saved on CameraX's executor. */
    private fun capture(a: MainActivity, vararg lines: String): File {
        // Cleared so a call left over from an earlier capture cannot satisfy the !! below.
        ShadowCapture.taken = null
        a.view<View>(R.id.camera_capture).performClick()
        val (file, executor, callback) = ShadowCapture.taken!!
        // The picture is written only after the click, into the file the activity chose; the
        // empty-result test passes no lines.
        wordsImage(file, *lines, format = "jpg")
        // The callback runs on the executor the activity supplied. OutputFileResults(null) carries
        // no saved uri, so the savedUri checked later cannot come from this result.
        executor.execute { callback.onImageSaved(ImageCapture.OutputFileResults(null)) }
        return file
    }

    /** Insert-photo with the storage permission granted; the gallery answers with the file. */
    private fun pick(a: MainActivity, file: File) {
        // Granted first so the click goes straight to the picker instead of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        a.view<View>(R.id.btn_insert_photo).performClick()
        val request = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        assertEquals("image/*", request.intent.type)
        // RESULT_OK with the file uri as data is the gallery's answer to the GET_CONTENT request.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /**
     * Drains every pending started-for-result activity and reports whether any was the content
     * picker, so each call sees only the requests made since the last one.
     */
    private fun pickerStarted(a: Activity) =
        generateSequence { shadowOf(a).nextStartedActivityForResult }.toList().any { it.intent.action == Intent.ACTION_GET_CONTENT }

    /**
     * With internet true the active network has NET_CAPABILITY_INTERNET, otherwise no capability,
     * which the fallback test uses as offline.
     */
    private fun network(internet: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        if (internet) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @Test
    fun startBindsCameraShowsAdsSignsInAndOpensTheScreens() {
        val a = start(quality = null)
        // isBound shows that the activity's ImageCapture use case is bound to the process camera
        // provider.
        assertTrue(ProcessCameraProvider.getInstance(app).get().isBound(a.imageCapture!!))
        val preview = a.view<ViewGroup>(R.id.camera_preview)
        assertTrue((0 until preview.childCount).any { preview.getChildAt(it) is SurfaceView || preview.getChildAt(it) is TextureView })
        assertTrue(a.view<View>(R.id.ad_view).isShown && a.view<View>(R.id.remove_ads).isShown)
        // A fresh run with no scans counted shows 10 free scans left.
        assertEquals("10", a.view<TextView>(R.id.remain_time).text.toString())
        assertTrue(FirebaseAuth.getInstance().currentUser!!.isAnonymous)
        assertTrue(Timber.forest().any { it is MyDebugTree })
        // nextStartedActivity consumes each intent, so every pass sees only the screen its own
        // button started.
        for ((id, screen) in listOf(R.id.btn_history to ScanHistoryActivity::class.java,
                R.id.btn_setting to SettingsActivity::class.java, R.id.remove_ads to UpgradePremiumActivity::class.java)) {
            a.view<View>(id).performClick()
            assertEquals(screen.name, nextStartedActivity()!!.component!!.className)
        }
        a.view<View>(R.id.btn_close).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun permissionsAreAskedForAndTheirGrantGoesOn() {
        // The activity is built directly, without startApp's camera grant, so onCreate has to ask
        // for CAMERA.
        addBackCamera()
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), shadowOf(a).lastRequestedPermission.requestedPermissions)
        // No capture use case exists until the permission result arrives.
        assertNull(a.imageCapture)
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) { // a tap with no camera bound
            a.view<View>(R.id.camera_preview).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 200f, 300f, 0))
        }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Robolectric does not answer permission requests, so the test grants CAMERA and delivers
        // the result to the activity itself.
        a.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        waitFor { a.imageCapture != null }

        a.view<View>(R.id.btn_insert_photo).performClick()
        // Storage is not granted yet, so the click asks for permission instead of starting the
        // picker.
        assertFalse(pickerStarted(a))
        val asked = shadowOf(a).lastRequestedPermission
        assertTrue(Manifest.permission.WRITE_EXTERNAL_STORAGE in asked.requestedPermissions)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The grant is answered with the request code the activity asked with, after which the
        // picker starts.
        a.onRequestPermissionsResult(asked.requestCode, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(pickerStarted(a))
    }

    @Test
    @Config(shadows = [ShadowCapture::class], instrumentedPackages = ["androidx.camera.core"])
    fun cameraScanRecognizesTheCaptureAndDeletesIt() {
        val a = start()
        val file = capture(a, "Camera scans words")
        // Captures go to the directory MainActivity.getOutputDirectory returns.
        assertEquals(MainActivity.getOutputDirectory(a), file.parentFile)
        assertEquals(listOf("Camera", "scans", "words"), words(awaitResult()))
        assertEquals(Uri.fromFile(file), a.savedUri)
        // The capture is deleted once it has been recognized, while a picked gallery file is kept.
        assertFalse(file.exists())
    }

    @Test
    @Config(shadows = [ShadowCapture::class], instrumentedPackages = ["androidx.camera.core"])
    fun cameraScanWithoutWordsWarnsAndShowsTheCameraAgain() {
        val a = start()
        val file = capture(a)
        // A capture with no words ends with a toast, the preview shown again, no result screen and
        // the file still deleted.
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals(a.getString(R.string.warning_result_empty), ShadowToast.getTextOfLatestToast())
        assertTrue(a.view<View>(R.id.camera_preview).isShown)
        assertFalse(a.view<View>(R.id.processing_layout).isShown)
        assertNull(nextStartedActivity())
        assertFalse(file.exists())
    }

    @Test
    fun photoScanRecognizesThePickedImageAndKeepsIt() {
        val a = start()
        val file = wordsImage(File(app.filesDir, "gallery/picked.png"), "Gallery photo text")
        pick(a, file)
        assertEquals(listOf("Gallery", "photo", "text"), words(awaitResult()))
        // The picked file is the user's, so it survives the scan.
        assertTrue(file.exists())
    }

    @Test
    @Config(shadows = [ShadowMediaBitmap::class])
    fun cloudScanSendsTheImageToAnnotateImage() {
        // Internet is set before start, and quality true sends scans to the cloud;
        // ShadowMediaBitmap gives it the real pixels of the picked file.
        network(internet = true)
        val a = start(quality = true)
        pick(a, wordsImage(File(app.filesDir, "cloud.png"), "Cloud vision words"))
        assertEquals(listOf("Cloud", "vision", "words"), words(awaitResult()))
        assertEquals(1, cloudScans())
        pick(a, wordsImage(File(app.filesDir, "blank.png"))) // no text: the reply has no fullTextAnnotation
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals(a.getString(R.string.warning_result_empty), ShadowToast.getTextOfLatestToast())
        assertTrue(a.view<View>(R.id.camera_preview).isShown)
        // The empty reply still counts as a cloud scan: two picks, two log lines.
        assertEquals(2, cloudScans())
    }

    @Test
    fun pastTheFreeScansOrOfflineTheQualitySwitchFallsBackToTheDevice() {
        network(internet = true)
        // With 10 scans counted the free ones are used up: the switch starts off, the count label
        // is hidden, and turning the switch on opens Upgrade.
        SettingManager.setScannerTime(10)
        val a = start(quality = null)
        val quality = a.view<SwitchCompat>(R.id.switch_quality)
        assertFalse(quality.isChecked || a.view<View>(R.id.remain_time).isShown)
        quality.isChecked = true
        assertEquals(UpgradePremiumActivity::class.java.name, nextStartedActivity()!!.component!!.className)
        val file = wordsImage(File(app.filesDir, "words.png"), "Device path words")
        pick(a, file)
        assertEquals(listOf("Device", "path", "words"), words(awaitResult()))

        // With the count back at 0 but no internet, the switch still leaves recognition on the
        // device, and neither half logs a cloud scan.
        SettingManager.setScannerTime(0)
        network(internet = false)
        quality.isChecked = true
        pick(a, file)
        assertEquals(listOf("Device", "path", "words"), words(awaitResult()))
        assertEquals(0, cloudScans())
    }

    @Test
    fun controlsSetTorchZoomFocusAndCaptureRotation() {
        val sensors = app.getSystemService(SensorManager::class.java)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        // The accelerometer is added before start so the test can count the orientation listener
        // the activity registers.
        shadowOf(sensors).addSensor(accelerometer)
        val controller = startApp()
        val a = controller.get()
        a.onConfigurationChanged(a.resources.configuration) // rebinds the camera
        assertEquals(1, shadowOf(sensors).listeners.size)
        val info = a.imageCapture!!.camera!!.cameraInfo
        val flash = a.view<ImageButton>(R.id.flash)
        // Each press toggles the torch: the icon changes at once, the torch state once CameraX has
        // applied it.
        for ((torch, icon) in listOf(TorchState.ON to R.drawable.ic_round_flash_on_24, TorchState.OFF to R.drawable.ic_round_flash_off_24)) {
            flash.performClick()
            assertEquals(icon, shadowOf(flash.drawable).createdFromResId)
            waitFor { info.torchState.value == torch }
        }
        // Slider progress 50 is expected to give zoom ratio 1.5.
        a.view<IndicatorSeekBar>(R.id.zoom_slider).progress = 50
        waitFor { info.zoomState.value?.zoomRatio == 1.5f }
        val preview = a.view<View>(R.id.camera_preview)
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // The preview consumes both events of the tap, and the tap starts a focus request.
            assertTrue(preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 200f, 300f, 0)))
        }
        waitFor { true } // the focus request runs; an error in it fails here
        // Gravity along negative x is expected to set ROTATION_270 on captures.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
            .setSensor(accelerometer).setValues(floatArrayOf(-9.8f, 0f, 0f)).build())
        assertEquals(Surface.ROTATION_270, a.imageCapture!!.targetRotation)
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder() // held flat: unknown orientation
            .setSensor(accelerometer).setValues(floatArrayOf(0f, 0f, 9.8f)).build())
        assertEquals(Surface.ROTATION_270, a.imageCapture!!.targetRotation)
        // A change in the display's rotation reaches the use case as well, here as ROTATION_180.
        shadowOf(a.view<View>(R.id.camera_preview).display).setRotation(Surface.ROTATION_180)
        waitFor { a.imageCapture!!.targetRotation == Surface.ROTATION_180 }
        controller.pause().stop().destroy()
        // Destroying the activity unregisters its listener.
        assertEquals(0, shadowOf(sensors).listeners.size)
    }

    @Test
    fun fourthScanGoesThroughTheInterstitialAndWithNoAdOpensAtOnce() {
        // With 3 scans counted, this pick is the fourth scan; with no ad loaded the result opens
        // directly and the count becomes 4.
        SettingManager.setScannerTime(3)
        val a = start()
        pick(a, wordsImage(File(app.filesDir, "fourth.png"), "Fourth scan words"))
        assertEquals(listOf("Fourth", "scan", "words"), words(awaitResult()))
        assertEquals(4, SettingManager.getScannerTime())
    }

    @Test
    @Config(shadows = [ShadowAdLoad::class], instrumentedPackages = ["com.google.android.gms.ads"])
    fun aReadyInterstitialComesBeforeTheFourthResultOnly() {
        ShadowAdLoad.loads.clear()
        // With 2 scans counted, the first pick is the third scan and the second pick the fourth.
        SettingManager.setScannerTime(2)
        val a = start()
        var shown = 0
        val ad = object : InterstitialAd() { override fun show(activity: Activity) { shown++ } }
        // single() requires exactly one load request at start; answering it makes the ad ready.
        ShadowAdLoad.loads.single().onAdLoaded(ad)
        val file = wordsImage(File(app.filesDir, "ad.png"), "Between two ads")
        pick(a, file)
        awaitResult()
        pick(a, file)
        waitFor { shown == 1 }
        // While the ad is showing, no screen has been started.
        assertTrue(generateSequence { nextStartedActivity() }.none { it.component != null })
        // Dismissing the ad lets the fourth result open.
        ad.fullScreenContentCallback!!.onAdDismissedFullScreenContent()
        assertEquals(listOf("Between", "two", "ads"), words(awaitResult()))
        assertEquals(1, shown)
        // After the ad is shown a second load is requested.
        assertEquals(2, ShadowAdLoad.loads.size)
    }

    @Test
    @Config(shadows = [ShadowMediaBitmap::class])
    fun subscribersSeeNoAdsAndKeepCloudScansPastTheFreeOnes() {
        // purchaseState 1 with autoRenewing makes the user a subscriber, and 11 counted scans is
        // past the free ones.
        PlayStore.purchases += Purchase("""{"purchaseToken":"t","purchaseState":1,"autoRenewing":true}""")
        network(internet = true)
        SettingManager.setScannerTime(11)
        val a = start(quality = true)
        assertFalse(a.view<View>(R.id.remove_ads).isShown || a.view<View>(R.id.ad_view).isShown)
        assertNull(nextStartedActivity()) // the switch turned on past 10 scans: no Upgrade
        pick(a, wordsImage(File(app.filesDir, "vip.png"), "Premium cloud words"))
        assertEquals(listOf("Premium", "cloud", "words"), words(awaitResult()))
        assertEquals(1, cloudScans())
    }
}
