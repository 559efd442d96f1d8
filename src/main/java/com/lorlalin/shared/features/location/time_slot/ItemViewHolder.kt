/*
 * Base RecyclerView holder typed by the TimeSlotListItem it shows; bind does nothing unless
 * overridden.
 */
package com.lorlalin.shared.features.location.time_slot

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ItemViewHolder<T : TimeSlotListItem>(view: View) : RecyclerView.ViewHolder(view) {
    open fun bind() = Unit
}
