/*
 * Stores app settings in one private SharedPreferences file, held as a lazily built singleton
 * inside the companion object. Each setter opens an editor, writes one key and applies it. Each
 * getter reads the same key with a fixed default, so values are shared app-wide through static
 * calls. The first access needs TextScannerApplication.appContext to be available.
 */
package com.calnodor.scanner.imagetotext.ui.setting

import android.content.Context
import android.content.SharedPreferences

import com.calnodor.scanner.imagetotext.TextScannerApplication

class SettingManager {
    companion object {
        /**
         * Volatile makes an instance published by one thread visible to others that read it
         * outside the lock.
         */
        @Volatile
        private var instance: SharedPreferences? = null

        // Lazily created, double-checked singleton of the app preferences
        private val preference: SharedPreferences
            get() {
                if (instance == null) {
                    synchronized(this) {
                        // The second null check stops a thread that waited on the lock from
                        // building a second preferences object after another thread already set
                        // it.
                        if (instance == null) instance = buildPreference()
                    }
                }
                return instance!!
            }

        private fun buildPreference(): SharedPreferences {
            return TextScannerApplication.appContext.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)
        }

        fun setScannerTimeShowAds(scannerTimeShowAds: Int) {
            val editor = preference.edit()
            editor?.putInt("scannerTimeShowAds", scannerTimeShowAds)
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a getter called right after sees the new value.
            editor?.apply()
        }

        val scannerTimeShowAds: Int
            get() {
                return preference.getInt("scannerTimeShowAds", 4)
            }

        fun setScannerTime(scannerTime: Int) {
            val editor = preference.edit()
            var scannerTime = scannerTime
            // Counts above 9999 wrap back to zero, so setScannerTime(10000) stores 0, while 9999
            // is stored as is.
            if (scannerTime > 9999) scannerTime = 0
            editor?.putInt("scannerTime", scannerTime)
            editor?.apply()
        }

        fun getScannerTime(): Int {
            return preference.getInt("scannerTime", 0)
        }

        fun setIsSubscription(isSubscription: Boolean) {
            val editor = preference.edit()
            editor?.putBoolean("isSubscription", isSubscription)
            editor?.apply()
        }

        fun isSubscription(): Boolean {
            return preference.getBoolean("isSubscription", false)
        }

        fun setDarkTheme(isDarkTheme: Boolean) {
            val editor = preference.edit()
            editor?.putBoolean("isDarkTheme", isDarkTheme)
            editor?.apply()
        }

        val isDarkTheme: Boolean
            get() {
                return preference.getBoolean("isDarkTheme", false)
            }

        fun setLastText(lastText: String) {
            val editor = preference.edit()
            editor?.putString("lastText", lastText)
            editor?.apply()
        }

        fun getLastText(): String? {
            return preference.getString("lastText", "")
        }
    }
}
