/*
 * Receives the CameraX result of saving a photo: on success it records the saved location on the
 * activity, shows the image and starts text recognition, and on failure it only logs.
 */
package com.calnodor.scanner.imagetotext

import android.net.Uri

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException

import java.io.File

import timber.log.Timber

class ImageSavedCallback(private val activity: MainActivity, private val photoFile:File) :
    ImageCapture.OnImageSavedCallback {

    override fun onError(exc: ImageCaptureException) {
        Timber.d("Photo capture failed: ${exc.message}")
    }

    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
        // If CameraX reports no saved URI, the URI of the target file is used.
        activity.savedUri = output.savedUri ?: Uri.fromFile(photoFile)
        Timber.d("Photo capture succeeded: ${activity.savedUri}")
        activity.displayResultImage(activity.savedUri, true)
        activity.startRecognizeText(false)
    }
}
