/*
 * Holder for both PlaceholderSection rows, loading and empty, exposing a graphic and a message
 * view looked up once at construction; the layout must contain both ids.
 */
package com.lorlalin.shared.features.location.time_slot

import android.view.View
import android.widget.TextView
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.location.time_slot.TimeSlotListItem.PlaceholderSection
import com.lorlalin.shared.presentation.widget.GraphicResourceView

class MessageViewHolder(view: View) : ItemViewHolder<PlaceholderSection>(view) {
    val graphic: GraphicResourceView = view.findViewById(R.id.graphic)
    val message: TextView = view.findViewById(com.lorlalin.orderon.R.id.message)
}
