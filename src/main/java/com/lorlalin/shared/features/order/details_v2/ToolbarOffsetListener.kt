package com.lorlalin.shared.features.order.details_v2

import com.google.android.material.appbar.AppBarLayout
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemModificationRecipePreselect
import com.lorlalin.shared.util.getTotalHeight
import g1.DispatchRunnable
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import app.ui.dispatch.ViewActionRunnable

/**
 * Every kind here casts owner to MenuItemModificationRecipePreselect, so another owner throws
 * ClassCastException on the first offset change; kind 0's body (for MenuItemModificationViewImplV2,
 * which the project does not hold) stands out of the build in ToolbarOffsetListenerUnselected.kt.
 * The Ref flags are shared with the caller and keep their state across callbacks.
 */
class ToolbarOffsetListener(
    private val owner: Any,
    private val toolbarBottomAnimPlayed: Ref.BooleanRef,
    private val toolbarTopAnimPlayed: Ref.BooleanRef,
    private val kind: Int
) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
        when (kind) {
            else -> {
                val preselect = owner as MenuItemModificationRecipePreselect
                val totalScrollRange = appBarLayout.totalScrollRange.toFloat()
                val toolbar = preselect.toolbar
                val percentage = abs(i / (totalScrollRange - toolbar.measuredHeight))
                val header = preselect.header
                val nameHeight = header?.name?.getTotalHeight() ?: 0
                // Scroll fraction at which the item name passes under the toolbar
                val threshold = ((totalScrollRange - toolbar.measuredHeight + nameHeight) / totalScrollRange)
                    .coerceIn(0f, 1f)
                header?.name?.let { name ->
                    name.alpha = 1 - percentage
                    val toolbarTitle = preselect.toolbarTitle
                    if (percentage > threshold && !toolbarBottomAnimPlayed.element) {
                        toolbarBottomAnimPlayed.element = true
                        toolbarTopAnimPlayed.element = false
                        toolbarTitle.animate().alpha(1f).setDuration(100L)
                            .withEndAction(ViewActionRunnable(10, preselect, name)).start()
                    } else if (percentage < threshold && !toolbarTopAnimPlayed.element) {
                        toolbarBottomAnimPlayed.element = false
                        toolbarTopAnimPlayed.element = true
                        toolbarTitle.animate().alpha(0f).setDuration(100L)
                            .withEndAction(DispatchRunnable(11, preselect, name)).start()
                    }
                }
            }
        }
    }
}
