/*
 * Holder for the TimeSlotSection row, exposing the selected time and cut-off time texts, the
 * earliest label, the change button and the item view's context, all fetched once when created.
 */
package com.lorlalin.shared.features.location.time_slot

import android.content.Context
import android.view.View
import android.widget.TextView
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.location.time_slot.TimeSlotListItem.TimeSlotSection

class TimeSlotViewHolder(view: View) : ItemViewHolder<TimeSlotSection>(view) {
    val context: Context = view.context

    val selectedTimeSlotView: TextView = view.findViewById(R.id.selected_time_slot)
    val earliestLabel: View = view.findViewById(R.id.earliest_label)
    val cutOffTimeView: TextView = view.findViewById(R.id.cut_off_time)
    val changeButton: View = view.findViewById(R.id.btn_change)
}
