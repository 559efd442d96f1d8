/*
 * Gives view groups a default way to move down by changing only their top margin.
 */
package com.lorlalin.shared.features.order.list.view

import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.core.view.MarginLayoutParamsCompat

interface MenuMargins {

    /**
     * The group's layoutParams must be MarginLayoutParams, since the cast below throws otherwise.
     * Example: start 8, top 0, end 8, bottom 16 with pixels 24 gives 8, 24, 8, 16.
     */
    fun setTopMargin(group: ViewGroup, pixels: Int) {
        val layoutParams = group.layoutParams
        val bottomMargin = if (layoutParams is MarginLayoutParams) {
            layoutParams.bottomMargin
        } else {
            0
        }
        val layoutParams2 = group.layoutParams
        val startMargin = if (layoutParams2 is MarginLayoutParams) {
            MarginLayoutParamsCompat.getMarginStart(layoutParams2)
        } else {
            0
        }
        val layoutParams3 = group.layoutParams
        val endMargin = if (layoutParams3 is MarginLayoutParams) {
            MarginLayoutParamsCompat.getMarginEnd(layoutParams3)
        } else {
            0
        }
        // Only the top margin changes; the other margins are kept
        val params = group.layoutParams as MarginLayoutParams
        params.setMargins(startMargin, pixels, endMargin, bottomMargin)
        // setMargins writes left and right, so start and end are set again to keep relative
        // margins under right-to-left layout.
        MarginLayoutParamsCompat.setMarginStart(params, startMargin)
        MarginLayoutParamsCompat.setMarginEnd(params, endMargin)
        group.layoutParams = params
    }
}
