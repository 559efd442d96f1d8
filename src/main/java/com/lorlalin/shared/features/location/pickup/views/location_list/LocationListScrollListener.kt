/*
 * Watches the location list's scrolling in two ways. When a scroll settles after a finger lift, it
 * highlights the first visible location. While tracking is on, it reports whether the list is at
 * its top and sets the footer to match. The hasPendingScroll flag is shared with the touch
 * listener, which arms it.
 */
package com.lorlalin.shared.features.location.pickup.views.location_list

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LocationListScrollListener(private val listView: LocationListViewImpl) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        val layoutManager = recyclerView.layoutManager
        val currentFirstVisiblePosition = (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // The flag is cleared only when a location exists at that index, so an index outside
            // the current list leaves the highlight pending.
            if (listView.hasPendingScroll && currentFirstVisiblePosition != null && currentFirstVisiblePosition != RecyclerView.NO_POSITION) {
                listView.horizontalAdapter.currentList.getOrNull(currentFirstVisiblePosition)?.let { location ->
                    listView.emitState(LocationListView.ViewEvent.HighLightLocationEvent(location))
                    listView.hasPendingScroll = false
                }
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (!listView.isTrackingScroll) return

        val layoutManager = recyclerView.layoutManager
        val currentFirstVisiblePosition = (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
        // A layout manager that is not linear yields null here, and null counts as not at the top.
        val scrolledToTop = currentFirstVisiblePosition == 0

        listView.emitState(LocationListView.ViewEvent.VerticalListScrollEvent(scrolledToTop))
        listView.setFooterVisible(scrolledToTop)
    }
}
