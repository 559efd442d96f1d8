/*
 * Scrolls the locations list to one position when run, choosing between a smooth scroll and a
 * jump.
 */
package com.lorlalin.shared.features.location.pickup.views.location_list

import androidx.recyclerview.widget.LinearLayoutManager
import kotlin.math.abs

class LocationScrollTask(private val view: LocationListViewImpl, private val position: Int) :
  Runnable {
  override fun run() {
    val recyclerView = view.binding.locations
    val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager
    // Without a LinearLayoutManager this falls back to 0, and neither branch scrolls.
    val firstVisible = layoutManager?.findFirstVisibleItemPosition() ?: 0
    // Nearby targets are scrolled to smoothly, distant ones are jumped to.
    if (abs(firstVisible - position) < 10) {
      val smoothScroller = view.presenter
      smoothScroller.setTargetPosition(position)
      layoutManager?.startSmoothScroll(smoothScroller)
    } else {
      layoutManager?.scrollToPositionWithOffset(position, 0)
    }
  }
}
