package com.calnodor.scanner.imagetotext.ui.scan_history

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.calnodor.scanner.imagetotext.data.ScanHistory

class ScanHistoryAdapter(
  private val scanHistoryAdapterListener: ScanHistoryAdapterListener
) : PagingDataAdapter<ScanHistory, ScanHistoryViewHolder>(diffCallback) {

  override fun onBindViewHolder(holder: ScanHistoryViewHolder, position: Int) {
    // getItem returns null for a placeholder (placeholders are enabled, so a fast scroll binds
    // them); it is left unbound until its page loads and the adapter rebinds the position.
    getItem(position)?.let { holder.bindTo(it) }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScanHistoryViewHolder {
    return ScanHistoryViewHolder(parent, scanHistoryAdapterListener)
  }

  companion object {

    val diffCallback: DiffUtil.ItemCallback<ScanHistory> = object : DiffUtil.ItemCallback<ScanHistory>() {
      // Rows are matched by id. An entry whose fields changed under the same id is rebound in
      // place rather than removed and reinserted.
      override fun areItemsTheSame(oldItem: ScanHistory, newItem: ScanHistory): Boolean =
        oldItem.id == newItem.id

      override fun areContentsTheSame(oldItem: ScanHistory, newItem: ScanHistory): Boolean =
        oldItem == newItem
    }
  }

  interface ScanHistoryAdapterListener {
    fun onScanHistoryClick(scanHistory: ScanHistory)
  }
}
