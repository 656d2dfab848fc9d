/*
 * Inflates one scan history row and binds a ScanHistory to it: the result text, an edit label with
 * the formatted edited time, and a row click that passes the item to the adapter's listener.
 */
package com.calnodor.scanner.imagetotext.ui.scan_history

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.calnodor.scanner.imagetotext.R
import com.calnodor.scanner.imagetotext.data.ScanHistory
import com.calnodor.scanner.imagetotext.utilities.DateTimeUtil

class ScanHistoryViewHolder(
    private val parent: ViewGroup,
    private val listener: ScanHistoryAdapter.ScanHistoryAdapterListener
) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.scan_history_item, parent, false)
    ) {
    var scanHistory: ScanHistory? = null


    private val root: ConstraintLayout = itemView.findViewById(R.id.root)
    private val textResult: TextView = itemView.findViewById(R.id.text_result)
    private val editHistory: TextView = itemView.findViewById(R.id.edit_history)

    fun bindTo(item: ScanHistory) {
        textResult.text = item.text_result
        // edited_time is stored as a string and parsed with toLong, so a non-numeric value throws
        // NumberFormatException here.
        editHistory.text =
            "[\uD83D\uDCDD \uFE0FEDIT]\uFE0F ${DateTimeUtil.getDateAndTime(item.edited_time.toLong())}"

        // The listener is set again on each bind, so a recycled row reports the item it shows now.
        root.setOnClickListener {
            listener.onScanHistoryClick(item)
        }
    }
}
