/*
 * Fades an item's name out and a toolbar wrapper in as an AppBarLayout collapses, and does the
 * reverse on expanding. Each offset change sets the name's alpha from the scroll fraction and,
 * when that fraction crosses a threshold, runs a 100 ms alpha animation on the wrapper. The two
 * caller-held flags record which direction last ran, so each animation starts once per crossing.
 */
package com.lorlalin.shared.features.order.details_v2.recipe

import android.view.View
import com.google.android.material.appbar.AppBarLayout
import com.lorlalin.shared.util.getTotalHeight
import kotlin.jvm.internal.Ref
import kotlin.math.abs

class ToolbarFadeOffsetListener(

    private val recipe: MenuItemModificationViewRecipeImpl,
    private val toolbarBottomAnimPlayed: Ref.BooleanRef,
    private val toolbarTopAnimPlayed: Ref.BooleanRef

) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {

        val totalScrollRange: Float = appBarLayout.totalScrollRange.toFloat()

        // Scroll range left once the collapsed toolbar's height is taken off
        val totalOffset = totalScrollRange - recipe.toolbar.measuredHeight
        // verticalOffset is zero or negative, so abs gives a positive fraction: a range of 600 and
        // a toolbar of 100 give totalOffset 500, and an offset of -250 gives 0.5.
        val scrollPercentage = abs(verticalOffset / totalOffset)

        val itemDetailView = recipe.itemDetailView
        val containerHeight = itemDetailView?.name?.getTotalHeight() ?: 0
        val offsetCompensatedForContentHeight = (totalOffset + containerHeight)
        // Scroll fraction at which the toolbar animation switches, kept within 0..1
        val animationPointStart = (offsetCompensatedForContentHeight / totalScrollRange).coerceIn(0f, 1f)

        itemDetailView?.name?.let { name ->
            name.alpha = 1 - scrollPercentage
            val toolbarWrapper = recipe.toolbarWrapper

            // Clearing the other flag re-arms the opposite animation; a fraction exactly at the
            // threshold starts neither.
            if (scrollPercentage > animationPointStart && !toolbarBottomAnimPlayed.element) {
                toolbarBottomAnimPlayed.element = true
                toolbarTopAnimPlayed.element = false
                toolbarWrapper
                    .animate()
                    .alpha(1f)
                    .setDuration(100L)
                    .withEndAction {
                        name.visibility = View.INVISIBLE
                    }
                    .start()
            } else if (scrollPercentage < animationPointStart && !toolbarTopAnimPlayed.element) {
                toolbarBottomAnimPlayed.element = false
                toolbarTopAnimPlayed.element = true
                toolbarWrapper
                    .animate()
                    .alpha(0f)
                    .setDuration(100L)
                    .withEndAction {
                        name.visibility = View.VISIBLE
                    }
                    .start()
            }
        }
    }
}
