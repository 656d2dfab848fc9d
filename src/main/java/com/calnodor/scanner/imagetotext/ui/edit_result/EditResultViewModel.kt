/*
 * Saves an edited scan's text and time through the repository, in a coroutine on viewModelScope.
 */
package com.calnodor.scanner.imagetotext.ui.edit_result

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calnodor.scanner.imagetotext.repository.ScanHistoryRepository
import javax.inject.Inject
import kotlinx.coroutines.launch

class EditResultViewModel @Inject constructor(private val scanHistoryRepository: ScanHistoryRepository) : ViewModel() {

  fun updateScanHistory(id: Long, updatedText: String, updatedTime: String) {
    // Nothing is returned to the caller, and the write is cancelled if the view model is cleared
    // first.
    viewModelScope.launch {
      scanHistoryRepository.updateScanHistory(id, updatedText, updatedTime)
    }
  }
}
