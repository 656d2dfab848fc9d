// Stand-in for Firebase Functions with the app's `annotateImage` callable: recognizes the request's
// base64 image with the ML Kit stand-in (tesseract); answers [{"fullTextAnnotation": {"text": ...}}],
// or [{}] when the image holds no text, as Cloud Vision leaves the annotation out then.
package com.google.firebase.functions

import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizerOptions
import java.io.File
import org.json.JSONObject

class FirebaseFunctions private constructor() {
    fun getHttpsCallable(name: String) = HttpsCallableReference(name)

    companion object { fun getInstance() = FirebaseFunctions() }
}

class HttpsCallableReference internal constructor(private val name: String) {
    /** [data]: the request JSON; an unknown function or no image.content fails the task. */
    fun call(data: Any?): Task<HttpsCallableResult> {
        val image = try {
            require(name == "annotateImage") { "NOT_FOUND: no function named $name" }
            val content = JSONObject(data.toString()).getJSONObject("image").getString("content")
            File.createTempFile("annotate", ".jpg").apply {
                deleteOnExit()
                writeBytes(Base64.decode(content, Base64.DEFAULT))
            }
        } catch (e: Exception) {
            return Tasks.forException(e)
        }
        return TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS).process(InputImage(image))
            .continueWith { task ->
                image.delete()
                val text = task.result!!.text
                HttpsCallableResult(arrayListOf(if (text.isEmpty()) linkedMapOf() else linkedMapOf("fullTextAnnotation" to linkedMapOf("text" to text))))
            }
    }
}

class HttpsCallableResult internal constructor(val data: Any?)
