// Stand-in for Firebase Analytics: logs each event and its parameters to logcat, tag "FirebaseAnalytics".
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics {
    /** Logs e.g. "openSetting model=robolectric, sdk=35, version=4". */
    fun logEvent(name: String, params: Bundle?) {
        val values = params?.let { b -> b.keySet().sorted().joinToString { "$it=${b.get(it)}" } }.orEmpty()
        Log.i("FirebaseAnalytics", "$name $values".trim())
    }
}
