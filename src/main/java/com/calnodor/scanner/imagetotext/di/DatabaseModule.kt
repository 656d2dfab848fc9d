/*
 * Tells Hilt how to build the Room database and its scan-history DAO in the singleton component.
 */
package com.calnodor.scanner.imagetotext.di

import android.content.Context

import com.calnodor.scanner.imagetotext.data.ScanHistoryDao
import com.calnodor.scanner.imagetotext.data.TextScannerDb

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

@InstallIn(SingletonComponent::class)
@Module
class DatabaseModule {

    @Singleton
    @Provides
    fun provideTextScannerDb(@ApplicationContext context: Context): TextScannerDb {
        return TextScannerDb.getInstance(context)
    }

    /**
     * Unscoped, so each injection asks the database for its DAO again.
     */
    @Provides
    fun provideScanHistoryDao(textScannerDb: TextScannerDb): ScanHistoryDao {
        return textScannerDb.scanHistoryDao()
    }
}
