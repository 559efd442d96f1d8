package com.lorlalin.shared.features.location.pickup.views.location_list

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class LocationListTouchListener(val listView: LocationListViewImpl) : RecyclerView.q_2 {
    override fun a(rv: RecyclerView, e: MotionEvent) {
    }

    override fun b() {
    }

    /**
     * Never consumes the event. Each call overwrites hasPendingScroll, so it stays true only when
     * the last event was ACTION_UP.
     */
    override fun c(rv: RecyclerView, e: MotionEvent): Boolean {
        val touchFinishedOnChildren = e.action == MotionEvent.ACTION_UP
        listView.hasPendingScroll = touchFinishedOnChildren
        return false
    }

}
