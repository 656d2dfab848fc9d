/*
 * Formats epoch milliseconds as minute-precision date-time text.
 */
package com.calnodor.scanner.imagetotext.utilities

import java.text.SimpleDateFormat
import java.util.Locale

class DateTimeUtil {

    companion object {

        fun getDateAndTime(createdInMs: Long): String {
            val pattern = "yyyy-MM-dd HH:mm"
            // A new formatter on each call avoids sharing a non-thread-safe SimpleDateFormat; the
            // JVM default time zone applies.
            return SimpleDateFormat(pattern, Locale.getDefault()).format(createdInMs)
        }

    }
}
