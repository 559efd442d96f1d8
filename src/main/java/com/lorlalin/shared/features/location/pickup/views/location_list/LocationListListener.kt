package com.lorlalin.shared.features.location.pickup.views.location_list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The app's configuration of the location list (the campus app's VerticalPicListConfig).
 */
interface LocationListListener {
    /** The layout of the vertical list's items. */
    val adapterType: LocationAdapter.AdapterType

    /** Each item view of the horizontal list, as it is created. */
    fun onItemViewBound(view: View) {}

    fun onHorizontalListCreated(list: RecyclerView) {}
}
