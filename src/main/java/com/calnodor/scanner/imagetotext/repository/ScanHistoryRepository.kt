/*
 * Hands scan-history reads and writes straight to the DAO, adding only casts to non-null LiveData
 * types. Writes are suspend functions run from coroutines; reads return a PagingSource or LiveData
 * that the caller observes.
 */
package com.calnodor.scanner.imagetotext.repository

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource

import com.calnodor.scanner.imagetotext.data.ScanHistory
import com.calnodor.scanner.imagetotext.data.ScanHistoryDao

import javax.inject.Inject

class ScanHistoryRepository @Inject constructor(private val scanHistoryDao: ScanHistoryDao) {

    suspend fun insert(scanHistory: ScanHistory) = scanHistoryDao.insert(scanHistory)

    fun getScanHistories(): PagingSource<Int, ScanHistory> = scanHistoryDao.getScanHistories()

    /**
     * The unchecked cast only changes the static type and adds no null check, so observers still
     * get whatever the DAO emits.
     */
    @Suppress("UNCHECKED_CAST")
    fun getScanHistory(id: Long): LiveData<ScanHistory> =
        scanHistoryDao.getScanHistory(id) as LiveData<ScanHistory>

    /**
     * Same cast as above: values emitted later are passed through unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    fun getLastScanHistory(): LiveData<ScanHistory> =
        scanHistoryDao.getLastScanHistory() as LiveData<ScanHistory>

    suspend fun deleteScanHistory(id: Long) = scanHistoryDao.deleteById(id)

    /**
     * updatedTime is stored as text; the edit screen passes epoch milliseconds as a decimal
     * string.
     */
    suspend fun updateScanHistory(id: Long, updatedText: String, updatedTime: String) =
        scanHistoryDao.updateScanHistory(id, updatedText, updatedTime)
}
