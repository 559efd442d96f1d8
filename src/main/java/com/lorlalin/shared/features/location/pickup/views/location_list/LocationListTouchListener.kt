/*
 * Observes touches on the list without consuming them and arms the pending-scroll flag for the
 * scroll listener.
 */
package com.lorlalin.shared.features.location.pickup.views.location_list

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class LocationListTouchListener(val listView: LocationListViewImpl) : RecyclerView.OnItemTouchListener {
    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Each intercepted event overwrites the flag, so it stays true only when the latest action
        // seen was a lift.
        val touchFinishedOnChildren = e.action == MotionEvent.ACTION_UP
        listView.hasPendingScroll = touchFinishedOnChildren
        return false
    }

}
