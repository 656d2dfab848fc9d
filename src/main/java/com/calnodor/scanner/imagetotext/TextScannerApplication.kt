/*
 * Hilt application that, when created, stores itself as a static context and plants the debug
 * logging tree.
 */
package com.calnodor.scanner.imagetotext

import android.app.Application
import android.content.Context

import com.calnodor.scanner.imagetotext.di.AppComponent
import com.calnodor.scanner.imagetotext.utilities.MyDebugTree

import dagger.hilt.android.HiltAndroidApp

import timber.log.Timber

@HiltAndroidApp
class TextScannerApplication: Application() {

    companion object {
        /**
         * Set in onCreate, so reading it before then throws because it is lateinit.
         */
        lateinit var appContext: Context
    }

    override fun onCreate() {
        super.onCreate()
        appContext = this
        Timber.plant(MyDebugTree())
    }

    /**
     * Built on first access, and BaseActivity uses it as the default view-model factory.
     */
    val appComponent by lazy { AppComponent(this) }
}
