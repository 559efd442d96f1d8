/*
 * Flags hasPendingScroll for LocationScrollListener whenever a finger lifts from the list.
 */
package com.lorlalin.shared.features.location.pickup.views.location_list

import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

class LocationTouchListener(private val view: LocationListViewImpl) : RecyclerView.OnItemTouchListener {
  override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
    // Any other action seen here clears the flag again. Returning false never takes the gesture
    // away from the list.
    view.hasPendingScroll = e.action == MotionEvent.ACTION_UP
    return false
  }

  override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

  override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
