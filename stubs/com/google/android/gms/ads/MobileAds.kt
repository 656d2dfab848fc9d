// Stand-in for Google Mobile Ads (never fills): SDK start-up, banner view, sizes, requests, errors.
package com.google.android.gms.ads

import android.content.Context
import android.widget.FrameLayout
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    fun initialize(context: Context, listener: OnInitializationCompleteListener) =
        listener.onInitializationComplete(InitializationStatus())
}

/** A banner that stays empty. */
class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String = ""

    // The app both assigns adSize and calls setAdSize().
    @set:JvmName("assignAdSize")
    var adSize: AdSize? = null

    fun setAdSize(size: AdSize?) { adSize = size }

    fun loadAd(request: AdRequest) {}
    fun pause() {}
    fun resume() {}
    fun destroy() {}
}

class AdSize(val width: Int, val height: Int) {
    companion object { fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width, 50) }
}

class AdRequest private constructor() {
    class Builder { fun build() = AdRequest() }
}

open class AdError

class LoadAdError : AdError()

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
}
