package com.calnodor.scanner.imagetotext

import android.app.Application
import android.content.Context

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class TextScannerApplication: Application() {

    companion object {
        /**
         * Set only in onCreate, so reading it before the Application is created throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appContext: Context
    }

    override fun onCreate() {
        super.onCreate()
        appContext = this
    }
}
