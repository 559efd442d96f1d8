/*
 * Turns any click on the allergen icon into a TitleClicked event sent through the single-menu
 * toolbar's sendEvent.
 */
package com.lorlalin.shared.features.order.list.view

import android.view.View
import android.widget.ImageView

class AllergenClickListener(
    private val icon: ImageView, private val singleMenuToolbar: ToolbarMenuListView.SingleMenuToolbar
) : View.OnClickListener {
    override fun onClick(clickedView: View?) {
        val view = icon

        singleMenuToolbar.sendEvent(ToolbarMenuListView.ToolbarEvent.TitleClicked)
  }
}
