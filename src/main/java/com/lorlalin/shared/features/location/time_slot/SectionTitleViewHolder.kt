/*
 * Holder for SectionHeader rows, exposing only the SectionTitleView with id title, looked up once
 * when the holder is created.
 */
package com.lorlalin.shared.features.location.time_slot

import android.view.View
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.location.time_slot.TimeSlotListItem.SectionHeader
import com.lorlalin.shared.presentation.widget.SectionTitleView

class SectionTitleViewHolder(view: View) : ItemViewHolder<SectionHeader>(view) {
    val title: SectionTitleView = view.findViewById(R.id.title)
}
