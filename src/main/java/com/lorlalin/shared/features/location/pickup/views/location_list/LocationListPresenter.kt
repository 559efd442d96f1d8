package com.lorlalin.shared.features.location.pickup.views.location_list

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * The horizontal location list's scroller: brings a location card to the start of the list.
 */
class LocationListPresenter(context: Context) : LinearSmoothScroller(context) {
    /** The first visible position when the last scroll started. */
    var currentPosition = 0

    override fun getHorizontalSnapPreference(): Int = SNAP_TO_START

    fun smoothDirectScrollToPosition(layoutManager: LinearLayoutManager?, position: Int) {
        targetPosition = position
        layoutManager?.startSmoothScroll(this)
    }
}
