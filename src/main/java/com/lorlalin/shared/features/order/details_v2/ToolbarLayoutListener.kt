/*
 * Pushes the item modification and combo views down below the banner and toolbar once, on the
 * first layout change after the listener is registered.
 */
package com.lorlalin.shared.features.order.details_v2

import android.view.View
import android.view.ViewGroup
import com.lorlalin.shared.features.toolbar.ToolbarView

class ToolbarLayoutListener(
    val fragment: MenuItemDetailsFragmentPlainV2,
    val toolbar: ToolbarView.ToolbarViewImpl
) : View.OnLayoutChangeListener {

    /**
     * The listener removes itself first, so the margins are set just once. Later layout passes,
     * including those caused by the new layoutParams, do not run it again.
     */
    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, old_left: Int, old_top: Int, old_right: Int, old_bottom: Int) {
        // Remove listener
        view.removeOnLayoutChangeListener(this)

        // Apply changes to margin
        val itemModificationView = fragment.binding.itemModificationView

        itemModificationView?.let {
            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            // The top margin is the banner height plus the toolbar's measured height, for example
            // 48 + 56 = 104 px. The left, right and bottom margins are kept.
            val top = fragment.getBannerHeight() + toolbar.view.measuredHeight
            params.setMargins(params.leftMargin, top, params.rightMargin, params.bottomMargin)
            // Reassigning layoutParams requests a new layout, which is what makes the changed
            // margin take effect.
            it.layoutParams = params
        }

        val itemComboView = fragment.binding.itemComboView

        itemComboView?.let {
            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            val top = fragment.getBannerHeight() + toolbar.view.measuredHeight
            params.setMargins(params.leftMargin, top, params.rightMargin, params.bottomMargin)
            it.layoutParams = params
        }
    }
}
