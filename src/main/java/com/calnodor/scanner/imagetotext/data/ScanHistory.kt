/*
 * Room entity for one saved scan, its recognized text plus an edit-time string, and also
 * Parcelable through hand-written code. writeToParcel and createFromParcel must keep the same
 * field order (id, text, time), or values are read back into the wrong fields.
 */
package com.calnodor.scanner.imagetotext.data

import android.os.Parcel
import android.os.Parcelable

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "scan_histories")
data class ScanHistory(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val id: Long,
    @ColumnInfo(name = "text_result") val text_result: String,
    @ColumnInfo(name = "edited_time") val edited_time: String
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(text_result)
        out.writeString(edited_time)
    }

    companion object CREATOR: Parcelable.Creator<ScanHistory> {
        override fun createFromParcel(parcel: Parcel): ScanHistory {
            return ScanHistory(
                id = parcel.readLong(),
                text_result = parcel.readString()!!,
                edited_time = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ScanHistory?> {
            return arrayOfNulls(size)
        }
    }
}
