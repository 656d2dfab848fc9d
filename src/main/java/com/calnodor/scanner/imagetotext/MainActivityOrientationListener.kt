package com.calnodor.scanner.imagetotext

import android.view.OrientationEventListener
import android.view.Surface

class MainActivityOrientationListener(private val activity: MainActivity):
    OrientationEventListener(activity) {
    override fun onOrientationChanged(orientation: Int) {
        // An unknown orientation (-1, e.g. held flat) keeps the last known rotation.
        if (orientation == ORIENTATION_UNKNOWN) return
        // Degrees from the listener map to the opposite Surface rotation, so 90 degrees gives
        // ROTATION_270 and 270 gives ROTATION_90.
        val rotation = when (orientation) {
            in 45..134 -> Surface.ROTATION_270
            in 135..224 -> Surface.ROTATION_180
            in 225..314 -> Surface.ROTATION_90
            else -> Surface.ROTATION_0
        }
        // Skipped silently while imageCapture is null, so turns made before the camera is bound
        // are not applied.
        activity.imageCapture?.setTargetRotation(rotation)
    }
}
