package com.calnodor.scanner.imagetotext

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

class MainActivityTest : AppTest() {
    @Test
    fun startBindsCameraAndShowsAdsForNonSubscribers() {
        val activity = startApp().get()
        val binding = activity.findViewById<View>(R.id.remove_ads)
        waitFor { binding.visibility == View.VISIBLE }
        assertEquals("10", activity.findViewById<android.widget.TextView>(R.id.remain_time).text.toString())
        assertNotNull(com.google.firebase.auth.FirebaseAuth.getInstance().currentUser)
    }
}
