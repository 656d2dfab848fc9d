package com.calnodor.scanner.imagetotext

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test

/**
 * The app's start (README): launches MainActivity, the manifest's launcher, with a back camera and
 * the camera permission granted, and writes a picture of its screen to target/start-screen.png.
 * Its name keeps it out of the test run; `mvn test -Dtest=StartApp` runs it.
 */
class StartApp : AppTest() {
    @Test
    fun start() {
        val root = startApp().get().window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
