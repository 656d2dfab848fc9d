/*
 * Exposes stored scan histories as a paged flow and deletes entries by id, both running in
 * viewModelScope.
 */
package com.calnodor.scanner.imagetotext.ui.scan_history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.calnodor.scanner.imagetotext.data.ScanHistory
import com.calnodor.scanner.imagetotext.repository.ScanHistoryRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class ScanHistoryViewModel @Inject constructor(
    private val scanHistoryRepository: ScanHistoryRepository

) : ViewModel() {
    /**
     * Pages hold 20 items and at most 200 stay loaded before old pages are dropped. cachedIn
     * shares the loaded pages among collectors and keeps them while the ViewModel lives.
     */
    val allScanHistories: Flow<PagingData<ScanHistory>> = Pager(
        PagingConfig(
            pageSize = 20,
            enablePlaceholders = true,
            maxSize = 200
        )
    ) {
        // Pager calls this factory each time it needs a new PagingSource, for example after the
        // old one is invalidated.
        scanHistoryRepository.getScanHistories()
    }.flow.cachedIn(viewModelScope)

    fun remove(id: Long) {
        // The delete is cancelled if the ViewModel is cleared before it finishes.
        viewModelScope.launch {
            scanHistoryRepository.deleteScanHistory(id)
        }
    }

}
