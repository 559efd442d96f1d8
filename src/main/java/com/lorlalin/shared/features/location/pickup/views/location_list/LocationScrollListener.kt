/*
 * Turns the end of a user swipe into a highlight. When scrolling goes idle while
 * LocationTouchListener has flagged a pending scroll, the first visible item is highlighted.
 */
package com.lorlalin.shared.features.location.pickup.views.location_list

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LocationScrollListener(private val view: LocationListViewImpl) : RecyclerView.OnScrollListener() {
  override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
    super.onScrollStateChanged(recyclerView, newState)
    if (newState == RecyclerView.SCROLL_STATE_IDLE && view.hasPendingScroll) {
      val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
      val firstVisible = layoutManager?.findFirstVisibleItemPosition()
      if (firstVisible != null && firstVisible != RecyclerView.NO_POSITION) {
        // getOrNull skips positions beyond the adapter's current list. The flag then stays set, so
        // the next idle state retries.
        val visibleItem = view.horizontalAdapter.currentList.getOrNull(firstVisible)
        if (visibleItem != null) {
          view.emitState(
            LocationListView.ViewEvent.HighLightLocationEvent(location = visibleItem)
          )
          view.hasPendingScroll = false
        }
      }
    }
  }
}
