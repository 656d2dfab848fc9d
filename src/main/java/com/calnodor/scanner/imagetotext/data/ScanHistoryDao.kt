/*
 * Room access to the scan_histories table. Room generates the implementation. Writes are suspend
 * functions for use from coroutines, while the listing is paged and single-row reads return
 * LiveData, ordered so the highest id comes first.
 */
package com.calnodor.scanner.imagetotext.data

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ScanHistoryDao {
    /**
     * A row with id 0 gets a new generated id; REPLACE overwrites an existing row that has the
     * same id instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(scanHistory: ScanHistory)

    @Query("SELECT * FROM scan_histories ORDER BY id DESC")
    fun getScanHistories(): PagingSource<Int, ScanHistory>

    /**
     * Emits null when no row has this id, and Room re-emits after writes to the table.
     */
    @Query("SELECT * FROM scan_histories WHERE id = :id")
    fun getScanHistory(id: Long): LiveData<ScanHistory?>

    @Query("DELETE FROM scan_histories WHERE id = :id")
    suspend fun deleteById(id: Long)

    /**
     * Matches the row by the entity's primary key, so it does the same as deleteById with that id.
     */
    @Delete
    suspend fun deleteScanHistory(scanHistory: ScanHistory)

    @Query("UPDATE scan_histories SET text_result = :updatedText, edited_time = :updatedTime WHERE id = :id")
    suspend fun updateScanHistory(id:Long, updatedText: String, updatedTime: String)

    /**
     * The highest id is taken as the newest row. This holds while ids come from autogeneration
     * rather than explicit values.
     */
    @Query("SELECT * FROM scan_histories ORDER BY ID DESC LIMIT 1")
    fun getLastScanHistory(): LiveData<ScanHistory?>
}
