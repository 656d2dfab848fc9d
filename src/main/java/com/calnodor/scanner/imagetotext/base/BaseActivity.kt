/*
 * Shared base for the app's activities. It supplies the application's component as the default
 * view-model factory. It also gives subclasses two calls: one hides the system bars in sticky
 * immersive mode, and one logs an analytics event tagged with the device model and SDK level.
 */
package com.calnodor.scanner.imagetotext.base

import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.calnodor.scanner.imagetotext.TextScannerApplication

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

open class BaseActivity: AppCompatActivity() {
    private val firebaseAnalytics: FirebaseAnalytics by lazy {
        Firebase.analytics
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = (application as TextScannerApplication).appComponent

    protected fun hideSystemUI() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    protected fun trackEvent(event: String) {
        firebaseAnalytics.logEvent(event, Bundle().apply {
            putString("model", Build.MODEL)
            putInt("sdk", Build.VERSION.SDK_INT)
            // This number is a fixed literal, not read from the build configuration.
            putInt("version", 4)
        })
    }
}
