/*
 * Serves as the base for Robolectric tests that run the app in a JVM. addBackCamera registers a
 * fake back camera through the camera shadows. startApp grants the camera permission and sets up
 * MainActivity until its capture use case exists, and waitFor drives the main looper until a
 * condition holds. The top-level helpers click views, read text and visibility, open the activity
 * the app last started, start the result screen and read stored rows. After each test,
 * resetProcess shuts CameraX down and clears the database and settings singletons, the signed-in
 * user and PlayStore's products and purchases.
 */
package com.calnodor.scanner.imagetotext

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.params.StreamConfigurationMap
import android.os.Looper
import android.util.Size
import android.view.View
import android.widget.TextView
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.PlayStore
import com.calnodor.scanner.imagetotext.data.ScanHistory
import com.calnodor.scanner.imagetotext.data.TextScannerDb
import com.calnodor.scanner.imagetotext.ui.scan_result.ScanResultActivity
import com.calnodor.scanner.imagetotext.ui.setting.SettingManager
import com.google.firebase.auth.FirebaseAuth
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder

/** Starts the app as the launcher does, with a back camera added through Robolectric's shadows. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * The Robolectric application context of the running test.
     */
    val app: Application get() = ApplicationProvider.getApplicationContext()

    fun addBackCamera() {
        // Builds characteristics for a back-facing lens with flash, 4x maximum digital zoom and
        // the LIMITED hardware level.
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        val shadow = Shadow.extract<ShadowCameraCharacteristics>(characteristics)
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f)
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
            intArrayOf(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE))
        val map = StreamConfigurationMapBuilder.newBuilder()
        // Each of the three output formats gets the same four sizes, from 1280x720 down to
        // 176x144, twelve entries in all.
        for (format in intArrayOf(0x21, 0x22, 0x23)) {
            for (size in listOf(Size(1280, 720), Size(640, 480), Size(320, 240), Size(176, 144))) {
                map.addOutputSize(format, size)
            }
        }
        shadow.set<StreamConfigurationMap>(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map.build())
        // Registers the camera under id "0" with the shadow CameraManager, so camera listings see
        // exactly this one.
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
    }

    /** Launches MainActivity with the camera permission granted as a user would, and the camera bound. */
    fun startApp(): ActivityController<MainActivity> {
        // The camera and the permission are set up before buildActivity, so MainActivity finds
        // both from its first lifecycle callbacks.
        addBackCamera()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // setup drives the activity through create, start, resume and making it visible.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Camera binding finishes asynchronously, so the test waits until MainActivity's
        // imageCapture is set.
        waitFor { controller.get().imageCapture != null }
        return controller
    }

    /** Runs the main looper until the condition holds, letting background work (tesseract) finish. */
    fun waitFor(seconds: Int = 30, condition: () -> Boolean) {
        // Deadline in wall-clock milliseconds; the default allows 30 000 ms.
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            // Runs every task already queued on the paused main looper, including callbacks posted
            // from background threads.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // Fails with IllegalStateException("timed out") once the deadline passes with the
            // condition still false.
            check(System.currentTimeMillis() < end) { "timed out" }
            // A short sleep lets background threads post more work before the next idle.
            Thread.sleep(20)
        }
    }

    /**
     * Robolectric removes the intent it returns, so each started Intent is seen once; the result
     * is null when none is queued.
     */
    fun nextStartedActivity(): Intent? = shadowOf(app).nextStartedActivity

    /** Writes a picture of the given words, black on white, as a device camera or gallery would hold. */
    fun wordsImage(file: File, vararg lines: String, format: String = "png"): File {
        // The height grows with the line count: three lines make a 900 by 390 image.
        val image = BufferedImage(900, 120 + 90 * lines.size, BufferedImage.TYPE_INT_RGB)
        val graphics = image.createGraphics()
        graphics.color = Color.WHITE
        graphics.fillRect(0, 0, image.width, image.height)
        graphics.color = Color.BLACK
        graphics.font = Font(Font.SANS_SERIF, Font.PLAIN, 56)
        lines.forEachIndexed { index, line -> graphics.drawString(line, 40, 110 + 90 * index) }
        graphics.dispose()
        // Creates missing parent directories, which ImageIO.write would not do.
        file.parentFile?.mkdirs()
        ImageIO.write(image, format, file)
        return file
    }

    @After
    fun resetProcess() {
        // Shutting CameraX down and waiting for it keeps one test's camera binding from carrying
        // into the next.
        ProcessCameraProvider.getInstance(app).get().shutdownAsync().get()
        for (singleton in listOf(TextScannerDb::class.java, SettingManager::class.java)) {
            // Reads each class's static field named instance by reflection.
            val field = singleton.getDeclaredField("instance").apply { isAccessible = true }
            (field.get(null) as? TextScannerDb)?.close()
            // Nulls the static field so no instance is carried into the next test.
            field.set(null, null)
        }
        FirebaseAuth.getInstance().currentUser = null
        PlayStore.products.clear()
        PlayStore.purchases.clear()
    }
}

/**
 * performClick returns false when the view has no click listener, so check fails the test for a
 * view that does nothing when tapped.
 */
fun Activity.click(id: Int) = check(findViewById<View>(id).performClick())
fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
/**
 * True only for VISIBLE; INVISIBLE and GONE both count as not shown.
 */
fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

/** Builds the activity from the Intent the app started last, checking that it is [cls]. */
fun <T : Activity> AppTest.open(cls: Class<T>): ActivityController<T> {
    // Consumes the queued intent, so a second open needs a new start.
    val intent = nextStartedActivity()!!
    // Fails if the last started activity is a different screen.
    assertEquals(cls.name, intent.component?.className)
    // Builds the activity with the very intent the app sent, so its extras reach onCreate.
    return Robolectric.buildActivity(cls, intent).setup()
}

/** Opens the result screen the way MainActivity does after a scan. */
fun AppTest.result(text: String): ActivityController<ScanResultActivity> = Robolectric.buildActivity(
    ScanResultActivity::class.java, Intent(app, ScanResultActivity::class.java).putExtra("EXTRA_TEXT_RESULT", text)
).setup()

/** The stored history rows, oldest id first (read off the main thread, as Room requires). */
fun AppTest.rows(): List<ScanHistory> {
    var rows = listOf<ScanHistory>()
    // join blocks the test until the query thread has filled rows.
    thread {
        TextScannerDb.getInstance(app).query("SELECT id, text_result, edited_time FROM scan_histories ORDER BY id", null)
            .use { c -> while (c.moveToNext()) rows = rows + ScanHistory(c.getLong(0), c.getString(1), c.getString(2)) }
    }.join()
    return rows
}
