// Stand-in for Google Mobile Ads' start-up callback and its (empty) adapter status.
package com.google.android.gms.ads.initialization

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}

class InitializationStatus
