// Stand-in for the alpha `androidx.window.WindowManager`: hands on to the served window library.
package androidx.window

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.window.layout.WindowMetrics
import androidx.window.layout.WindowMetricsCalculator

class WindowManager(private val context: Context) {
    val currentWindowMetrics: WindowMetrics
        get() = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity(context))

    private fun activity(c: Context): Activity = c as? Activity ?: activity((c as ContextWrapper).baseContext)
}
