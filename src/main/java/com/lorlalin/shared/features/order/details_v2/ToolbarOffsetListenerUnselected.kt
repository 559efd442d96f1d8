/*
 * Fades the recipe modification view's item name and switches its toolbar title as the app bar
 * scrolls. The caller passes in two shared flags, so across calls at most one title animation
 * starts each time the scroll crosses the threshold in either direction, and offsets between two
 * crossings start none.
 */
package com.lorlalin.shared.features.order.details_v2

// Out of the build: the offset listener's kind that no caller selects (kind 0, for the recipe
// modification view, which does not register one), kept verbatim.

class ToolbarOffsetListenerKind0 {
    fun onOffsetChanged(owner: Any, appBarLayout: com.google.android.material.appbar.AppBarLayout, i: Int, toolbarBottomAnimPlayed: kotlin.jvm.internal.Ref.BooleanRef, toolbarTopAnimPlayed: kotlin.jvm.internal.Ref.BooleanRef) {
                val view = owner as MenuItemModificationViewImplV2
                val totalScrollRange = appBarLayout.totalScrollRange.toFloat()
                val toolbar = view.toolbar
                // i is an Int divided by a Float, so this is float division: with a scroll range
                // of 600, a toolbar 100 high and an offset of -250, percentage is 250 / 500 = 0.5
                // and the name's alpha becomes 0.5.
                val percentage = abs(i / (totalScrollRange - toolbar.measuredHeight))
                val header = view.header
                // nameHeight falls back to 0 without a header or name, though the let below then
                // skips all work; with a name 60 high and the numbers above, threshold is 560 /
                // 600, about 0.93.
                val nameHeight = header?.name?.getTotalHeight() ?: 0
                // Scroll fraction at which the item name passes under the toolbar
                val threshold = ((totalScrollRange - toolbar.measuredHeight + nameHeight) / totalScrollRange)
                    .coerceIn(0f, 1f)
                header?.name?.let { name ->
                    name.alpha = 1 - percentage
                    val toolbarTitle = view.toolbarTitle
                    // Past the threshold the bottom flag is set and the top one cleared, so only a
                    // later drop below it can start the other animation; a percentage exactly
                    // equal to the threshold starts neither.
                    if (percentage > threshold && !toolbarBottomAnimPlayed.element) {
                        toolbarBottomAnimPlayed.element = true
                        toolbarTopAnimPlayed.element = false
                        // Both branches fade the title to full alpha over 100 ms and differ only
                        // in the end action they run.
                        toolbarTitle.animate().alpha(1f).setDuration(100L)
                            .withEndAction(ViewActionRunnable(9, view, name)).start()
                    } else if (percentage < threshold && !toolbarTopAnimPlayed.element) {
                        toolbarBottomAnimPlayed.element = false
                        toolbarTopAnimPlayed.element = true
                        toolbarTitle.animate().alpha(1f).setDuration(100L)
                            .withEndAction(DispatchRunnable(10, view, name)).start()
                    }
                }
    }
}
