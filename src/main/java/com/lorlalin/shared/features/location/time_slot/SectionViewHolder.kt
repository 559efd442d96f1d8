/*
 * Holder for a DeliveryPointSectionHeader row, with its title and the expand and complete
 * indicators; clicks are taken on the whole item container.
 */
package com.lorlalin.shared.features.location.time_slot

import android.view.View
import android.widget.TextView
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.location.time_slot.TimeSlotListItem.DeliveryPointSectionHeader

class SectionViewHolder(view: View) : ItemViewHolder<DeliveryPointSectionHeader>(view) {
    val itemContainer: View = view.findViewById(R.id.item)
    val titleView: TextView = view.findViewById(R.id.section_title)
    val expandIndicator: View = view.findViewById(R.id.expand_indicator)
    val completeIndicator: View = view.findViewById(R.id.complete_indicator)

    /**
     * Each call wraps the lambda in a new SectionHeaderClickListener and replaces the container's
     * previous click listener.
     */
    fun setOnClickListener(listener: () -> Unit) {
        val onClick = SectionHeaderClickListener(listener)
        itemContainer.setOnClickListener { onClick() }
    }
}
