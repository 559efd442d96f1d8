/*
 * Routes touch events by kind: kind 0 collapses a BrandListViewImpl's app bar, animated, when the
 * finger lifts, and every other kind calls target as a touch function and returns its result.
 */
package com.lorlalin.shared.features.brands

import android.view.MotionEvent
import android.view.View

// Shared touch listener; [kind] selects which handler runs for [target].
class TouchDispatcher(val kind: Int, val target: Any) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (kind) {
            0 -> {
                val impl = target as BrandListViewImpl
                if (event.action == MotionEvent.ACTION_UP) {
                    impl.appBarLayout?.setExpanded(false, true)
                }
                // Returns false so the touched view still handles the event itself.
                return false
            }
        }
        @Suppress("UNCHECKED_CAST")
        return (target as (View?, MotionEvent) -> Boolean)(v, event)
    }
}
