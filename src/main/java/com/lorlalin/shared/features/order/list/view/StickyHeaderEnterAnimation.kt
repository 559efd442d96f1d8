/*
 * Prepares a view shown as a sticky header: it fades the view in from fully transparent and zeroes
 * every margin of its inner container.
 */
package com.lorlalin.shared.features.order.list.view

import android.view.View
import android.view.ViewGroup
import com.lorlalin.orderon.R

internal object StickyHeaderEnterAnimation : (View) -> Unit {
    override fun invoke(view: View): Unit {
        view.alpha = 0f
        view.animate().alpha(1f).start()

        // Clear all margins of the sticky header container
        val stickyHeaderContainer = view.findViewById<View?>(R.id.sticky_header_container)
        // A view without the container only gets the fade.
        if (stickyHeaderContainer != null) {
            val layoutParams = stickyHeaderContainer.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(0, 0, 0, 0)
            // Setting the params back requests a new layout so the zeroed margins take effect.
            stickyHeaderContainer.layoutParams = layoutParams
        }
        return Unit
    }
}
