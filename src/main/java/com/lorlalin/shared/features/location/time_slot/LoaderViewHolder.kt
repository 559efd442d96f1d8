/*
 * Holder for the LoadingSection row, exposing only the loader view found by R.id.loader in its
 * layout.
 */
package com.lorlalin.shared.features.location.time_slot

import android.view.View
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.location.time_slot.TimeSlotListItem.LoadingSection

class LoaderViewHolder(view: View) : ItemViewHolder<LoadingSection>(view) {
    val loader: View = view.findViewById(R.id.loader)
}
