/*
 * Room database holding only the scan history table. It is reached through one process-wide
 * instance that getInstance builds on its first call.
 */
package com.calnodor.scanner.imagetotext.data

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [ScanHistory::class], version = 1)
abstract class TextScannerDb: RoomDatabase() {
    abstract fun scanHistoryDao(): ScanHistoryDao

    companion object {
        @Volatile
        private var instance: TextScannerDb? = null

        fun getInstance(context: Context): TextScannerDb {
            // Double-checked locking: the volatile read skips the lock once the instance is set,
            // and the check inside synchronized stops two threads from each building a database.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context): TextScannerDb {
            return Room.databaseBuilder(
                context,
                TextScannerDb::class.java, "TextScannerDb"
            ).build();
        }
    }
}
