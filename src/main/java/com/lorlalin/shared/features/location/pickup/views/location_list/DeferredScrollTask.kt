/*
 * Wraps a position, a kind code and an untyped target in a Runnable, so one scroll can be posted
 * and run later. run() casts the target to the type that kind selects and hands it the position.
 */
package com.lorlalin.shared.features.location.pickup.views.location_list

import androidx.recyclerview.widget.LinearLayoutManager

import com.shawnlin.numberpicker.NumberPicker
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemModificationRecipePreselect
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemModificationViewRecipeImpl
import com.lorlalin.shared.features.order.list.view.SingleMenuItemListView

// Scrolls the target to the given position; kind selects what the target is.
class DeferredScrollTask(
  private val position: Int,
  private val kind: Int,
  private val target: Any?,
) : Runnable {
  override fun run() {
    // Kinds outside 0 to 3, negatives included, reach the SingleMenuItemListView branch. A target
    // of the wrong type makes the cast throw.
    when (kind) {
      0 -> {
        // Only this branch tolerates a null target.
        val layoutManager = target as LinearLayoutManager?
        layoutManager?.scrollToPositionWithOffset(position, 0)
      }
      1 -> {
        val controller = target as MenuItemModificationRecipePreselect
        controller.smoothScroller.setTargetPosition(position)
        controller.layoutManager.startSmoothScroll(controller.smoothScroller)
        // The app bar collapses with animation while the list scrolls.
        controller.appBarLayout.setExpanded(false, true)
      }
      2 -> {
        val controller = target as MenuItemModificationViewRecipeImpl
        controller.scroller.setTargetPosition(position)
        controller.layoutManager.startSmoothScroll(controller.scroller)
        controller.appBarLayout.setExpanded(false, true)
      }
      3 -> {
        val picker = target as NumberPicker
        picker.t(position)
      }
      else -> {
        val view = target as SingleMenuItemListView
        view.scrollToGroup(position)
      }
    }
  }
}
