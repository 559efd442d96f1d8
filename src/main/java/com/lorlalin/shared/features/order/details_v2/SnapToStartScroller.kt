/*
 * Smooth scroller that aligns the target row with the list's top edge.
 */
package com.lorlalin.shared.features.order.details_v2

import android.content.Context

import androidx.recyclerview.widget.LinearSmoothScroller

class SnapToStartScroller(context: Context) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference() = SNAP_TO_START
}
