/*
 * A smooth scroller that stops with the target item aligned to the list's top edge.
 */
package com.lorlalin.shared.features.location.pickup.views.location_list

import android.content.Context

import androidx.recyclerview.widget.LinearSmoothScroller

class LocationSmoothScroller(context: Context) : LinearSmoothScroller(context) {
  override fun getVerticalSnapPreference(): Int = SNAP_TO_START
}
