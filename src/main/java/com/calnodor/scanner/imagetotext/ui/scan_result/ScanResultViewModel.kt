/*
 * Exposes scan history records to the result screen by passing the repository's LiveData straight
 * through for one record or the latest one. Inserts run in a coroutine on viewModelScope, so the
 * caller returns at once and pending work is cancelled when the ViewModel is cleared.
 */
package com.calnodor.scanner.imagetotext.ui.scan_result

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calnodor.scanner.imagetotext.data.ScanHistory
import com.calnodor.scanner.imagetotext.repository.ScanHistoryRepository

import javax.inject.Inject

import kotlinx.coroutines.launch

class ScanResultViewModel @Inject constructor(
    private val scanHistoryRepository: ScanHistoryRepository
) : ViewModel() {

    fun getScanHistory(id: Long): LiveData<ScanHistory> {
        return scanHistoryRepository.getScanHistory(id)
    }

    fun getLastScanHistory(): LiveData<ScanHistory> {
        return scanHistoryRepository.getLastScanHistory()
    }

    fun insertScanHistory(scanHistory: ScanHistory) {
        viewModelScope.launch {
            scanHistoryRepository.insert(scanHistory)
        }
    }
}
