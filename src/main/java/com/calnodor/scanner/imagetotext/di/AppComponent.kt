/*
 * Builds a ViewModelProvider.Factory for three view models out of the generated Dagger factories.
 * A single TextScannerDb is built lazily on first use and shared. Each view model is built through
 * its own repository and DAO on top of that database. create looks the requested class up by name
 * in a fixed map and builds a new view model on each call.
 */
package com.calnodor.scanner.imagetotext.di

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.calnodor.scanner.imagetotext.repository.ScanHistoryRepository_Factory
import com.calnodor.scanner.imagetotext.ui.edit_result.EditResultViewModel_Factory
import com.calnodor.scanner.imagetotext.ui.edit_result.EditResultViewModel_HiltModules_KeyModule_ProvideFactory
import com.calnodor.scanner.imagetotext.ui.scan_history.ScanHistoryViewModel_Factory
import com.calnodor.scanner.imagetotext.ui.scan_history.ScanHistoryViewModel_HiltModules_KeyModule_ProvideFactory
import com.calnodor.scanner.imagetotext.ui.scan_result.ScanResultViewModel_Factory
import com.calnodor.scanner.imagetotext.ui.scan_result.ScanResultViewModel_HiltModules_KeyModule_ProvideFactory

import dagger.internal.DoubleCheck

import javax.inject.Provider

/**
 * Stands where Hilt's generated singleton component would: joins the generated factories by hand
 * (the Hilt processors are not run) and serves the view models by their Hilt key names.
 */
class AppComponent(context: Context) : ViewModelProvider.Factory {
    private val databaseModule = DatabaseModule()
    /**
     * DoubleCheck memoizes the database: the first get builds it, and later gets from all three
     * view model factories return that same instance. The provider hands over the application
     * context rather than the constructor's, so the stored database does not keep an Activity
     * alive.
     */
    private val textScannerDbProvider = DoubleCheck.provider(
        DatabaseModule_ProvideTextScannerDbFactory.create(databaseModule) { context.applicationContext })
    /**
     * Left unscoped, so each view model gets its own repository and DAO, all backed by the one
     * database.
     */
    private val scanHistoryRepositoryProvider = ScanHistoryRepository_Factory.create(
        DatabaseModule_ProvideScanHistoryDaoFactory.create(databaseModule, textScannerDbProvider))

    /**
     * Keyed by the strings the key modules provide. create looks up modelClass.name, so each key
     * must equal its view model's class name for a lookup to hit.
     */
    private val viewModelProviders: Map<String, Provider<out ViewModel>> = mapOf(
        ScanResultViewModel_HiltModules_KeyModule_ProvideFactory.provide() to
            ScanResultViewModel_Factory.create(scanHistoryRepositoryProvider),
        ScanHistoryViewModel_HiltModules_KeyModule_ProvideFactory.provide() to
            ScanHistoryViewModel_Factory.create(scanHistoryRepositoryProvider),
        EditResultViewModel_HiltModules_KeyModule_ProvideFactory.provide() to
            EditResultViewModel_Factory.create(scanHistoryRepositoryProvider),
    )

    /**
     * getValue throws NoSuchElementException for a view model class not in the map. The cast is
     * unchecked because the map erases each provider's exact type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        viewModelProviders.getValue(modelClass.name).get() as T
}
