/*
 * For kind 0, passes index i to the view's c method; for any other kind, smooth-scrolls the list
 * to position i.
 */
package g1

import com.lorlalin.shared.features.order.details_v2.MenuItemModificationViewImplV2

class IndexedRunnable(val i: Int, val kind: Int, val view: Any):
    Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                view as f_2.e_2
                view.c(i)
            }
            else -> {
                view as MenuItemModificationViewImplV2
                // The target position must be set before startSmoothScroll hands the scroller to
                // the layout manager.
                view.smoothScroller.targetPosition = i
                view.layoutManager.startSmoothScroll(view.smoothScroller)
                view.appBarLayout.f(false, true, true)
            }
        }
    }
}
